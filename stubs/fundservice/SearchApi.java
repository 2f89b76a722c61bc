/*
 * Part of the backend stand-in (see FundService): the endpoints of the search screens. They search
 * the other areas' data by name or code and answer GlobalProductBean rows {id, code, name, type, subType} in
 * groups keyed by type: "1" companies (fund companies, subType "2"; P2P platforms, subType "1"), "3" current
 * products ("3"), "4" funds ("4A", or "4C" for a C share class), "5" P2P projects ("5"), "6" insurance ("6").
 * The global search shows a few rows a group, the typed searches every match (each answers an empty object when
 * no group has a row); "more" answers every match of one group.
 */
package fundservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchApi {
    /** Rows a group shows in the global search before its "more" link. */
    static final int GLOBAL_ROWS = 3;

    private final FundService svc;

    public SearchApi(FundService svc) {
        this.svc = svc;
        svc.on("/search/keyword", c -> groups(c, GLOBAL_ROWS, "", "1", "3", "4", "5", "6"));
        svc.on("/search/keyword/more", c -> {
            c.user();
            return FundService.ok("resultlist", rows(c.p("type"), "", c.p("keyword")));
        });
        svc.on("/search/current", c -> groups(c, Integer.MAX_VALUE, "", "3"));
        svc.on("/search/fund", c -> groups(c, Integer.MAX_VALUE, "2", "1", "4"));
        svc.on("/search/ptp", c -> groups(c, Integer.MAX_VALUE, "1", "1", "5"));
        svc.on("/search/insurance", c -> groups(c, Integer.MAX_VALUE, "", "6"));
    }

    /**
     * The answer of a grouped search: each group's matches, at most max of them; companies only of subType only
     * (if set). With no match in any group it is an empty object, which the search screens show as no result.
     */
    private Map<String, Object> groups(FundService.Call c, int max, String only, String... types) throws FundService.Reply {
        c.user();
        Map<String, Object> m = FundService.ok();
        boolean found = false;
        for (String type : types) {
            List<Map<String, Object>> rows = rows(type, only, c.p("keyword"));
            m.put(type, new ArrayList<Map<String, Object>>(rows.subList(0, Math.min(max, rows.size()))));
            found |= !rows.isEmpty();
        }
        return found ? m : new LinkedHashMap<String, Object>();
    }

    /** Every row of the group whose name or code holds the keyword (none for an empty keyword). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String type, String only, String keyword) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String k = keyword.trim().toLowerCase();
        if (k.isEmpty()) return out;
        Map<String, Object> fund = (Map<String, Object>) svc.data("fund.json");
        if ("1".equals(type)) {
            if (!"1".equals(only)) {
                for (Object o : (List<Object>) fund.get("companies")) {
                    Map<String, Object> co = (Map<String, Object>) o;
                    add(out, k, type, "2", co.get("id"), co.get("companyCode"), co.get("companyName"));
                }
            }
            if (!"2".equals(only)) {
                for (Map<String, Object> p : svc.api(PtpApi.class).platforms()) {
                    add(out, k, type, "1", p.get("id"), "", p.get("platformName"));
                }
            }
        } else if ("3".equals(type)) {
            for (Map<String, Object> p : svc.api(CurrentApi.class).products()) {
                add(out, k, type, "3", p.get("id"), p.get("productCode"), p.get("productName"));
            }
        } else if ("4".equals(type)) {
            FundApi funds = svc.api(FundApi.class);
            for (Object o : (List<Object>) fund.get("funds")) {
                Map<String, Object> f = funds.fundInfo((String) ((Map<String, Object>) o).get("fundCode"));
                if ("INVEST_TYPE08".equals(f.get("fundType"))) continue; // money funds are current products
                String name = (String) f.get("fundName");
                add(out, k, type, name.endsWith("C") ? "4C" : "4A", f.get("fundCode"), f.get("fundCode"), name);
            }
        } else if ("5".equals(type)) {
            for (Map<String, Object> p : svc.api(PtpApi.class).projects()) {
                add(out, k, type, "5", p.get("id"), "", p.get("projectName"));
            }
        } else if ("6".equals(type)) {
            for (Map<String, Object> p : svc.api(InsuranceApi.class).products()) {
                add(out, k, type, "6", p.get("id"), "", p.get("productName"));
            }
        }
        return out;
    }

    private static void add(List<Map<String, Object>> out, String keyword, String type, String subType, Object id,
            Object code, Object name) {
        if (!String.valueOf(name).toLowerCase().contains(keyword) && !String.valueOf(code).toLowerCase().contains(keyword)) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", id);
        row.put("code", code);
        row.put("name", name);
        row.put("type", type);
        row.put("subType", subType);
        out.add(row);
    }
}
