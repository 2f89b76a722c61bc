/*
 * Part of the backend stand-in (see FundService): the endpoints of insurance: list, filter, detail, watchlist.
 * Products come from data/insurance.json (ids bx01..bx22, each with its company platformId
 * c1..c4, its type insuranceTypeId t1..t5 and its applicable user types applicableUserd u1..u4), with the
 * type, user-type and company lists of the filters. Kept per user in memory: the watch-listed products and
 * the like marks (which move the product's highOpinionCount).
 */
package fundservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InsuranceApi {
    private final FundService svc;
    /** user id -> watch-listed product ids */
    private final Map<String, Set<String>> watched = new HashMap<String, Set<String>>();
    /** user id + ":" + product id -> like mark ("0" none, "1" like) */
    private final Map<String, String> marks = new HashMap<String, String>();

    public InsuranceApi(FundService svc) {
        this.svc = svc;
        svc.on("/insurance/list", this::list);
        svc.on("/insurance/insurtypes", c -> FundService.ok("resultlist", file().get("types")));
        svc.on("/insurance/usertypes", c -> FundService.ok("resultlist", file().get("usertypes")));
        svc.on("/insurance/companys", c -> FundService.ok("resultlist", file().get("companys")));
        svc.on("/insurance/detail", this::detail);
        svc.on("/insurance/getMySpcomment", c -> FundService.ok("flag", mark(CurrentApi.maybeUser(c), product(c.p("id")))));
        svc.on("/insurance/doSpcomment", this::doMark);
        svc.on("/opt/insurance/add", c -> watch(c, true));
        svc.on("/opt/insurance/remove", c -> watch(c, false));
        svc.on("/insurance/optlist", c -> {
            Map<String, Object> user = c.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : watchlist((String) user.get("id"))) list.add(product(id));
            return FundService.ok("resultlist", rows(list, user));
        });
    }

    /** The insurance products the user watches (also read by the community and search areas). */
    public synchronized Set<String> watchlist(String userId) {
        Set<String> s = watched.get(userId);
        if (s == null) watched.put(userId, s = new LinkedHashSet<String>());
        return s;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> file() {
        return (Map<String, Object>) svc.data("insurance.json");
    }

    /** Every product, with the defaults of the data file and its company and type names filled in. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> products() {
        List<Map<String, Object>> list = (List<Map<String, Object>>) file().get("list");
        for (Map<String, Object> p : list) {
            if (p.containsKey("companyName")) continue;
            for (Map.Entry<String, Object> d : ((Map<String, Object>) file().get("defaults")).entrySet()) {
                if (!p.containsKey(d.getKey())) p.put(d.getKey(), d.getValue());
            }
            Map<String, Object> company = find("companys", p.get("platformId"));
            p.put("companyName", company.get("companyName"));
            p.put("platformLogoUrl", company.get("platformLogoUrl"));
            p.put("insuranceTypeDesc", find("types", p.get("insuranceTypeId")).get("userTypeName"));
            p.put("starLevel", p.get("compositeScore"));
        }
        return list;
    }

    /** A product by id, or the error answer for an unknown one. */
    public Map<String, Object> product(String id) throws FundService.Reply {
        for (Map<String, Object> p : products()) {
            if (p.get("id").equals(id)) return p;
        }
        throw new FundService.Reply("3001", "保险产品不存在");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String list, Object id) {
        for (Map<String, Object> m : (List<Map<String, Object>>) file().get(list)) {
            if (m.get("id").equals(id)) return m;
        }
        return Collections.emptyMap();
    }

    /** List rows: the fields InsuraceBean reads, with isOpptional for the user (null: none). */
    private List<Map<String, Object>> rows(List<Map<String, Object>> list, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : list) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"id", "productName", "platformId", "platformLogoUrl", "companyName", "price",
                    "guaranteePeriod", "underwritingAge", "compositeScore", "starLevel", "insuranceTypeDesc"}) {
                row.put(k, p.get(k));
            }
            row.put("isOpptional", watching(user, p) ? "Y" : "N");
            rows.add(row);
        }
        return rows;
    }

    private boolean watching(Map<String, Object> user, Map<String, Object> p) {
        return user != null && watchlist((String) user.get("id")).contains(p.get("id"));
    }

    private Object list(FundService.Call c) throws FundService.Reply {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : products()) {
            if (!c.p("platformId").isEmpty() && !c.p("platformId").equals(p.get("platformId"))) continue;
            if (!c.p("insuranceTypeId").isEmpty() && !c.p("insuranceTypeId").equals(p.get("insuranceTypeId"))) continue;
            if (!c.p("applicableUserd").isEmpty()
                    && !Arrays.asList(String.valueOf(p.get("applicableUserd")).split(",")).contains(c.p("applicableUserd"))) continue;
            list.add(p);
        }
        // C (default) keeps the data order; H sorts by recommendations, F by score, highest first
        String sort = "H".equals(c.p("sortColumn")) ? "highOpinionCount" : "F".equals(c.p("sortColumn")) ? "compositeScore" : null;
        if (sort != null) Collections.sort(list, descending(sort));
        return FundService.ok("resultlist", rows(page(list, c, 20), CurrentApi.maybeUser(c)));
    }

    static Comparator<Map<String, Object>> descending(final String key) {
        return new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return num(b.get(key)).compareTo(num(a.get(key)));
            }
        };
    }

    static BigDecimal num(Object v) {
        try {
            return new BigDecimal(String.valueOf(v));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The page of the list asked for by the page (from 1) and size parameters. */
    static <T> List<T> page(List<T> list, FundService.Call c, int size) {
        int n = c.p("size").isEmpty() ? size : Integer.parseInt(c.p("size"));
        int from = ((c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page"))) - 1) * n;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(Math.max(from, 0), Math.min(from + n, list.size())));
    }

    private Object detail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = CurrentApi.maybeUser(c);
        Map<String, Object> p = product(c.p("id"));
        Map<String, Object> answer = FundService.ok();
        answer.putAll(p);
        answer.put("isOpptional", watching(user, p) ? "Y" : "N");
        svc.api(CommunityApi.class).summary(answer, "6", (String) p.get("id"), user == null ? null : (String) user.get("id"));
        return answer;
    }

    private String mark(Map<String, Object> user, Map<String, Object> p) {
        String m = user == null ? null : marks.get(user.get("id") + ":" + p.get("id"));
        return m == null ? "0" : m;
    }

    /** Sets the user's like mark ("1" like, "0" none) and moves the product's highOpinionCount. */
    private synchronized Object doMark(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> p = product(c.p("id"));
        return FundService.ok("flag", like(marks, user.get("id") + ":" + p.get("id"), c.p("type"), p));
    }

    /** Shared by the like endpoints of this stand-in: sets the mark and moves highOpinionCount by the change. */
    static String like(Map<String, String> marks, String key, String type, Map<String, Object> item) throws FundService.Reply {
        if (!"0".equals(type) && !"1".equals(type)) throw new FundService.Reply("3002", "参数错误");
        String old = marks.containsKey(key) ? marks.get(key) : "0";
        int by = Integer.parseInt(type) - Integer.parseInt(old);
        item.put("highOpinionCount", num(item.get("highOpinionCount")).add(BigDecimal.valueOf(by)).max(BigDecimal.ZERO).toPlainString());
        marks.put(key, type);
        return "S";
    }

    private Object watch(FundService.Call c, boolean add) throws FundService.Reply {
        Set<String> s = watchlist((String) c.user().get("id"));
        for (String id : c.p("id").split(",")) {
            product(id);
            if (add) s.add(id);
            else s.remove(id);
        }
        return FundService.ok("flag", "S");
    }
}
