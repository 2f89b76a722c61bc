/*
 * Part of the backend stand-in (see FundService): the endpoints of funds: the fund list with its
 * filters, companies and types, search and hot funds, detail, yield curves, performance and drawdown,
 * comparison, managers, NAV history, top holdings, the rating page, the fund selector, trading rules, the
 * recommend flag and each user's fund watchlist. Data: data/fund.json. The daily history of each fund is
 * generated once, deterministically, from its parameters there (a CSI 300 series and, per fund, inception,
 * alpha, beta against it, own volatility and seed; a money fund's 7-day yield); every yield, curve,
 * drawdown, rank and rating is computed from those histories.
 */
package fundservice;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FundApi {
    /** Trading days of the periods the app sends (W/M/Q/H/Y/R and the selector's cycles); T and C are computed. */
    static final Map<String, Integer> DAYS = new HashMap<String, Integer>();
    static final String[] PERIODS = {"W", "M", "Q", "H", "C"};
    static final String[] PERIOD_NAMES = {"近一周", "近一月", "近三月", "近六月", "成立以来"};
    /** Risk-free rate, % a year, for the Sharpe ratio. */
    static final double RISK_FREE = 2.5;
    /** At most this many points in a yield curve. */
    static final int CURVE_POINTS = 30;
    /** Rows of the NAV history table. */
    static final int HISTORY_ROWS = 30;
    static final int HOT_FUNDS = 6;

    static {
        int[] d = {5, 21, 63, 126, 252, 756, 5, 10, 15, 21, 42, 63, 84, 105, 126, 189, 252};
        String[] k = {"W", "M", "Q", "H", "Y", "R", "W1", "W2", "W3", "M1", "M2", "M3", "M4", "M5", "M6", "M9", "Y1"};
        for (int i = 0; i < k.length; i++) DAYS.put(k[i], d[i]);
    }

    /** A daily value series on the common trading calendar, defined from index start on. */
    static class Series {
        int start;
        double[] v;
    }

    /** One fund: its data-file record and its generated history (for a money fund v grows by its income). */
    class Fund extends Series {
        final Map<String, Object> d;
        final String code;
        final boolean money;
        double[] seven, income;

        Fund(Map<String, Object> d) {
            this.d = d;
            code = s(d.get("fundCode"));
            money = "INVEST_TYPE08".equals(d.get("fundType"));
        }

        String type() {
            return s(d.get("fundType"));
        }
    }

    private final FundService svc;
    private final Map<String, Object> data;
    private final List<LocalDate> dates = new ArrayList<LocalDate>();
    private final Series bench = new Series();
    private final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
    /** Fund codes each user follows, by user id. */
    private final Map<String, Set<String>> watch = new HashMap<String, Set<String>>();
    /** Users who recommend a fund (doFundSpcomment), by fund code. */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();

    @SuppressWarnings("unchecked")
    public FundApi(FundService svc) {
        this.svc = svc;
        data = map(svc.data("fund.json"));
        generate();
        for (Map.Entry<String, Object> e : map(data.get("watchlists")).entrySet()) {
            watch.put(e.getKey(), new LinkedHashSet<String>((List<String>) e.getValue()));
        }

        svc.on("/fundInfo/fundQuery", this::fundQuery);
        svc.on("/fundInfo/getCompany", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Object o : list(data.get("companies"))) {
                Map<String, Object> co = map(o);
                out.add(pick(co, "id", "companyName", "companyCode"));
            }
            return out;
        });
        svc.on("/fundInfo/getTypeList", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Object o : list(data.get("types"))) {
                if (!"INVEST_TYPE08".equals(map(o).get("code"))) out.add(o);
            }
            return out;
        });
        svc.on("/fundInfo/getHotFundList", c -> {
            List<Fund> all = new ArrayList<Fund>(funds.values());
            all.sort(Comparator.comparingDouble((Fund f) -> -num(f.d.get("views"))));
            return rows(all.subList(0, HOT_FUNDS), null, null);
        });
        svc.on("/fundInfo/searchFund", c -> {
            // the app encodes the keyword before the request encodes it again
            String key = decode(c.p("keyWord")).trim().toLowerCase(Locale.ROOT);
            List<Fund> hits = new ArrayList<Fund>();
            for (Fund f : funds.values()) {
                if (!key.isEmpty() && (f.code.contains(key) || s(f.d.get("fundName")).toLowerCase(Locale.ROOT).contains(key))) hits.add(f);
            }
            return rows(page(hits, c), null, null);
        });
        svc.on("/fundInfo/getBasicInfo", c -> {
            Fund f = fund(c.p("fundCode"));
            f.d.put("views", num(f.d.get("views")) + 1);
            Map<String, Object> m = FundService.ok();
            m.putAll(detail(f, userId(c)));
            svc.api(CommunityApi.class).summary(m, "4", f.code, userId(c));
            m.put("yieldCurve", curve(f, "W"));
            return m;
        });
        svc.on("/fundInfo/getMySpcomment", c -> {
            String user = userId(c);
            return FundService.ok("flag", user != null && likes(fund(c.p("fundCode")).code).contains(user) ? "1" : "0");
        });
        svc.on("/fundInfo/doSpcomment", c -> {
            String user = s(c.user().get("id"));
            Set<String> who = likes(fund(c.p("fundCode")).code);
            if ("1".equals(c.p("type"))) who.add(user);
            else if ("0".equals(c.p("type"))) who.remove(user);
            else throw new FundService.Reply("1002", "参数错误");
            return FundService.ok("flag", "S");
        });
        svc.on("/netWorth/getYieldCurve", c -> curve(fund(c.p("fundCode")), c.p("type")));
        svc.on("/opt/fund/add", c -> {
            Set<String> mine = watchlist(s(c.user().get("id")));
            for (String code : codes(c.p("fundCode"))) mine.add(code);
            return FundService.ok("flag", "S");
        });
        svc.on("/opt/fund/remove", c -> {
            Set<String> mine = watchlist(s(c.user().get("id")));
            for (String code : codes(c.p("fundCode"))) mine.remove(code);
            return FundService.ok("flag", "S");
        });
        svc.on("/fundInfo/optlist", c -> {
            String user = s(c.user().get("id"));
            List<Fund> mine = new ArrayList<Fund>();
            for (String code : watchlist(user)) {
                if (funds.containsKey(code)) mine.add(funds.get(code));
            }
            return FundService.ok("resultlist", rows(mine, user, null));
        });
        svc.on("/fundInfo/getFundDetail", c -> {
            Fund f = fund(c.p("fundCode"));
            Map<String, Object> m = FundService.ok();
            m.putAll(detail(f, userId(c)));
            m.put("performance", performance(f, "W"));
            return m;
        });
        svc.on("/performance/getPerformace", c -> {
            Map<String, Object> m = FundService.ok();
            m.putAll(performance(fund(c.p("fundCode")), c.p("type")));
            return m;
        });
        svc.on("/netWorth/getRetrace", c -> {
            Fund f = fund(c.p("fundCode"));
            return FundService.ok("fundRetrace", pct(drawdown(f, from(f, c.p("type")))),
                    "hsRetrace", pct(drawdown(bench, from(f, c.p("type")))));
        });
        svc.on("/netWorth/fundCompare", c -> {
            Map<String, Object> base = new LinkedHashMap<String, Object>(), curves = new LinkedHashMap<String, Object>();
            Map<String, Object> yields = new LinkedHashMap<String, Object>(), retrace = new LinkedHashMap<String, Object>();
            for (String code : codes(c.p("fundCode"))) {
                Fund f = fund(code);
                base.put(code, row(f, null, null));
                curves.put(code, curve(f, c.p("type")));
                yields.put(code, pct(yield(f, from(f, c.p("type")), last())));
                retrace.put(code, pct(drawdown(f, from(f, c.p("type")))));
            }
            return FundService.ok("baseInfo", base, "yieldCurve", curves, "yield", yields, "retrace", retrace);
        });
        svc.on("/companyInfo/getCompanyInfo", c -> {
            Map<String, Object> co = company(c.p("companyId"));
            if (co == null) throw new FundService.Reply("1003", "基金公司不存在");
            List<Fund> own = new ArrayList<Fund>();
            for (Fund f : funds.values()) {
                if (co.get("id").equals(f.d.get("companyId"))) own.add(f);
            }
            Map<String, Object> m = FundService.ok();
            m.putAll(co);
            m.put("fundNum", String.valueOf(own.size()));
            m.put("fundList", rows(own, null, null));
            return m;
        });
        svc.on("/managerInfo/getFundManager", c -> {
            Fund f = fund(c.p("fundCode"));
            List<Object> out = new ArrayList<Object>();
            for (Object o : list(data.get("managers"))) {
                for (Object t : list(map(o).get("funds"))) {
                    if (f.code.equals(map(t).get("fundCode"))) out.add(tenure(map(o), map(t)));
                }
            }
            return out;
        });
        svc.on("/managerInfo/getManagerInfo", c -> {
            for (Object o : list(data.get("managers"))) {
                Map<String, Object> man = map(o);
                if (!man.get("managerId").equals(c.p("managerId"))) continue;
                List<Object> held = new ArrayList<Object>();
                for (Object t : list(man.get("funds"))) held.add(tenure(man, map(t)));
                return FundService.ok("managerId", man.get("managerId"), "managerName", man.get("managerName"),
                        "managerResume", man.get("managerResume"), "fundList", held);
            }
            throw new FundService.Reply("1004", "基金经理不存在");
        });
        svc.on("/netWorth/getHistoryList", c -> {
            Fund f = fund(c.p("fundCode"));
            List<Object> out = new ArrayList<Object>();
            for (int t = last(); t > last() - HISTORY_ROWS && t > f.start; t--) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("fundCode", f.code);
                r.put("tradeDate", dates.get(t).toString());
                r.put("netWorthValue", worth(f, t));
                r.put("dailyYield", f.money ? pct(f.seven[t]) : pct(yield(f, t - 1, t)));
                out.add(r);
            }
            return FundService.ok("worthTittle", f.money ? "万份收益(元)" : "单位净值(元)",
                    "yieldTittle", f.money ? "七日年化" : "日涨幅", "resultList", out);
        });
        svc.on("/fundStock/getStockList", c -> {
            Fund f = fund(c.p("fundCode"));
            Map<String, Object> h = map(data.get("holdings"));
            Map<String, Object> m = FundService.ok("cycleName", h.get("cycleName"));
            if (h.containsKey(f.code)) {
                List<Object> out = new ArrayList<Object>();
                for (Object o : list(h.get(f.code))) {
                    List<?> s = list(o);
                    Map<String, Object> r = new LinkedHashMap<String, Object>();
                    r.put("stockCode", s.get(0));
                    r.put("stockName", s.get(1));
                    r.put("worthPercent", s.get(2));
                    r.put("stockWorth", s.get(3));
                    r.put("fundCode", f.code);
                    r.put("cycleDate", h.get("cycleDate"));
                    out.add(r);
                }
                m.put("resultList", out);
            }
            return m;
        });
        svc.on("/fundInfo/getGradeInfo", c -> grade(fund(c.p("fundCode"))));
        svc.on("/fundInfo/fundSelector", this::fundSelector);
        svc.on("/trade/getTradeRule", c -> {
            Fund f = fund(c.p("fundCode"));
            String kind = f.money ? "money" : "fund";
            return FundService.ok("purchaseImgUrl", "{base}/fundService/img/rule_" + kind + "_buy.png",
                    "saleImgUrl", "{base}/fundService/img/rule_" + kind + "_sell.png");
        });
    }

    // ------------------------------------------------------------------ what other areas may use

    /** The fund's data-file record (fundCode, fundName, fundType, companyId, riskType, fundStatus...), or null. */
    public Map<String, Object> fundInfo(String code) {
        Fund f = funds.get(code);
        return f == null ? null : f.d;
    }

    /** A fund as the app's FundBean reads it (name, type, latest NAV and yields), watch flag of the user id given. */
    public Map<String, Object> fundRow(String code, String userId) {
        Fund f = funds.get(code);
        return f == null ? null : row(f, userId, null);
    }

    /** The codes the user (by id) follows, in the order added; live: add or remove codes to change it. */
    public synchronized Set<String> watchlist(String userId) {
        Set<String> mine = watch.get(userId);
        if (mine == null) watch.put(userId, mine = new LinkedHashSet<String>());
        return mine;
    }

    /** A fund's comments, newest first, as CommentBean reads them; live: the community area adds to it. */
    public synchronized List<Map<String, Object>> comments(String code) {
        Map<String, Object> all = map(data.get("comments"));
        List<Map<String, Object>> list = listOfMaps(all.get(code));
        if (list == null) all.put(code, list = new ArrayList<Map<String, Object>>());
        Fund f = funds.get(code);
        for (Map<String, Object> cm : list) {
            cm.putIfAbsent("productCode", code);
            cm.putIfAbsent("productId", code);
            cm.putIfAbsent("productName", f == null ? "" : f.d.get("fundName"));
            cm.putIfAbsent("productType", "4");
            cm.putIfAbsent("highOpinionFlag", "N");
        }
        return list;
    }

    // ------------------------------------------------------------------ endpoints with rules

    private Object fundQuery(FundService.Call c) throws FundService.Reply {
        boolean currency = "Y".equals(c.p("currencyFlag"));
        String sort = c.p("sortColumn");
        boolean period = DAYS.containsKey(sort) || "T".equals(sort) || "C".equals(sort);
        List<Fund> hits = new ArrayList<Fund>();
        for (Fund f : funds.values()) {
            if (!c.p("companyId").isEmpty() && !c.p("companyId").equals(f.d.get("companyId"))) continue;
            if (!c.p("currencyFlag").isEmpty() && currency != f.money) continue;
            if (!c.p("typeCode").isEmpty() && !c.p("typeCode").equals(f.type())) continue;
            if ("Y".equals(c.p("tradeFlag")) && "N".equals(f.d.get("fundStatus"))) continue;
            hits.add(f);
        }
        if (period) {
            hits.sort(Comparator.comparingDouble((Fund f) -> -yield(f, from(f, sort), last())));
            // a quartile of the ranking: FIRST the best quarter ... FOURTH the last
            int q = java.util.Arrays.asList("FIRST", "SECOND", "THIRD", "FOURTH").indexOf(c.p("sortType"));
            if (q >= 0) {
                List<Fund> part = new ArrayList<Fund>();
                for (int i = 0; i < hits.size(); i++) {
                    if (i * 4 / hits.size() == q) part.add(hits.get(i));
                }
                hits = part;
            }
        } else if ("O".equals(sort)) {
            hits.sort(Comparator.comparingInt((Fund f) -> -highOpinion(f)));
        } else if ("F".equals(sort)) {
            hits.sort(Comparator.comparingDouble((Fund f) -> -num(f.d.get("compositeScore"))));
        }
        return FundService.ok("resultlist", rows(page(hits, c), userId(c), period ? sort : null));
    }

    private Object fundSelector(FundService.Call c) throws FundService.Reply {
        String cycle = c.p("cycle");
        if (!DAYS.containsKey(cycle)) throw new FundService.Reply("1002", "参数错误");
        List<Fund> hits = new ArrayList<Fund>();
        for (Fund f : funds.values()) {
            if (c.p("riskType").isEmpty() || c.p("riskType").equals(f.d.get("riskType"))) hits.add(f);
        }
        hits.sort(Comparator.comparingDouble((Fund f) -> -yield(f, from(f, cycle), last())));
        // yield bands are thirds of the ranking: YIELD_TYPE_03 the best third, 01 the lowest
        int band = java.util.Arrays.asList("YIELD_TYPE_03", "YIELD_TYPE_02", "YIELD_TYPE_01").indexOf(c.p("yieldType"));
        if (band >= 0) {
            List<Fund> part = new ArrayList<Fund>();
            for (int i = 0; i < hits.size(); i++) {
                if (i * 3 / hits.size() == band) part.add(hits.get(i));
            }
            hits = part;
        }
        if ("A".equals(c.p("orderType"))) Collections.reverse(hits);
        double sum = 0;
        for (Fund f : hits) sum += yield(f, from(f, cycle), last());
        return FundService.ok("fundNum", hits.size(), "avgYield", hits.isEmpty() ? 0 : round(sum / hits.size()),
                "resultList", rows(page(hits, c), userId(c), cycle));
    }

    /** The rating page: history tables (row 0 of each is its header), risk statistics and star grades. */
    private Map<String, Object> grade(Fund f) {
        int year = dates.get(last()).getYear();
        List<Object> perf = new ArrayList<Object>();
        perf.add(cells("typeDesc", "", "curYiled", "今年以来", "lastYearYield", (year - 1) + "年", "lastTwoYearYield", (year - 2) + "年"));
        String[][] spans = {{"T"}, {"Y" + (year - 1)}, {"Y" + (year - 2)}};
        String[] labels = {"总回报(%)", "+/-基准指数", "+/-同类平均"};
        String[] keys = {"curYiled", "lastYearYield", "lastTwoYearYield"};
        for (int r = 0; r < 3; r++) {
            Map<String, Object> row = cells("typeDesc", labels[r]);
            for (int k = 0; k < 3; k++) {
                int[] span = span(spans[k][0]);
                Double fy = span == null || span[0] < f.start ? null : yield(f, span[0], span[1]);
                Double other = fy == null || r == 0 ? null : r == 1 ? yield(bench, span[0], span[1]) : similar(f, span[0], span[1]);
                row.put(keys[k], fy == null ? "--" : pct(r == 0 ? fy : fy - other));
            }
            perf.add(row);
        }
        List<Object> quarters = new ArrayList<Object>();
        quarters.add(cells("typeDesc", "", "firstQuaterYiled", "一季度", "secondQuaterYield", "二季度", "thirdQuaterYield", "三季度", "fouthQuaterYield", "四季度"));
        String[] qk = {"firstQuaterYiled", "secondQuaterYield", "thirdQuaterYield", "fouthQuaterYield"};
        for (int y = year; y >= year - 1; y--) {
            Map<String, Object> row = cells("typeDesc", y + "年");
            for (int q = 0; q < 4; q++) {
                int from = upTo(LocalDate.of(y, 1, 1).plusMonths(3 * q).minusDays(1));
                LocalDate end = LocalDate.of(y, 1, 1).plusMonths(3 * q + 3).minusDays(1);
                row.put(qk[q], from < f.start || end.isAfter(dates.get(last())) ? "--" : pct(yield(f, from, upTo(end))));
            }
            quarters.add(row);
        }
        List<Object> total = new ArrayList<Object>();
        total.add(cells("typeDesc", "", "totalReturn", "总回报", "benchmarkIndexReturn", "基准指数", "similarAvgReturn", "同类平均"));
        String[] tp = {"M", "Q", "H", "Y"};
        String[] tn = {"近一月", "近三月", "近六月", "近一年"};
        for (int i = 0; i < tp.length; i++) {
            int from = last() - DAYS.get(tp[i]);
            boolean ok = from >= f.start;
            total.add(cells("typeDesc", tn[i], "totalReturn", ok ? pct(yield(f, from, last())) : "--",
                    "benchmarkIndexReturn", pct(yield(bench, from, last())), "similarAvgReturn", ok ? pct(similar(f, from, last())) : "--"));
        }
        List<Object> yearly = new ArrayList<Object>();
        yearly.add(cells("typeDesc", "", "fundReturn", "年化回报", "benchmarkIndexReturn", "基准指数", "similarAvgReturn", "同类平均"));
        for (int years : new int[] {2, 3, 5}) {
            int from = last() - 252 * years;
            boolean ok = from >= f.start;
            yearly.add(cells("typeDesc", "近" + years + "年", "fundReturn", ok ? pct(annual(f, from)) : "--",
                    "benchmarkIndexReturn", pct(annual(bench, from)), "similarAvgReturn", ok ? pct(similarAnnual(f, from)) : "--"));
        }
        List<Object> assess = new ArrayList<Object>();
        assess.add(cells("typeDesc", "", "threeYearYield", "三年", "threeYearGarde", "三年评价", "fiveYearYield", "五年", "fiveYearGrade", "五年评价"));
        String[] an = {"平均回报(%)", "标准差(%)", "夏普比率"};
        for (int k = 0; k < 3; k++) {
            Map<String, Object> row = cells("typeDesc", an[k]);
            for (int years : new int[] {3, 5}) {
                int from = last() - 252 * years;
                String y = years == 3 ? "threeYearYield" : "fiveYearYield", g = years == 3 ? "threeYearGarde" : "fiveYearGrade";
                row.put(y, from < f.start ? "--" : pct(measure(f, from, k)));
                row.put(g, from < f.start ? "--" : level(f, from, k));
            }
            assess.add(row);
        }
        List<Object> stats = new ArrayList<Object>();
        stats.add(cells("typeDesc", "", "benchmarkIndexRisk", "相对于基准指数", "similarAvgRisk", "相对于同类平均"));
        int from = Math.max(f.start, last() - 756);
        double[] vsBench = regress(f, from, bench.v), vsSimilar = regress(f, from, similarIndex(f, from));
        String[] sn = {"阿尔法(%)", "贝塔系数", "R平方(%)"};
        for (int k = 0; k < 3; k++) {
            stats.add(cells("typeDesc", sn[k], "benchmarkIndexRisk", pct(vsBench[k]), "similarAvgRisk", pct(vsSimilar[k])));
        }
        Map<String, Object> stars = new LinkedHashMap<String, Object>();
        stars.put("threeYearGrade", stars(f, 3));
        stars.put("fiveYearGrade", stars(f, 5));
        stars.put("tenYearGrade", stars(f, 10));
        return FundService.ok("hPerformance", perf, "qReturn", quarters, "hReturn", total, "hwReturn", yearly,
                "rAssess", assess, "rStatic", stats, "mGrade", stars);
    }

    // ------------------------------------------------------------------ answers

    /** The FundBean/FundDetailBean fields of a fund; yield is the period's (sort or cycle code) or the day's. */
    private Map<String, Object> row(Fund f, String userId, String yieldPeriod) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        int t = last();
        r.put("fundCode", f.code);
        r.put("fundName", f.d.get("fundName"));
        r.put("fundType", f.type());
        r.put("fundTypeDesc", typeName(f.type()));
        r.put("riskType", f.d.get("riskType"));
        r.put("riskTypeDesc", map(data.get("risks")).get(s(f.d.get("riskType"))));
        r.put("netWorth", worth(f, t));
        r.put("netWorthValue", worth(f, t));
        r.put("netWorthDate", dates.get(t).toString());
        String daily = pct(yield(f, t - 1, t));
        r.put("dailyYield", daily);
        r.put("sevenDayYield", f.money ? pct(f.seven[t]) : "");
        r.put("yield", yieldPeriod == null ? daily : pct(yield(f, from(f, yieldPeriod), t)));
        r.put("yieldDesc", f.money ? "七日年化" : "日涨幅");
        r.put("compositeScore", f.d.get("compositeScore"));
        r.put("starLevel", f.d.get("compositeScore"));
        r.put("fundStatus", f.d.get("fundStatus"));
        r.put("isOpptional", userId != null && watchlist(userId).contains(f.code) ? "Y" : "N");
        return r;
    }

    private List<Object> rows(List<Fund> list, String userId, String yieldPeriod) {
        List<Object> out = new ArrayList<Object>();
        for (Fund f : list) out.add(row(f, userId, yieldPeriod));
        return out;
    }

    private Map<String, Object> detail(Fund f, String userId) {
        Map<String, Object> m = row(f, userId, null);
        Map<String, Object> co = company(s(f.d.get("companyId")));
        List<?> ev = list(f.d.get("evaluation"));
        m.put("fundComponyId", co.get("id"));
        m.put("fundCompanyName", co.get("companyName"));
        m.put("evaluationDimensionOne", ev.get(0));
        m.put("evaluationDimensionTwo", ev.get(1));
        m.put("evaluationDimensionThr", ev.get(2));
        m.put("highOpinionCount", String.valueOf(highOpinion(f)));
        m.put("negativeCount", s(f.d.get("negativeCount")));
        m.put("orderShareCount", s(f.d.get("orderShareCount")));
        m.put("commentCount", String.valueOf(comments(f.code).size()));
        m.put("morningstarGrade", stars(f, 3));
        StringBuilder names = new StringBuilder();
        for (Object o : list(data.get("managers"))) {
            for (Object t : list(map(o).get("funds"))) {
                if (f.code.equals(map(t).get("fundCode")) && s(map(t).get("endDate")).isEmpty()) {
                    names.append(names.length() > 0 ? "、" : "").append(map(o).get("managerName"));
                }
            }
        }
        m.put("fundManger", names.toString());
        return m;
    }

    /** Yield, CSI 300 yield, same-type average and rank of one period (W/M/Q/H/C...). */
    private Map<String, Object> performance(Fund f, String type) {
        int from = from(f, type);
        double mine = yield(f, from, last());
        int rank = 1, num = 0;
        for (Fund o : funds.values()) {
            if (!o.type().equals(f.type())) continue;
            num++;
            if (o != f && yield(o, from(o, type), last()) > mine) rank++;
        }
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        int i = java.util.Arrays.asList(PERIODS).indexOf(type);
        p.put("type", type);
        p.put("typeDesc", i < 0 ? "" : PERIOD_NAMES[i]);
        p.put("fundYield", pct(mine));
        p.put("hsYield", pct(yield(bench, Math.max(from, bench.start), last())));
        p.put("similarAvgYield", pct(similar(f, from, last())));
        p.put("similarRank", String.valueOf(rank));
        p.put("similarNum", String.valueOf(num));
        return p;
    }

    /** The curve of a period: cumulative yield % from its start (a money fund: its 7-day yield), at most CURVE_POINTS. */
    private List<Object> curve(Fund f, String type) {
        int from = from(f, type);
        int step = Math.max(1, (last() - from + CURVE_POINTS - 2) / (CURVE_POINTS - 1));
        List<Object> out = new ArrayList<Object>();
        for (int t = from; ; t = Math.min(t + step, last())) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("fundCode", f.code);
            p.put("tradeDate", dates.get(t).toString());
            p.put("curveValue", f.money ? pct(f.seven[t]) : pct(yield(f, from, t)));
            p.put("netWorth", worth(f, t));
            p.put("cumulativeNetWorth", worth(f, t));
            p.put("dailyYield", t > f.start ? pct(yield(f, t - 1, t)) : "0.00");
            p.put("sevenDayYield", f.money ? pct(f.seven[t]) : "");
            out.add(p);
            if (t == last()) return out;
        }
    }

    private Map<String, Object> tenure(Map<String, Object> man, Map<String, Object> t) {
        Fund f = funds.get(s(t.get("fundCode")));
        String end = s(t.get("endDate"));
        int from = Math.max(f.start, upTo(LocalDate.parse(s(t.get("startDate")))));
        int to = end.isEmpty() ? last() : upTo(LocalDate.parse(end));
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("managerId", man.get("managerId"));
        r.put("managerName", man.get("managerName"));
        r.put("fundCode", f.code);
        r.put("fundName", f.d.get("fundName"));
        r.put("startDate", t.get("startDate"));
        r.put("endDate", end.isEmpty() ? "至今" : end);
        r.put("fundYeild", pct(yield(f, from, to)));
        return r;
    }

    // ------------------------------------------------------------------ history and its measures

    private void generate() {
        Map<String, Object> b = map(data.get("benchmark"));
        LocalDate asOf = LocalDate.parse(s(data.get("asOf")));
        for (LocalDate d = LocalDate.parse(s(b.get("start"))); !d.isAfter(asOf); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) dates.add(d);
        }
        int n = dates.size();
        Random r = new Random((long) num(b.get("seed")));
        bench.v = new double[n];
        bench.v[0] = num(b.get("value"));
        for (int t = 1; t < n; t++) {
            bench.v[t] = bench.v[t - 1] * (1 + num(b.get("drift")) / 252 + num(b.get("vol")) / Math.sqrt(252) * r.nextGaussian());
        }
        for (Object o : list(data.get("funds"))) {
            Fund f = new Fund(map(o));
            f.start = upTo(LocalDate.parse(s(f.d.get("inception"))).minusDays(1)) + 1;
            f.v = new double[n];
            f.v[f.start] = 1;
            r = new Random((long) num(f.d.get("seed")));
            if (f.money) {
                double base = num(f.d.get("seven"));
                f.seven = new double[n];
                f.income = new double[n];
                for (int t = f.start; t < n; t++) {
                    double prev = t == f.start ? base : f.seven[t - 1];
                    f.seven[t] = Math.min(6, Math.max(0.8, prev + 0.05 * (base - prev) + 0.03 * r.nextGaussian()));
                    // income per 10 000 units; Friday's covers the weekend
                    f.income[t] = f.seven[t] / 100 / 365 * 10000 * (dates.get(t).getDayOfWeek() == DayOfWeek.FRIDAY ? 3 : 1);
                    if (t > f.start) f.v[t] = f.v[t - 1] * (1 + f.income[t] / 10000);
                }
            } else {
                double alpha = num(f.d.get("alpha")), beta = num(f.d.get("beta")), vol = num(f.d.get("vol"));
                for (int t = f.start + 1; t < n; t++) {
                    double rb = bench.v[t] / bench.v[t - 1] - 1;
                    f.v[t] = f.v[t - 1] * (1 + alpha / 252 + beta * rb + vol / Math.sqrt(252) * r.nextGaussian());
                }
            }
            funds.put(f.code, f);
        }
    }

    private int last() {
        return dates.size() - 1;
    }

    /** Index of the last trading day on or before the date (0 when before the calendar). */
    private int upTo(LocalDate d) {
        int i = Collections.binarySearch(dates, d);
        return Math.max(0, i >= 0 ? i : -i - 2);
    }

    /** Start index of a period ending today: W/M/Q/H/Y/R and cycles by trading days, T this year, C inception. */
    private int from(Series s, String period) {
        Integer days = DAYS.get(period);
        int from = "T".equals(period) ? upTo(LocalDate.of(dates.get(last()).getYear(), 1, 1).minusDays(1))
                : days == null ? s.start : last() - days;
        return Math.max(from, s.start);
    }

    /** A calendar span "T" (this year) or "Y2015" (that year), as {from, to} indices. */
    private int[] span(String code) {
        if ("T".equals(code)) return new int[] {from(bench, "T"), last()};
        int y = Integer.parseInt(code.substring(1));
        return new int[] {upTo(LocalDate.of(y - 1, 12, 31)), upTo(LocalDate.of(y, 12, 31))};
    }

    private static double yield(Series s, int from, int to) {
        return (s.v[to] / s.v[from] - 1) * 100;
    }

    private static double annual(Series s, int from) {
        return (Math.pow(s.v[s.v.length - 1] / s.v[from], 252.0 / (s.v.length - 1 - from)) - 1) * 100;
    }

    /** Largest fall from a peak since the start index, in % (0 or negative). */
    private double drawdown(Series s, int from) {
        double peak = s.v[from], dd = 0;
        for (int t = from; t <= last(); t++) {
            peak = Math.max(peak, s.v[t]);
            dd = Math.min(dd, s.v[t] / peak - 1);
        }
        return dd * 100;
    }

    /** Average yield over the span of the funds of the same type that existed at its start. */
    private double similar(Fund f, int from, int to) {
        double sum = 0;
        int n = 0;
        for (Fund o : funds.values()) {
            if (o.type().equals(f.type()) && o.start <= from) {
                sum += yield(o, from, to);
                n++;
            }
        }
        return n == 0 ? yield(f, Math.max(from, f.start), to) : sum / n;
    }

    private double similarAnnual(Fund f, int from) {
        double sum = 0;
        int n = 0;
        for (Fund o : funds.values()) {
            if (o.type().equals(f.type()) && o.start <= from) {
                sum += annual(o, from);
                n++;
            }
        }
        return sum / n;
    }

    /** An index of the daily average return of the fund's type (funds existing that day), from the start index. */
    private double[] similarIndex(Fund f, int from) {
        double[] v = new double[dates.size()];
        v[from] = 1;
        for (int t = from + 1; t <= last(); t++) {
            double sum = 0;
            int n = 0;
            for (Fund o : funds.values()) {
                if (o.type().equals(f.type()) && o.start < t) {
                    sum += o.v[t] / o.v[t - 1] - 1;
                    n++;
                }
            }
            v[t] = v[t - 1] * (1 + sum / n);
        }
        return v;
    }

    /** Regression of the fund's daily returns on the index's: {alpha % a year, beta, R squared %}. */
    private double[] regress(Fund f, int from, double[] index) {
        int n = last() - from;
        double sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0;
        for (int t = from + 1; t <= last(); t++) {
            double x = index[t] / index[t - 1] - 1, y = f.v[t] / f.v[t - 1] - 1;
            sx += x;
            sy += y;
            sxx += x * x;
            sxy += x * y;
            syy += y * y;
        }
        double cov = sxy / n - sx / n * sy / n, vx = sxx / n - sx / n * sx / n, vy = syy / n - sy / n * sy / n;
        if (vx <= 0 || vy <= 0) return new double[] {0, 0, 0};
        double beta = cov / vx;
        return new double[] {(sy / n - beta * sx / n) * 252 * 100, beta, cov * cov / (vx * vy) * 100};
    }

    /** Measure k over the window to today: 0 annual return %, 1 annual standard deviation %, 2 Sharpe ratio. */
    private double measure(Fund f, int from, int k) {
        double ret = annual(f, from);
        if (k == 0) return ret;
        int n = last() - from;
        double s = 0, ss = 0;
        for (int t = from + 1; t <= last(); t++) {
            double x = f.v[t] / f.v[t - 1] - 1;
            s += x;
            ss += x * x;
        }
        double sd = Math.sqrt(Math.max(0, ss / n - s / n * s / n)) * Math.sqrt(252) * 100;
        return k == 1 ? sd : sd == 0 ? 0 : (ret - RISK_FREE) / sd;
    }

    /** 高/中/低: the third of the same-type funds with the whole window that the fund's measure k falls in. */
    private String level(Fund f, int from, int k) {
        double mine = measure(f, from, k);
        int above = 0, n = 0;
        for (Fund o : funds.values()) {
            if (o.type().equals(f.type()) && o.start <= from) {
                n++;
                if (measure(o, from, k) > mine) above++;
            }
        }
        return new String[] {"高", "中", "低"}[above * 3 / n];
    }

    /** Stars 1-5 of the Sharpe ratio's rank among the rated (non-money) funds with the window; 0 when unrated. */
    private int stars(Fund f, int years) {
        int from = last() - 252 * years;
        if (f.money || from < f.start) return 0;
        double mine = measure(f, from, 2);
        int rank = 1, n = 0;
        for (Fund o : funds.values()) {
            if (o.money || o.start > from) continue;
            n++;
            if (measure(o, from, 2) > mine) rank++;
        }
        double top = (rank - 0.5) / n;
        return top < 0.1 ? 5 : top < 0.325 ? 4 : top < 0.675 ? 3 : top < 0.9 ? 2 : 1;
    }

    // ------------------------------------------------------------------ helpers

    private Fund fund(String code) throws FundService.Reply {
        Fund f = funds.get(code);
        if (f == null) throw new FundService.Reply("1001", "基金不存在");
        return f;
    }

    private Map<String, Object> company(String id) {
        for (Object o : list(data.get("companies"))) {
            if (map(o).get("id").equals(id)) return map(o);
        }
        return null;
    }

    private String typeName(String code) {
        for (Object o : list(data.get("types"))) {
            if (map(o).get("code").equals(code)) return s(map(o).get("name"));
        }
        return "";
    }

    private synchronized Set<String> likes(String code) {
        Set<String> who = likes.get(code);
        if (who == null) likes.put(code, who = new LinkedHashSet<String>());
        return who;
    }

    private int highOpinion(Fund f) {
        return (int) num(f.d.get("highOpinionCount")) + likes(f.code).size();
    }

    /** The id of the request's user, or null without a token (an unknown token is answered "0012" before). */
    private static String userId(FundService.Call c) throws FundService.Reply {
        return c.p("token").isEmpty() ? null : s(c.user().get("id"));
    }

    /** The NAV (a money fund: its income per 10 000 units) of day t, 4 decimals. */
    private static String worth(Fund f, int t) {
        return String.format(Locale.ROOT, "%.4f", f.money ? f.income[t] : f.v[t]);
    }

    private static List<String> codes(String joined) throws FundService.Reply {
        List<String> out = new ArrayList<String>();
        for (String code : joined.split(",")) {
            if (!code.trim().isEmpty()) out.add(code.trim());
        }
        if (out.isEmpty()) throw new FundService.Reply("1002", "参数错误");
        return out;
    }

    private static String decode(String s) throws FundService.Reply {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            throw new FundService.Reply("1002", "参数错误");
        }
    }

    private static <T> List<T> page(List<T> all, FundService.Call c) {
        int size = c.p("size").isEmpty() ? 10 : Integer.parseInt(c.p("size"));
        int page = c.p("page").isEmpty() ? 1 : Integer.parseInt(c.p("page"));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> cells(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    static String pct(double x) {
        return String.format(Locale.ROOT, "%.2f", Math.abs(x) < 0.005 ? 0 : x);
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s(o));
    }

    private static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static List<?> list(Object o) {
        return (List<?>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOfMaps(Object o) {
        return (List<Map<String, Object>>) o;
    }
}
