/*
 * Part of the backend stand-in (see FundService): the endpoints of profile, security centre, gesture lock and risk assessment.
 * The questionnaire and the levels its total grade maps to are in data/risk.json.
 */
package fundservice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {
    /** Profile fields updateInfo may change (besides the avatar). */
    private static final String[] FIELDS = {"userName", "personalSignature", "sex", "birthYear", "birthMonth", "birthDate"};

    private final FundService svc;
    /** Each user's (by id) last risk assessment: riskName, riskDesc, grade. */
    public final Map<Object, Map<String, Object>> risk = new HashMap<Object, Map<String, Object>>();

    public ProfileApi(FundService svc) {
        this.svc = svc;
        svc.on("/user/logout", c -> {
            c.user().remove("token");
            svc.tokens.remove(c.p("token"));
            return FundService.ok("logoutFlag", "S");
        });
        svc.on("/user/updateInfo", c -> {
            Map<String, Object> json = json(c.p("userJson"));
            Map<String, Object> u = svc.tokens.get(json.get("token"));
            if (u == null) throw new FundService.Reply(FundService.EXPIRED, "登录已过期，请重新登录");
            for (String f : FIELDS) {
                if (json.containsKey(f)) u.put(f, String.valueOf(json.get(f)));
            }
            Object logo = json.get("userLogoImage");
            if (logo != null && !"".equals(logo)) u.put("userLogoUrl", users().saveImage((String) logo, u.get("id")));
            return users().answer(u);
        });
        svc.on("/user/changePwd", c -> {
            Map<String, Object> u = c.user();
            if (!c.p("oldPwd").equals(u.get("password"))) throw new FundService.Reply("password_error", "原密码错误");
            u.put("password", c.p("newPwd"));
            return users().answer(u);
        });
        svc.on("/riskAssess/getRiskTopics", c -> {
            Map<String, Object> done = risk.get(c.user().get("id"));
            Map<String, Object> m = FundService.ok("isRiskAssess", done == null ? "N" : "Y",
                    "resultList", questionnaire().get("topics"));
            if (done != null) m.putAll(done);
            return m;
        });
        svc.on("/riskAssess/submitGrade", c -> {
            Map<String, Object> u = c.user();
            int grade;
            try {
                grade = Integer.parseInt(c.p("grade"));
            } catch (NumberFormatException e) {
                throw new FundService.Reply("param_error", "参数错误");
            }
            Map<String, Object> level = null;
            for (Object l : (List<?>) questionnaire().get("levels")) {
                level = cast(l);
                if (grade <= ((BigDecimal) level.get("upTo")).intValue()) break;
            }
            Map<String, Object> done = new HashMap<String, Object>();
            done.put("grade", String.valueOf(grade));
            done.put("riskName", level.get("riskName"));
            done.put("riskDesc", level.get("riskDesc"));
            risk.put(u.get("id"), done);
            Map<String, Object> m = FundService.ok();
            m.putAll(done);
            return m;
        });
    }

    private UserApi users() {
        return svc.api(UserApi.class);
    }

    private Map<String, Object> questionnaire() {
        return cast(svc.data("risk.json"));
    }

    private static Map<String, Object> json(String text) throws FundService.Reply {
        try {
            return cast(Json.parse(text));
        } catch (RuntimeException e) {
            throw new FundService.Reply("param_error", "参数错误");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
