/*
 * Part of the backend stand-in (see FundService): the endpoints of P2P platforms and projects.
 * Platforms come from data/ptp_platforms.json (ids p1..p5), projects from data/ptp_projects.json (ids
 * pj101.., each with its platformId), filter codes, banners and recommendation tags from
 * data/ptp_codes.json. Kept per user in memory: the followed platforms and projects and the like /
 * dislike marks (which move the platform's and project's highOpinionCount / negativeCount).
 */
package fundservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PtpApi {
    private final FundService svc;
    /** user id -> followed platform ids / project ids */
    private final Map<String, Set<String>> platformsFollowed = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> projectsFollowed = new HashMap<String, Set<String>>();
    /** user id + ":" + platform or project id -> like mark ("0" none, "1" like, "2" dislike) */
    private final Map<String, String> marks = new HashMap<String, String>();

    public PtpApi(FundService svc) {
        this.svc = svc;
        svc.on("/platform/list", this::platformList);
        svc.on("/platform/detail", this::platformDetail);
        svc.on("/opt/platform/add", c -> follow(platformsFollowed, c, c.p("id"), true));
        svc.on("/opt/platform/remove", c -> follow(platformsFollowed, c, c.p("id"), false));
        svc.on("/ptp/opt/add", c -> follow(platformsFollowed, c, c.p("platformId"), true));
        svc.on("/ptp/opt/cancel", c -> follow(platformsFollowed, c, c.p("platformId"), false));
        svc.on("/platform/optlist", c -> FundService.ok("resultlist", followedPlatforms(c.user())));
        svc.on("/platform/getMySpcomment", c -> FundService.ok("flag", mark(c, platform(c.p("id")))));
        svc.on("/platform/doSpcomment", c -> doMark(c, platform(c.p("id"))));
        svc.on("/project/getPlatformProject", this::platformProjects);
        svc.on("/project/getDetail", this::projectDetail);
        svc.on("/project/gotoInvest", this::gotoInvest);
        svc.on("/opt/ptp/add", c -> follow(projectsFollowed, c, project(c.p("id")).get("id"), true));
        svc.on("/opt/ptp/remove", c -> follow(projectsFollowed, c, project(c.p("id")).get("id"), false));
        svc.on("/project/getMySpcomment", c -> FundService.ok("flag", mark(c, project(c.p("id")))));
        svc.on("/project/doSpcomment", c -> doMark(c, project(c.p("id"))));
        svc.on("/benmi/discount/usable", this::usableCoupons);
        svc.on("/project/query", this::query);
        svc.on("/project/searchPlatform", c -> FundService.ok("resultList", platformRows(platforms(), c)));
        svc.on("/project/getBackground", c -> FundService.ok("resultlist", codes().get("backgrounds")));
        svc.on("/base/getIndexImg", c -> FundService.ok("resultList", codes().get("banners")));
        svc.on("/project/getRecommendList", this::recommendList);
    }

    /** The projects the user follows (also read by the community area). */
    public Set<String> followedProjects(String userId) {
        return followed(projectsFollowed, userId);
    }

    /** The platforms the user follows. */
    public Set<String> followedPlatforms(String userId) {
        return followed(platformsFollowed, userId);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> platforms() {
        return (List<Map<String, Object>>) svc.data("ptp_platforms.json");
    }

    /** Every project, with the shared defaults of the data file filled in. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> projects() {
        Map<String, Object> file = (Map<String, Object>) svc.data("ptp_projects.json");
        List<Map<String, Object>> list = (List<Map<String, Object>>) file.get("list");
        for (Map<String, Object> p : list) {
            if (p.containsKey("projectDesc")) continue;
            for (Map.Entry<String, Object> d : ((Map<String, Object>) file.get("defaults")).entrySet()) {
                if (!p.containsKey(d.getKey())) p.put(d.getKey(), d.getValue());
            }
            p.put("publishDate", p.get("publishTime"));
            p.put("valueDate", p.get("bidEndDate"));
            p.put("bidStatusDesc", p.get("bidStatus"));
            p.put("projectId", p.get("id"));
        }
        return list;
    }

    public Map<String, Object> platform(String id) throws FundService.Reply {
        for (Map<String, Object> p : platforms()) {
            if (p.get("id").equals(id)) return p;
        }
        throw new FundService.Reply("2001", "平台不存在");
    }

    public Map<String, Object> project(String id) throws FundService.Reply {
        for (Map<String, Object> p : projects()) {
            if (p.get("id").equals(id)) return p;
        }
        throw new FundService.Reply("2002", "项目不存在");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> codes() {
        return (Map<String, Object>) svc.data("ptp_codes.json");
    }

    private Set<String> followed(Map<String, Set<String>> all, String userId) {
        Set<String> s = all.get(userId);
        if (s == null) all.put(userId, s = new LinkedHashSet<String>());
        return s;
    }

    /** The logged-in user of a request whose token is optional, or null. */
    private Map<String, Object> maybeUser(FundService.Call c) throws FundService.Reply {
        return c.p("token").isEmpty() ? null : c.user();
    }

    private Object follow(Map<String, Set<String>> all, FundService.Call c, Object id, boolean add) throws FundService.Reply {
        Set<String> s = followed(all, (String) c.user().get("id"));
        for (String one : String.valueOf(id).split(",")) {
            if (all == platformsFollowed) platform(one);
            if (add) s.add(one);
            else s.remove(one);
        }
        return FundService.ok("flag", "S");
    }

    /** The list row of a platform, with isOpptional for the request's user. */
    private List<Map<String, Object>> platformRows(List<Map<String, Object>> list, FundService.Call c) throws FundService.Reply {
        return platformRows(list, maybeUser(c));
    }

    private List<Map<String, Object>> platformRows(List<Map<String, Object>> list, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"id", "platformName", "platformLogoUrl", "starLevel", "compositeScore",
                    "highOpinionCount", "negativeCount", "companyName", "province", "city"}) {
                row.put(k, p.get(k));
            }
            row.put("isOpptional", user != null && followedPlatforms((String) user.get("id")).contains(p.get("id")) ? "Y" : "N");
            rows.add(row);
        }
        return rows;
    }

    private List<Map<String, Object>> followedPlatforms(Map<String, Object> user) throws FundService.Reply {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : followedPlatforms((String) user.get("id"))) list.add(platform(id));
        return platformRows(list, user);
    }

    private static <T> List<T> page(List<T> all, FundService.Call c, int defaultSize) {
        int page = c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page"));
        int size = c.p("size").isEmpty() ? defaultSize : Integer.parseInt(c.p("size"));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static BigDecimal num(Object v) {
        String s = String.valueOf(v);
        return s.isEmpty() || "null".equals(s) ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static Comparator<Map<String, Object>> descending(final String key) {
        return new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return num(b.get(key)).compareTo(num(a.get(key)));
            }
        };
    }

    private Object platformList(FundService.Call c) throws FundService.Reply {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(platforms());
        if ("HIGH".equals(c.p("sortColumn"))) Collections.sort(list, descending("highOpinionCount"));
        if ("FAVORITE".equals(c.p("sortColumn"))) Collections.sort(list, descending("compositeScore"));
        return FundService.ok("resultlist", platformRows(page(list, c, 20), c));
    }

    /** The list row of a project (Product2Bean / ProductBean fields) with its platform's name and logo. */
    private Map<String, Object> projectRow(Map<String, Object> p, Map<String, Object> user) throws FundService.Reply {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"id", "projectId", "platformId", "projectName", "annualInterestRate", "bidEndDate",
                "investDays", "investMonth", "bidNumber", "minInvestAmt", "bidStatus", "bidStatusDesc", "rebateFlag",
                "rebatePercent", "guaranteeMethodImgUrl", "starLevel", "isBidable"}) {
            row.put(k, p.get(k));
        }
        Map<String, Object> platform = platform((String) p.get("platformId"));
        row.put("platformName", platform.get("platformName"));
        row.put("platformLogoUrl", platform.get("platformLogoUrl"));
        row.put("isOpptional", user != null && followedProjects((String) user.get("id")).contains(p.get("id")) ? "Y" : "N");
        return row;
    }

    private List<Map<String, Object>> projectRows(List<Map<String, Object>> list, Map<String, Object> user) throws FundService.Reply {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list) rows.add(projectRow(p, user));
        return rows;
    }

    private List<Map<String, Object>> projectsOf(String platformId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : projects()) {
            if (p.get("platformId").equals(platformId)) list.add(p);
        }
        return list;
    }

    private Object platformDetail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = maybeUser(c);
        Map<String, Object> p = platform(c.p("platformId"));
        Map<String, Object> answer = FundService.ok();
        answer.putAll(p);
        answer.put("isOpptional", user != null && followedPlatforms((String) user.get("id")).contains(p.get("id")) ? "Y" : "N");
        answer.put("resultlist", projectRows(page(projectsOf((String) p.get("id")), c, 5), user));
        svc.api(CommunityApi.class).summary(answer, "1", (String) p.get("id"), user == null ? null : (String) user.get("id"));
        return answer;
    }

    private Object platformProjects(FundService.Call c) throws FundService.Reply {
        platform(c.p("platformId"));
        return FundService.ok("resultlist", projectRows(page(projectsOf(c.p("platformId")), c, 5), maybeUser(c)));
    }

    private List<Map<String, Object>> coupons(Map<String, Object> user) {
        return svc.api(PtpAccountApi.class).coupons((String) user.get("id"));
    }

    private Object projectDetail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = maybeUser(c);
        Map<String, Object> p = project(c.p("projectId"));
        Map<String, Object> platform = platform((String) p.get("platformId"));
        Map<String, Object> answer = FundService.ok();
        answer.putAll(p);
        answer.remove("tags");
        answer.put("platformName", platform.get("platformName"));
        answer.put("platformLogoUrl", platform.get("platformLogoUrl"));
        answer.put("isLogined", user == null ? "N" : "Y");
        answer.put("isOpptional", user != null && followedProjects((String) user.get("id")).contains(p.get("id")) ? "Y" : "N");
        int usable = 0;
        if (user != null) {
            for (Map<String, Object> coupon : coupons(user)) {
                if ("PTP_DISCOUNTSTATUS_OPEN".equals(coupon.get("discountStatus"))) usable++;
            }
        }
        answer.put("usableDiscountNum", usable);
        answer.put("usableDiscountDesc", usable + "张优惠券可用");
        answer.put("usedDiscountDesc", "");
        svc.api(CommunityApi.class).summary(answer, "5", (String) p.get("id"), user == null ? null : (String) user.get("id"));
        return answer;
    }

    private Object gotoInvest(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> p = project(c.p("projectId"));
        if ("N".equals(p.get("isBidable"))) throw new FundService.Reply("2003", "该项目已满标，暂不可投资");
        if (!c.p("discountCode").isEmpty()) {
            boolean found = false;
            for (Map<String, Object> coupon : coupons(user)) {
                found |= coupon.get("discountCode").equals(c.p("discountCode"))
                        && "PTP_DISCOUNTSTATUS_OPEN".equals(coupon.get("discountStatus"));
            }
            if (!found) throw new FundService.Reply("2004", "优惠券不可用");
        }
        return FundService.ok("destHtmlUrl", "{base}/fundService/ptp/invest.html?projectId=" + p.get("id")
                + "&discountCode=" + c.p("discountCode"));
    }

    private String mark(FundService.Call c, Map<String, Object> item) throws FundService.Reply {
        Map<String, Object> user = maybeUser(c);
        if (user == null) return "0";
        String m = marks.get(user.get("id") + ":" + item.get("id"));
        return m == null ? "0" : m;
    }

    /** Sets the user's mark ("0", "1" like, "2" dislike) and moves the counts shown with the item. */
    private Object doMark(FundService.Call c, Map<String, Object> item) throws FundService.Reply {
        Map<String, Object> user = c.user();
        String type = c.p("type");
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) throw new FundService.Reply("2005", "参数错误");
        String key = user.get("id") + ":" + item.get("id");
        String old = marks.get(key);
        count(item, old, -1);
        count(item, type, 1);
        marks.put(key, type);
        return FundService.ok("flag", "S");
    }

    private static void count(Map<String, Object> item, String mark, int by) {
        String k = "1".equals(mark) ? "highOpinionCount" : "2".equals(mark) ? "negativeCount" : null;
        if (k != null) item.put(k, num(item.get(k)).add(BigDecimal.valueOf(by)).max(BigDecimal.ZERO).toPlainString());
    }

    private Object usableCoupons(FundService.Call c) throws FundService.Reply {
        List<Map<String, Object>> usable = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> notUsable = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : coupons(c.user())) {
            if (!c.p("discountTag").isEmpty() && !c.p("discountTag").equals(coupon.get("discountTag"))) continue;
            ("PTP_DISCOUNTSTATUS_OPEN".equals(coupon.get("discountStatus")) ? usable : notUsable).add(coupon);
        }
        return FundService.ok("usableList", usable, "notUsableList", notUsable);
    }

    private static final String[][] RANGES = {
        {"yieldRange", "annualInterestRate", "YIELD_RANGE_01", "0", "5", "YIELD_RANGE_02", "5", "8",
            "YIELD_RANGE_03", "8", "15", "YIELD_RANGE_04", "15", ""},
        {"investPeriod", "months", "INVEST_PERIOD_01", "0", "1", "INVEST_PERIOD_02", "1", "3", "INVEST_PERIOD_03", "3", "6",
            "INVEST_PERIOD_04", "6", "12", "INVEST_PERIOD_05", "12", ""},
        {"investRange", "minInvestAmt", "INVEST_RANGE_01", "0", "100", "INVEST_RANGE_02", "100", "1000",
            "INVEST_RANGE_03", "1000", "10000", "INVEST_RANGE_04", "10000", ""},
    };

    /** Whether the project passes the filter named by one row of RANGES (lower bound exclusive but 0, upper inclusive). */
    private static boolean inRange(Map<String, Object> p, String[] range, String code) {
        BigDecimal v = num(p.get(range[1]));
        if ("months".equals(range[1])) {
            v = num(p.get("investMonth")).signum() > 0 ? num(p.get("investMonth"))
                    : num(p.get("investDays")).divide(BigDecimal.valueOf(30), 2, java.math.RoundingMode.HALF_UP);
        }
        for (int k = 2; k < range.length; k += 3) {
            if (!range[k].equals(code)) continue;
            boolean above = "0".equals(range[k + 1]) ? v.signum() >= 0 : v.compareTo(new BigDecimal(range[k + 1])) > 0;
            boolean below = range[k + 2].isEmpty() || v.compareTo(new BigDecimal(range[k + 2])) <= 0;
            return above && below;
        }
        return true;
    }

    private Object query(FundService.Call c) throws FundService.Reply {
        String keyWord = c.p("keyWord");
        // SearchActivity encodes the word before the GET encodes the query again
        try {
            if (keyWord.contains("%")) keyWord = java.net.URLDecoder.decode(keyWord, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : projects()) {
            Map<String, Object> platform = platform((String) p.get("platformId"));
            if (!keyWord.isEmpty() && !String.valueOf(p.get("projectName")).contains(keyWord)
                    && !String.valueOf(platform.get("platformName")).contains(keyWord)) continue;
            boolean pass = true;
            for (String[] range : RANGES) {
                if (!c.p(range[0]).isEmpty()) pass &= inRange(p, range, c.p(range[0]));
            }
            if (!c.p("platformBackground").isEmpty()) pass &= c.p("platformBackground").equals(platform.get("background"));
            if (pass) list.add(p);
        }
        Collections.sort(list, "HOT".equals(c.p("sortColumn")) ? descending("bidNumber") : new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("publishTime")).compareTo(String.valueOf(a.get("publishTime")));
            }
        });
        return FundService.ok("resultlist", projectRows(page(list, c, 10), maybeUser(c)));
    }

    @SuppressWarnings("unchecked")
    private Object recommendList(FundService.Call c) throws FundService.Reply {
        List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> tag : (List<Map<String, Object>>) codes().get("recommendTags")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : projects()) {
                if (((List<Object>) p.get("tags")).contains(tag.get("tagName"))) list.add(p);
            }
            if (list.isEmpty()) continue;
            Map<String, Object> one = new LinkedHashMap<String, Object>(tag);
            one.put("projectList", projectRows(list, null));
            tags.add(one);
        }
        return FundService.ok("resultlist", tags);
    }
}
