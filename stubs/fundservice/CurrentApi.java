/*
 * Part of the backend stand-in (see FundService): the endpoints of current (活期) products and scenes,
 * collections and watchlist. Products come from data/current.json (ids hq01..hq22; productType
 * F = a money fund of the funds area by its productCode, B = bank, P = P2P platform with its platformId),
 * with the filter codes and the interest picker whose levelNo each product lists in "levels"; scenes and
 * their tags from data/current_scenes.json (ids 1..11, tags 1..7; the home page shows the first scenes'
 * rows). Kept per user in memory: the watch-listed products (also changed
 * by the community area), the collected scenes, the like marks (which move highOpinionCount) and the
 * number of scene shares reported.
 */
package fundservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurrentApi {
    private final FundService svc;
    /** user id -> watch-listed product ids / collected scene ids */
    private final Map<String, Set<String>> watched = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> collected = new HashMap<String, Set<String>>();
    /** user id + ":" + product or scene id -> like mark ("0" none, "1" like) */
    private final Map<String, String> marks = new HashMap<String, String>();
    /** user id -> scene shares reported (the request names no scene) */
    public final Map<String, Integer> shares = new HashMap<String, Integer>();

    public CurrentApi(FundService svc) {
        this.svc = svc;
        svc.on("/current/list", this::list);
        svc.on("/current/detail", this::detail);
        svc.on("/current/getMySpcomment", c -> FundService.ok("flag", mark(maybeUser(c), product(c.p("id")).get("id"))));
        svc.on("/current/doSpcomment", c -> doMark(c, product(c.p("id"))));
        svc.on("/opt/current/add", c -> keep(watched, c, true, false));
        svc.on("/opt/current/remove", c -> keep(watched, c, false, false));
        svc.on("/current/optlist", c -> {
            Map<String, Object> user = c.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : watchlist((String) user.get("id"))) list.add(product(id));
            return FundService.ok("resultlist", rows(list, user));
        });
        svc.on("/current/scene/list", c -> FundService.ok("resultlist", file().get("picker")));
        svc.on("/current/scene/products", this::sceneProducts);
        svc.on("/scene/list", c -> FundService.ok("resultlist", sceneRows(InsuranceApi.page(scenes(), c, 10))));
        svc.on("/scene/tag", this::tag);
        svc.on("/scene/toolbarinfo", this::toolbar);
        svc.on("/scene/doSpcomment", c -> doMark(c, scene(c.p("id"))));
        svc.on("/opt/scene/add", c -> keep(collected, c, true, true));
        svc.on("/opt/scene/remove", c -> keep(collected, c, false, true));
        svc.on("/scene/share", c -> {
            String user = (String) c.user().get("id");
            synchronized (this) {
                shares.put(user, shares.containsKey(user) ? shares.get(user) + 1 : 1);
            }
            return FundService.ok("flag", "S");
        });
        svc.on("/scene/optlist", c -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : collection((String) c.user().get("id"))) list.add(scene(id));
            return FundService.ok("resultlist", sceneRows(list));
        });
    }

    /** The logged-in user of a request whose token is optional, or null. */
    static Map<String, Object> maybeUser(FundService.Call c) throws FundService.Reply {
        return c.p("token").isEmpty() ? null : c.user();
    }

    /** The current products the user watches (addCurrent; also changed and read by the community area). */
    public synchronized Set<String> watchlist(String userId) {
        return of(watched, userId);
    }

    /** The scenes the user collected. */
    public synchronized Set<String> collection(String userId) {
        return of(collected, userId);
    }

    private static Set<String> of(Map<String, Set<String>> all, String userId) {
        Set<String> s = all.get(userId);
        if (s == null) all.put(userId, s = new LinkedHashSet<String>());
        return s;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> file() {
        return (Map<String, Object>) svc.data("current.json");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> scenesFile() {
        return (Map<String, Object>) svc.data("current_scenes.json");
    }

    /** Every product, with the defaults of the data file and its withdraw speed filled in. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> products() {
        List<Map<String, Object>> list = (List<Map<String, Object>>) file().get("list");
        for (Map<String, Object> p : list) {
            if (p.containsKey("withdrawSpeed")) continue;
            for (Map.Entry<String, Object> d : ((Map<String, Object>) file().get("defaults")).entrySet()) {
                if (!p.containsKey(d.getKey())) p.put(d.getKey(), d.getValue());
            }
            List<Object> speed = (List<Object>) ((Map<String, Object>) file().get("speeds")).get(p.get("withdrawSpeedType"));
            p.put("withdrawSpeed", speed.get(0));
            p.put("withdrawSpeedDesc", speed.get(1));
            p.put("starLevel", p.get("compositeScore"));
        }
        return list;
    }

    /** A product by id, or the error answer for an unknown one. */
    public Map<String, Object> product(String id) throws FundService.Reply {
        for (Map<String, Object> p : products()) {
            if (p.get("id").equals(id)) return p;
        }
        throw new FundService.Reply("4001", "产品不存在");
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> scenes() {
        return (List<Map<String, Object>>) scenesFile().get("list");
    }

    public Map<String, Object> scene(String id) throws FundService.Reply {
        for (Map<String, Object> s : scenes()) {
            if (s.get("id").equals(id)) return s;
        }
        throw new FundService.Reply("4002", "场景不存在");
    }

    /** Whether the user watches the list row: a fund (type F) in the funds area's watchlist, as the row's star keeps it. */
    private boolean watching(Map<String, Object> user, Map<String, Object> p) {
        if (user == null) return false;
        String id = (String) user.get("id");
        return "F".equals(p.get("productType")) ? svc.api(FundApi.class).watchlist(id).contains(p.get("productCode"))
                : watchlist(id).contains(p.get("id"));
    }

    /** List rows: the fields CurrentBean reads, with isOpptional for the user (null: none). */
    private List<Map<String, Object>> rows(List<Map<String, Object>> list, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"id", "productName", "productCode", "productType", "issuingAgency", "minInvestAmt",
                    "fundStatus", "netYield", "sevenDayYield", "compositeScore", "starLevel"}) {
                row.put(k, p.get(k));
            }
            row.put("isOpptional", watching(user, p) ? "Y" : "N");
            rows.add(row);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private boolean inRange(Map<String, Object> p, String code) {
        List<Object> range = (List<Object>) ((Map<String, Object>) file().get("ranges")).get(code);
        if (range == null) return true;
        BigDecimal v = InsuranceApi.num(p.get("minInvestAmt"));
        return v.compareTo(new BigDecimal((String) range.get(0))) >= 0
                && ("".equals(range.get(1)) || v.compareTo(new BigDecimal((String) range.get(1))) < 0);
    }

    private Object list(FundService.Call c) throws FundService.Reply {
        List<String> types = Arrays.asList(c.p("types").split(","));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : products()) {
            if (!c.p("types").isEmpty() && !types.contains(p.get("productType"))) continue;
            if (!c.p("issueType").isEmpty() && !c.p("issueType").equals(p.get("issueType"))) continue;
            if (!c.p("withdrawSpeedType").isEmpty() && !c.p("withdrawSpeedType").equals(p.get("withdrawSpeedType"))) continue;
            if (!inRange(p, c.p("investRange"))) continue;
            list.add(p);
        }
        // S (default) keeps the data order; H sorts by recommendations, F by score, highest first
        String sort = "H".equals(c.p("sortColumn")) ? "highOpinionCount" : "F".equals(c.p("sortColumn")) ? "compositeScore" : null;
        if (sort != null) Collections.sort(list, InsuranceApi.descending(sort));
        return FundService.ok("resultlist", rows(InsuranceApi.page(list, c, 20), maybeUser(c)));
    }

    private Object detail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = maybeUser(c);
        Map<String, Object> p = product(c.p("id"));
        Map<String, Object> answer = FundService.ok();
        answer.putAll(p);
        answer.remove("levels");
        answer.put("isOpptional", user != null && watchlist((String) user.get("id")).contains(p.get("id")) ? "Y" : "N");
        svc.api(CommunityApi.class).summary(answer, "3", (String) p.get("id"), user == null ? null : (String) user.get("id"));
        return answer;
    }

    /** The products that suit any of the picked interests (ids: their levelNos, comma-separated). */
    @SuppressWarnings("unchecked")
    private Object sceneProducts(FundService.Call c) throws FundService.Reply {
        List<String> ids = Arrays.asList(c.p("ids").split(","));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : products()) {
            if (!Collections.disjoint(ids, (List<Object>) p.get("levels"))) list.add(p);
        }
        return FundService.ok("resultlist", rows(list, maybeUser(c)));
    }

    private String mark(Map<String, Object> user, Object id) {
        String m = user == null ? null : marks.get(user.get("id") + ":" + id);
        return m == null ? "0" : m;
    }

    private synchronized Object doMark(FundService.Call c, Map<String, Object> item) throws FundService.Reply {
        Map<String, Object> user = c.user();
        return FundService.ok("flag", InsuranceApi.like(marks, user.get("id") + ":" + item.get("id"), c.p("type"), item));
    }

    private Object keep(Map<String, Set<String>> all, FundService.Call c, boolean add, boolean scenes) throws FundService.Reply {
        Map<String, Object> user = c.user();
        synchronized (this) {
            Set<String> s = of(all, (String) user.get("id"));
            for (String id : c.p("id").split(",")) {
                if (scenes) scene(id);
                else product(id);
                if (add) s.add(id);
                else s.remove(id);
            }
        }
        return FundService.ok("flag", "S");
    }

    /** Scene rows: the fields CurrentSceneBean reads, with the tags as tagList. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> sceneRows(List<Map<String, Object>> list) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : list) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(s);
            row.remove("tags");
            List<Map<String, Object>> tagList = new ArrayList<Map<String, Object>>();
            StringBuilder names = new StringBuilder();
            for (Object id : (List<Object>) s.get("tags")) {
                Map<String, Object> tag = tag(String.valueOf(id));
                Map<String, Object> one = new LinkedHashMap<String, Object>();
                one.put("id", tag.get("id"));
                one.put("name", tag.get("name"));
                tagList.add(one);
                names.append(names.length() > 0 ? "," : "").append(tag.get("name"));
            }
            row.put("tagList", tagList);
            row.put("sceneTagDesc", names.toString());
            row.put("commentCount", commentCount(s));
            rows.add(row);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tag(String id) {
        for (Map<String, Object> t : (List<Map<String, Object>>) scenesFile().get("tags")) {
            if (t.get("id").equals(id)) return t;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object tag(FundService.Call c) throws FundService.Reply {
        Map<String, Object> tag = tag(c.p("tagid"));
        if (tag == null) throw new FundService.Reply("4003", "标签不存在");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : scenes()) {
            if (((List<Object>) s.get("tags")).contains(tag.get("id"))) list.add(s);
        }
        return FundService.ok("tagName", tag.get("name"), "tagDesc", tag.get("desc"), "resultlist", sceneRows(list));
    }

    private Object toolbar(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = maybeUser(c);
        Map<String, Object> s = scene(c.p("sceneid"));
        Map<String, Object> answer = FundService.ok("isRecomendedFlag", mark(user, s.get("id")),
                "isOpptional", user != null && collection((String) user.get("id")).contains(s.get("id")) ? "Y" : "N");
        for (String k : new String[] {"highOpinionCount", "sceneHtmlUrl", "sceneDesc", "sceneName", "shareDetail"}) {
            answer.put(k, s.get(k));
        }
        answer.put("commentCount", commentCount(s));
        return answer;
    }

    /** A scene's comment count, from the community area as the product details take theirs. */
    private String commentCount(Map<String, Object> scene) {
        return String.valueOf(svc.api(CommunityApi.class).commentCount("8", (String) scene.get("id")));
    }
}
