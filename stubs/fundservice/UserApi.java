/*
 * Part of the backend stand-in (see FundService): the endpoints of login, registration, forgotten password and WeChat sign-up.
 * SMS codes are not sent: each code is printed with FundService.log (and kept in `codes`) and checked on submit.
 * WeChat's own servers are played by getAccessToken/getUserInfo: every auth code signs in the one WeChat
 * account of data/weixin.json.
 */
package fundservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class UserApi {
    /** How long a code sent by SMS stays valid. */
    static final long CODE_MILLIS = 10 * 60 * 1000;

    private final FundService svc;
    /** The last SMS code sent to each phone (the stand-in's "SMS inbox"). */
    public final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> sentAt = new HashMap<String, Long>();
    /** "register:phone" / "reset:phone" once the code was confirmed for that step. */
    private final Set<String> verified = new HashSet<String>();
    /** WeChat unionid -> the unregistered phone it proved with a code (bindPhone), awaiting loginByWeiXin. */
    private final Map<String, String> pendingBind = new HashMap<String, String>();
    /** WeChat access tokens issued for auth codes. */
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final Set<String> usedAuthCodes = new HashSet<String>();
    private final Random random = new Random();

    public UserApi(FundService svc) {
        this.svc = svc;
        svc.on("/user/login", c -> {
            Map<String, Object> u = known(c.p("phone"));
            if (!c.p("passwd").equals(u.get("password"))) throw new FundService.Reply("password_error", "密码错误");
            svc.login(u);
            return answer(u);
        });
        svc.on("/user/sendRegisterVCode", c -> {
            if (svc.userByPhone(c.p("phone")) != null) throw new FundService.Reply("phone_exist_error", "手机号已存在");
            return send(c.p("phone"));
        });
        svc.on("/user/submitRegisterVCode", c -> {
            check(c.p("phone"), c.p("validateCode"));
            verified.add("register:" + c.p("phone"));
            return FundService.ok();
        });
        svc.on("/user/register", c -> {
            if (!verified.remove("register:" + c.p("phone"))) throw new FundService.Reply("verify_code_error", "请先验证手机号");
            return answer(create(c));
        });
        svc.on("/user/sendPwdResetVCode", c -> {
            known(c.p("phone"));
            return send(c.p("phone"));
        });
        svc.on("/user/submitResetVCode", c -> {
            check(c.p("phone"), c.p("validateCode"));
            verified.add("reset:" + c.p("phone"));
            return FundService.ok();
        });
        svc.on("/user/resetPwd", c -> {
            Map<String, Object> u = known(c.p("phone"));
            if (!verified.remove("reset:" + c.p("phone"))) throw new FundService.Reply("verify_code_error", "请先验证手机号");
            u.put("password", c.p("passwd"));
            svc.login(u);
            return answer(u);
        });
        svc.on("/user/sendNewPhoneVCode", c -> send(c.p("newPhone")));
        svc.on("/weiXin/getAccessToken", c -> {
            if (c.p("code").isEmpty() || !usedAuthCodes.add(c.p("code"))) throw new FundService.Reply("40029", "invalid code");
            Map<String, Object> wx = weiXin();
            String token = UUID.randomUUID().toString().replace("-", "");
            // The reply says the token lasts 7200 seconds, as a WeChat access token does, but this
            // stub never removes a token from accessTokens, so it keeps passing getUserInfo while
            // the server runs.
            accessTokens.put(token, (String) wx.get("openid"));
            return FundService.ok("access_token", token, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                    "expires_in", "7200", "openid", wx.get("openid"), "unionid", wx.get("unionid"), "scope", "snsapi_userinfo");
        });
        svc.on("/weiXin/getUserInfo", c -> {
            if (!c.p("openid").equals(accessTokens.get(c.p("access_token")))) throw new FundService.Reply("40001", "invalid access_token");
            Map<String, Object> m = FundService.ok();
            m.putAll(weiXin());
            return m;
        });
        svc.on("/weiXin/bindPhone", c -> {
            check(c.p("phone"), c.p("validateCode"));
            Map<String, Object> u = svc.userByPhone(c.p("phone"));
            if (u == null) {
                pendingBind.put(c.p("unionid"), c.p("phone"));
                return FundService.ok("is_register", "N");
            }
            u.put("unionid", c.p("unionid"));
            svc.login(u);
            return FundService.ok("is_register", "Y", "userInfo", answer(u));
        });
        svc.on("/weiXin/loginByWeiXin", c -> {
            if (c.p("unionid").isEmpty() || !c.p("phone").equals(pendingBind.remove(c.p("unionid")))) {
                throw new FundService.Reply("verify_code_error", "请先验证手机号");
            }
            Map<String, Object> u = create(c);
            u.put("unionid", c.p("unionid"));
            return answer(u);
        });
    }

    /** A user's answer: every field but the password, and the push tags, as UserBean and TagBean read them. */
    public Map<String, Object> answer(Map<String, Object> user) {
        Map<String, Object> m = FundService.ok();
        m.putAll(user);
        m.remove("password");
        List<Object> tags = new ArrayList<Object>();
        tags.add(tag("PTP"));
        if (user.get("sex") != null && !"".equals(user.get("sex"))) tags.add(tag("sex_" + user.get("sex")));
        m.put("taglist", tags);
        return m;
    }

    /** Saves an uploaded Base64 avatar under data/img/upload/ and returns its URL; like the accounts, it lasts while the server runs. */
    public String saveImage(String base64, Object userId) {
        File dir = new File(svc.dataDir, "img/upload");
        String name = "u" + userId + "_" + System.currentTimeMillis() + ".png";
        try {
            dir.mkdirs();
            File f = new File(dir, name);
            Files.write(f.toPath(), Base64.getMimeDecoder().decode(base64));
            f.deleteOnExit();
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("fundservice: can't keep the image " + name, e);
        }
        return "{base}/fundService/img/upload/" + name;
    }

    private static Map<String, Object> tag(String tag) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("tag", tag);
        return t;
    }

    private Map<String, Object> known(String phone) throws FundService.Reply {
        Map<String, Object> u = svc.userByPhone(phone);
        if (u == null) throw new FundService.Reply("phone_error", "该手机号未注册");
        return u;
    }

    private Map<String, Object> send(String phone) throws FundService.Reply {
        if (!phone.matches("1\\d{10}")) throw new FundService.Reply("param_error", "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sentAt.put(phone, System.currentTimeMillis());
        FundService.log("SMS to " + phone + ": 您的验证码是 " + code);
        return FundService.ok();
    }

    private void check(String phone, String code) throws FundService.Reply {
        if (codes.get(phone) == null || !codes.get(phone).equals(code)) throw new FundService.Reply("verify_code_error", "验证码错误");
        if (System.currentTimeMillis() - sentAt.get(phone) > CODE_MILLIS) {
            throw new FundService.Reply("verify_code_timeout_error", "验证码超时");
        }
        codes.remove(phone);
    }

    /** A new account from the sign-up form's parameters, logged in. */
    private Map<String, Object> create(FundService.Call c) throws FundService.Reply {
        if (svc.userByPhone(c.p("phone")) != null) throw new FundService.Reply("phone_exist_error", "手机号已存在");
        int id = 0;
        for (Map<String, Object> u : svc.users) id = Math.max(id, Integer.parseInt((String) u.get("id")));
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("id", String.valueOf(id + 1));
        u.put("phone", c.p("phone"));
        u.put("password", c.p("password"));
        u.put("userName", c.p("userName"));
        u.put("sex", "");
        u.put("birthYear", c.p("birthYear").isEmpty() ? "0" : c.p("birthYear"));
        u.put("birthMonth", c.p("birthMonth"));
        u.put("birthDate", c.p("birthDate"));
        u.put("personalSignature", "");
        u.put("userLogoUrl", c.p("logoImage").isEmpty() ? "" : saveImage(c.p("logoImage"), id + 1));
        u.put("invitationCode", c.p("invitationCode"));
        u.put("sourceChannel", c.p("sourceChannel"));
        svc.users.add(u);
        svc.login(u);
        return u;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> weiXin() {
        return (Map<String, Object>) svc.data("weixin.json");
    }
}
