/*
 * Part of the backend stand-in (see FundService): the endpoints of rewards: beans, score, coupons, gift assets, activities, invitations.
 * Data: data/reward.json. Per account it keeps the days signed in (seeded as days before today, so the calendar
 * of the current month shows them), the beans ledger (seeded entries plus one per sign-in) and the coupons.
 * A sign-in is allowed once a day. An activation code (reward.json "codes") can be used once, by anyone: it
 * adds its coupon to the account's activated ones. The red dots of the account tab (StartApi's account
 * summary) are cleared by benmiSetRedIcon (beans) and setActIcoFlag (activities). The 彩金 gift assets are the
 * ones trading keeps (TradeApi, which also buys them and withdraws their yield); giftAssetlist answers them with
 * the status codes the list reads: "1" still to be bought, "2" bought (yield settling), "3" yield to withdraw,
 * "4" withdrawn or cleared.
 */
package fundservice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RewardApi {
    private final FundService svc;
    private final Map<Object, Beans> beans = new HashMap<Object, Beans>();
    private final Map<Object, List<Map<String, Object>>> coupons = new HashMap<Object, List<Map<String, Object>>>();

    /** What the stand-in keeps of one account's beans. */
    static class Beans {
        final Set<LocalDate> signed = new TreeSet<LocalDate>();
        final List<Map<String, Object>> ledger = new ArrayList<Map<String, Object>>();
    }

    public RewardApi(FundService svc) {
        this.svc = svc;
        svc.on("/benmi/signHistory", c -> signHistory(c.user()));
        svc.on("/benmi/sign", c -> sign(c.user()));
        svc.on("/benmi/credit/detail", c -> FundService.ok("totalCredit", total(c.user()), "resultList", months(c.user())));
        svc.on("/benmi/credit/total", c -> FundService.ok("totalCredit", total(c.user())));
        svc.on("/benmi/credit/setRedIcon", c -> clearIcon(c.user(), "credit_icon"));
        svc.on("/activity/setActIcoFlag", c -> clearIcon(c.user(), "activity_icon"));
        svc.on("/benmi/discount/get", c -> couponLists(c.user()));
        svc.on("/benmi/discount/activate", c -> activate(c.user(), c.p("discountCode")));
        svc.on("/activity/getActivityList", c -> {
            c.user();
            return FundService.ok("resultList", file().get("activities"));
        });
        svc.on("/base/shareInfo", c -> shareInfo(c.user()));
        svc.on("/asset/giftAssetlist", c -> giftAssetlist(c.user()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> file() {
        return (Map<String, Object>) svc.data("reward.json");
    }

    /** The account's entry of reward.json "users", or an empty one for an account not there. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> seed(Map<String, Object> user) {
        Object u = ((Map<String, Object>) file().get("users")).get(String.valueOf(user.get("id")));
        return u == null ? new HashMap<String, Object>() : (Map<String, Object>) u;
    }

    @SuppressWarnings("unchecked")
    private synchronized Beans beans(Map<String, Object> user) {
        Beans b = beans.get(user.get("id"));
        if (b == null) {
            beans.put(user.get("id"), b = new Beans());
            Map<String, Object> seed = seed(user);
            if (seed.get("ledger") != null) {
                for (Object e : (List<Object>) seed.get("ledger")) b.ledger.add(new LinkedHashMap<String, Object>((Map<String, Object>) e));
            }
            if (seed.get("signedDaysAgo") != null) {
                for (Object d : (List<Object>) seed.get("signedDaysAgo")) {
                    LocalDate day = LocalDate.now().minusDays(((BigDecimal) d).longValue());
                    b.signed.add(day);
                    b.ledger.add(entry(day + " 08:30"));
                }
            }
        }
        return b;
    }

    /** A ledger entry of one sign-in. */
    private Map<String, Object> entry(String createdDate) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("createdDate", createdDate);
        e.put("operateType", "A");
        e.put("operateDesc", "每日签到");
        e.put("creditNum", file().get("signCredit"));
        return e;
    }

    /** Beans gained less beans spent. */
    private synchronized String total(Map<String, Object> user) {
        BigDecimal t = BigDecimal.ZERO;
        for (Map<String, Object> e : beans(user).ledger) {
            BigDecimal n = new BigDecimal((String) e.get("creditNum"));
            t = "A".equals(e.get("operateType")) ? t.add(n) : t.subtract(n);
        }
        return t.toPlainString();
    }

    private synchronized Object signHistory(Map<String, Object> user) {
        Beans b = beans(user);
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            Map<String, Object> day = new LinkedHashMap<String, Object>();
            day.put("text", String.valueOf(d));
            day.put("isSigned", b.signed.contains(today.withDayOfMonth(d)) ? "Y" : "N");
            days.add(day);
        }
        int streak = 0;
        for (LocalDate d = b.signed.contains(today) ? today : today.minusDays(1); b.signed.contains(d); d = d.minusDays(1)) streak++;
        return FundService.ok("totalCredit", total(user), "month", String.format("%d年%02d月", today.getYear(), today.getMonthValue()),
                "attendDays", String.valueOf(streak), "isSigned", b.signed.contains(today) ? "Y" : "N", "resultList", days);
    }

    private synchronized Object sign(Map<String, Object> user) throws FundService.Reply {
        Beans b = beans(user);
        if (!b.signed.add(LocalDate.now())) throw new FundService.Reply("BM_1001", "您今天已经签到过了");
        b.ledger.add(entry(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return FundService.ok("flag", "S");
    }

    /** The ledger newest first, grouped by month (BeanDetailBean: month and its SignBean entries). */
    private synchronized List<Map<String, Object>> months(Map<String, Object> user) {
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>(beans(user).ledger);
        entries.sort((x, y) -> ((String) y.get("createdDate")).compareTo((String) x.get("createdDate")));
        Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> e : entries) {
            String d = (String) e.get("createdDate");
            byMonth.computeIfAbsent(d.substring(0, 4) + "年" + d.substring(5, 7) + "月", k -> new ArrayList<Map<String, Object>>()).add(e);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> m : byMonth.entrySet()) {
            Map<String, Object> month = new LinkedHashMap<String, Object>();
            month.put("month", m.getKey());
            month.put("resultList", m.getValue());
            out.add(month);
        }
        return out;
    }

    private Object clearIcon(Map<String, Object> user, String icon) {
        svc.api(StartApi.class).account(user).put(icon, "N");
        return FundService.ok("flag", "S");
    }

    @SuppressWarnings("unchecked")
    private synchronized List<Map<String, Object>> coupons(Map<String, Object> user) {
        List<Map<String, Object>> list = coupons.get(user.get("id"));
        if (list == null) {
            coupons.put(user.get("id"), list = new ArrayList<Map<String, Object>>());
            Object seeded = seed(user).get("coupons");
            if (seeded != null) {
                for (Object c : (List<Object>) seeded) list.add(new LinkedHashMap<String, Object>((Map<String, Object>) c));
            }
        }
        return list;
    }

    /** The coupons by status: status01_list 未激活 ("1"), status02_list 已激活 ("2"), status03_list 已结束 ("3"). */
    private synchronized Object couponLists(Map<String, Object> user) {
        Map<String, Object> m = FundService.ok();
        for (String status : new String[] {"1", "2", "3"}) {
            List<Map<String, Object>> of = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : coupons(user)) {
                if (status.equals(c.get("discountStatus"))) of.add(c);
            }
            m.put("status0" + status + "_list", of);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private synchronized Object activate(Map<String, Object> user, String code) throws FundService.Reply {
        for (Object o : (List<Object>) file().get("codes")) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (!code.equals(c.get("code"))) continue;
            if (!"".equals(c.get("usedBy"))) throw new FundService.Reply("BM_2002", "该优惠代码已被使用");
            c.put("usedBy", user.get("id"));
            Map<String, Object> coupon = new LinkedHashMap<String, Object>((Map<String, Object>) c.get("coupon"));
            coupon.put("discountStatus", "2");
            coupons(user).add(coupon);
            return couponLists(user);
        }
        throw new FundService.Reply("BM_2001", "优惠代码无效，请核对后重新输入");
    }

    @SuppressWarnings("unchecked")
    private Object shareInfo(Map<String, Object> user) {
        Object code = seed(user).get("invitationCode");
        String invitation = code != null ? (String) code : "LDC" + user.get("id");
        Map<String, Object> m = FundService.ok("invitationCode", invitation);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) file().get("share")).entrySet()) {
            m.put(e.getKey(), ((String) e.getValue()).replace("{code}", invitation));
        }
        return m;
    }

    private Object giftAssetlist(Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : svc.api(TradeApi.class).giftAssets(user)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(g);
            Object status = g.get("status");
            row.put("status", "BONUS_STATUS02".equals(status) ? (g.get("fundShare") == null ? "1" : "2")
                    : "BONUS_STATUS01".equals(status) ? "3" : "4");
            rows.add(row);
        }
        AccountApi accounts = svc.api(AccountApi.class);
        return FundService.ok("resultlist", rows, "haveAcount", accounts.hasAccount(user, "00001") ? "Y" : "N",
                "haveBank", accounts.cards(user, "00001").isEmpty() ? "N" : "Y");
    }
}
