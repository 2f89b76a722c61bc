/*
 * Part of the backend stand-in (see FundService): the endpoints of the P2P investment account, P2P
 * trade records and rebate withdrawal. Each user's trades, P2P coupons and rebate account
 * come from data/ptp_account.json (keyed by user id; other users start empty) and change in memory:
 * applying a coupon, withdrawing the coupon yield and withdrawing the rebate. Investment trades
 * (TRADE_TYPE_03) fall into the applying / holding / ended groups by their status 0301 / 0302 / 0303.
 * Withdrawing to 点财宝 needs the account and a card opened on its channel 00001, as AccountApi keeps
 * them (else "1002" / "1003"); assetDetail answers the same as haveAcount / haveBank.
 */
package fundservice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PtpAccountApi {
    private final FundService svc;
    private final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();

    public PtpAccountApi(FundService svc) {
        this.svc = svc;
        svc.on("/ptp/asset/detail", this::assetDetail);
        svc.on("/ptp/trade/detail", c -> tradeDetail(c.user(), c.p("id")));
        svc.on("/ptp/discount/usable", this::usable);
        svc.on("/ptp/discount/consume", this::consume);
        svc.on("/ptp/discount/withdraw", this::withDrawYield);
        svc.on("/ptp/trade/history", this::history);
        svc.on("/ptp/rebate/accountInfo", c -> {
            Map<String, Object> answer = FundService.ok();
            answer.putAll(rebate(c.user()));
            return answer;
        });
        svc.on("/ptp/rebate/withDraw", this::withDrawRebate);
    }

    /** The user's P2P account: trades, coupons, rebate (a copy of the data file's entry, or empty). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> account(String userId) {
        Map<String, Object> a = accounts.get(userId);
        if (a == null) {
            Object seeded = ((Map<String, Object>) svc.data("ptp_account.json")).get(userId);
            a = seeded == null ? (Map<String, Object>) Json.parse("{\"trades\":[],\"coupons\":[],\"rebate\":"
                    + "{\"totalRebateAmt\":\"0.00\",\"usableRebateAmt\":\"0.00\",\"totalWithdarwRebateAmt\":\"0.00\","
                    + "\"rebateList\":[],\"rebateWithdrawList\":[]}}")
                    : (Map<String, Object>) Json.parse(Json.write(seeded));
            accounts.put(userId, a);
        }
        return a;
    }

    /** The user's P2P coupons (also used by the project screens' coupon choice). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> coupons(String userId) {
        return (List<Map<String, Object>>) account(userId).get("coupons");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> trades(Map<String, Object> user) {
        return (List<Map<String, Object>>) account((String) user.get("id")).get("trades");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> rebate(Map<String, Object> user) {
        return (Map<String, Object>) account((String) user.get("id")).get("rebate");
    }

    /** haveAcount or haveBank: whether the user opened 点财宝 (channel 00001) and bound a card there ("Y" / "N"). */
    private String has(Map<String, Object> user, String key) {
        return (String) svc.api(AccountApi.class).flags(user, "00001").get(key);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private Map<String, Object> trade(Map<String, Object> user, String id) throws FundService.Reply {
        for (Map<String, Object> t : trades(user)) {
            if (t.get("id").equals(id)) return t;
        }
        throw new FundService.Reply("3001", "交易记录不存在");
    }

    /** A trade with its project's name, rate and platform filled in. */
    private Map<String, Object> withProject(Map<String, Object> t) throws FundService.Reply {
        Map<String, Object> row = new LinkedHashMap<String, Object>(t);
        String productId = String.valueOf(t.get("productId"));
        if (!productId.isEmpty()) {
            PtpApi ptp = svc.api(PtpApi.class);
            Map<String, Object> project = ptp.project(productId);
            Map<String, Object> platform = ptp.platform((String) project.get("platformId"));
            row.put("projectName", project.get("projectName"));
            row.put("platformName", platform.get("platformName"));
            row.put("platformLogoUrl", platform.get("platformLogoUrl"));
        } else {
            row.put("projectName", t.get("tradeTypeDesc"));
            row.put("platformName", "");
        }
        return row;
    }

    private Object assetDetail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (String g : new String[] {"applyList", "doingList", "endList"}) groups.put(g, new ArrayList<Map<String, Object>>());
        for (Map<String, Object> t : trades(user)) {
            if (!"TRADE_TYPE_03".equals(t.get("tradeType"))) continue;
            String status = String.valueOf(t.get("tradeStatus"));
            groups.get("0301".equals(status) ? "applyList" : "0302".equals(status) ? "doingList" : "endList").add(withProject(t));
        }
        Map<String, Object> answer = FundService.ok("haveAcount", has(user, "haveAcount"), "haveBank", has(user, "haveBank"));
        answer.putAll(groups);
        return answer;
    }

    private Object tradeDetail(Map<String, Object> user, String id) throws FundService.Reply {
        Map<String, Object> answer = FundService.ok();
        answer.putAll(withProject(trade(user, id)));
        return answer;
    }

    private Map<String, Object> openCoupon(Map<String, Object> user, String code) throws FundService.Reply {
        for (Map<String, Object> coupon : coupons((String) user.get("id"))) {
            if (coupon.get("discountCode").equals(code) && "PTP_DISCOUNTSTATUS_OPEN".equals(coupon.get("discountStatus"))) {
                return coupon;
            }
        }
        throw new FundService.Reply("3003", "优惠券不可用");
    }

    private Object usable(FundService.Call c) throws FundService.Reply {
        trade(c.user(), c.p("tradeId"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : coupons((String) c.user().get("id"))) {
            if ("PTP_DISCOUNTSTATUS_OPEN".equals(coupon.get("discountStatus"))) list.add(coupon);
        }
        return FundService.ok("resultList", list);
    }

    private Object consume(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> t = trade(user, c.p("tradeId"));
        // a coupon takes an investment that has none, or whose last coupon's yield was withdrawn
        if (!"0".equals(t.get("tradeDiscountStatus")) && !"3".equals(t.get("tradeDiscountStatus"))) {
            throw new FundService.Reply("3004", "该笔投资已使用过优惠券");
        }
        Map<String, Object> coupon = openCoupon(user, c.p("discountCode"));
        coupon.put("discountStatus", "PTP_DISCOUNTSTATUS_DISABLE");
        coupon.put("discountStatusDesc", "已使用");
        t.put("tradeDiscountStatus", "1");
        t.put("tradeDiscountStatusDesc", "加息券使用中");
        t.put("activityRemark", coupon.get("discountTitle") + " " + coupon.get("valueDesc"));
        return FundService.ok("flag", "S");
    }

    /** Checks that the user can receive money in 点财宝. */
    private void needBenmi(Map<String, Object> user) throws FundService.Reply {
        if ("N".equals(has(user, "haveAcount"))) throw new FundService.Reply("1002", "您还没有点财宝账户");
        if ("N".equals(has(user, "haveBank"))) throw new FundService.Reply("1003", "您还没有绑定银行卡");
    }

    private Object withDrawYield(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> t = trade(user, c.p("tradeId"));
        if (!"2".equals(t.get("tradeDiscountStatus"))) throw new FundService.Reply("3002", "暂无可提现的加息收益");
        needBenmi(user);
        t.put("tradeDiscountStatus", "3");
        t.put("tradeDiscountStatusDesc", "加息收益已提现至点财宝");
        return FundService.ok("flag", "S");
    }

    private Object history(FundService.Call c) throws FundService.Reply {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : trades(c.user())) {
            Map<String, Object> row = withProject(t);
            row.put("tradeStatus", t.get("tradeStatusDesc"));
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("createdDate")).compareTo(String.valueOf(a.get("createdDate")));
            }
        });
        return FundService.ok("resultList", rows);
    }

    @SuppressWarnings("unchecked")
    private Object withDrawRebate(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> rebate = rebate(user);
        BigDecimal usable = new BigDecimal((String) rebate.get("usableRebateAmt"));
        BigDecimal amt;
        try {
            amt = new BigDecimal(c.p("tradeAmt"));
        } catch (NumberFormatException e) {
            throw new FundService.Reply("3005", "提现金额有误");
        }
        if (amt.signum() <= 0 || amt.compareTo(usable) > 0) throw new FundService.Reply("3005", "提现金额有误");
        String channel = c.p("tradeChannel");
        String desc;
        if ("TRADE_CHANNEL_01".equals(channel)) {
            needBenmi(user);
            desc = "点财宝";
        } else if ("TRADE_CHANNEL_02".equals(channel)) {
            if (c.p("tradeChannelAccount").isEmpty() || c.p("tradeChannelUserName").isEmpty()) {
                throw new FundService.Reply("3006", "请填写支付宝账号和姓名");
            }
            desc = "支付宝";
        } else {
            throw new FundService.Reply("3007", "不支持的提现方式");
        }
        rebate.put("usableRebateAmt", usable.subtract(amt).setScale(2).toPlainString());
        rebate.put("totalWithdarwRebateAmt",
                new BigDecimal((String) rebate.get("totalWithdarwRebateAmt")).add(amt).setScale(2).toPlainString());
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("tradeAmt", amt.setScale(2).toPlainString());
        record.put("tradeChannel", channel);
        record.put("tradeChannelDesc", desc);
        record.put("tradeChannelAccount", c.p("tradeChannelAccount"));
        record.put("tradeStatus", "提现处理中");
        record.put("createdDate", today());
        record.put("completeDate", "");
        ((List<Object>) rebate.get("rebateWithdrawList")).add(0, record);
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("id", "t" + (2000 + trades(user).size()));
        t.put("tradeType", "TRADE_TYPE_01");
        t.put("tradeTypeDesc", "返利提现");
        t.put("productId", "");
        t.put("tradeAmt", record.get("tradeAmt"));
        t.put("tradeStatus", "0101");
        t.put("tradeStatusDesc", "提现处理中");
        t.put("createdDate", today());
        t.put("completeDate", "");
        for (String k : new String[] {"yieldAmt", "annualInterestRate", "bidEndTime", "tradeDiscountStatus",
                "tradeDiscountStatusDesc", "activityRemark"}) {
            t.put(k, ""); // as the seeded records of ptp_account.json carry them
        }
        t.put("tradeChannelDesc", desc);
        t.put("tradeChannelAccount", c.p("tradeChannelAccount"));
        trades(user).add(t);
        return FundService.ok("flag", "S");
    }
}
