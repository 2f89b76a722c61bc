/*
 * Part of the backend stand-in (see FundService): the endpoints of fund trading II: buy, redeem, top-up, withdraw, dividend, holdings and trade records.
 * Per account it keeps the holdings (fund and channel; usable and frozen shares, cost, card, dividend type), the
 * trade records that purchases, redemptions, 点财宝 top-ups and withdrawals, dividend changes and 彩金 trades
 * create, and the account's 彩金 gift assets (copied from data/trade.json). Orders are checked against the trade
 * password and the cards of AccountApi. Prices are the fixed NAVs of data/trade.json; a purchase is credited at
 * once, redemptions and withdrawals freeze their shares until they would settle. A record still in progress
 * (status 022/023) can be cancelled, which undoes it.
 */
package fundservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeApi {
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);
    private final FundService svc;
    private final Map<Object, Book> books = new HashMap<Object, Book>();
    private int seq;

    /** One fund held on one channel (a 彩金 purchase is held apart, under its gift asset id). */
    public static class Holding {
        public String fundCode, channelCode, giftAssetId, bankCardNo = "", bankName = "", bonusType = "1";
        public BigDecimal share = ZERO, frozen = ZERO, cost = ZERO;
    }

    /** A trade record: the RecordBean fields, and what cancelling it undoes. */
    static class Record {
        final Map<String, Object> bean = new LinkedHashMap<String, Object>();
        boolean benmi;
        Undo undo;
    }

    interface Undo {
        void run() throws FundService.Reply;
    }

    /** What trading keeps of one account. */
    public static class Book {
        public final List<Holding> holdings = new ArrayList<Holding>();
        public final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
        final List<Record> records = new ArrayList<Record>();
    }

    public TradeApi(FundService svc) {
        this.svc = svc;
        svc.on("/trade/getAmtRange", c -> getAmtRange(c));
        svc.on("/riskAssess/reAssessFlag", c -> reAssessFlag(c));
        svc.on("/trade/purchase", c -> purchase(c));
        svc.on("/trade/charge", c -> charge(c));
        svc.on("/trade/redeem", c -> redeem(c));
        svc.on("/trade/withDraw", c -> withDraw(c));
        svc.on("/trade/changeBonusType", c -> changeBonusType(c));
        svc.on("/asset/getAssetDetail", c -> getAssetDetail(c));
        svc.on("/asset/getBenmiAssetDetail", c -> getBenmiAssetDetail(c));
        svc.on("/trade/getTradeHistory", c -> FundService.ok("resultList", records(c.user(), false)));
        svc.on("/trade/getSpecialTrade", c -> FundService.ok("resultList", records(c.user(), true)));
        svc.on("/trade/cancelTrade", c -> cancelTrade(c));
        svc.on("/asset/giftAssetInfo", c -> giftAssetInfo(c));
        svc.on("/activity/purGiftFund", c -> purGiftFund(c));
        svc.on("/trade/withDrawGiftYield", c -> withDrawGiftYield(c));
    }

    private AccountApi accounts() {
        return svc.api(AccountApi.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized Book book(Map<String, Object> user) {
        Book b = books.get(user.get("id"));
        if (b == null) {
            books.put(user.get("id"), b = new Book());
            for (Object g : (List<Object>) accounts().trade().get("giftAssets")) {
                Map<String, Object> gift = new LinkedHashMap<String, Object>((Map<String, Object>) g);
                gift.put("fundName", fund((String) gift.get("fundCode")).get("fundName"));
                gift.put("fundTypeDesc", fund((String) gift.get("fundCode")).get("fundTypeDesc"));
                b.gifts.add(gift);
            }
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> fund(String code) {
        return (Map<String, Object>) ((Map<String, Object>) accounts().trade().get("funds")).get(code);
    }

    private Map<String, Object> knownFund(String code) throws FundService.Reply {
        Map<String, Object> f = fund(code);
        if (f == null) throw new FundService.Reply("CL_3001", "基金" + code + "暂不支持交易");
        return f;
    }

    String benmiFund() {
        return (String) accounts().trade().get("benmiFund");
    }

    private boolean isBenmi(Holding h) {
        return h.fundCode.equals(benmiFund()) && "00001".equals(h.channelCode) && h.giftAssetId == null;
    }

    /** The holding of the fund on the channel (the 彩金 one when giftAssetId is given), created when asked to. */
    public Holding holding(Map<String, Object> user, String fundCode, String channelCode, String giftAssetId, boolean create) {
        Book b = book(user);
        for (Holding h : b.holdings) {
            if (h.fundCode.equals(fundCode) && h.channelCode.equals(channelCode)
                    && (giftAssetId == null ? h.giftAssetId == null : giftAssetId.equals(h.giftAssetId))) return h;
        }
        if (!create) return null;
        Holding h = new Holding();
        h.fundCode = fundCode;
        h.channelCode = channelCode;
        h.giftAssetId = giftAssetId;
        b.holdings.add(h);
        return h;
    }

    private Holding held(Map<String, Object> user, String fundCode, String channelCode) throws FundService.Reply {
        Holding h = holding(user, fundCode, channelCode, null, false);
        if (h == null) throw new FundService.Reply("CL_3009", "您没有持有该基金");
        return h;
    }

    static BigDecimal amount(String s) throws FundService.Reply {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            if (a.signum() > 0) return a;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new FundService.Reply("CL_3002", "金额输入错误");
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The date n working days from today. */
    static String workday(int n) {
        LocalDate d = LocalDate.now();
        while (n > 0) {
            d = d.plusDays(1);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) n--;
        }
        return d.toString();
    }

    private Record record(Map<String, Object> user, String type, String typeDesc, String status, String statusDesc,
                          String fundCode, String channelCode, BigDecimal tradeAmt, String bankCardNo, String completeDate) {
        Record r = new Record();
        Map<String, Object> m = r.bean;
        synchronized (this) {
            m.put("id", String.valueOf(100001 + seq++));
        }
        Map<String, Object> f = fund(fundCode);
        m.put("fundCode", fundCode);
        m.put("fundName", f == null ? "" : f.get("fundName"));
        m.put("type", type);
        m.put("typeDesc", typeDesc);
        m.put("tradeAmt", tradeAmt == null ? "" : money(tradeAmt));
        m.put("tradeStatus", status);
        m.put("tradeStatusDesc", statusDesc);
        m.put("createdDate", now());
        m.put("completeDate", completeDate);
        m.put("channelCode", channelCode);
        Map<String, String> card = accounts().card(user, channelCode, bankCardNo);
        if (card != null) {
            m.put("bankCardNo", bankCardNo);
            m.put("bankName", card.get("bankName"));
            m.put("bankNo", card.get("bankNo"));
        }
        r.benmi = "C".equals(type) || "W".equals(type) || "G".equals(type);
        book(user).records.add(0, r);
        return r;
    }

    /** The JPush tags of the account, and whether this trade changed them. */
    private Map<String, Object> answer(Map<String, Object> user, boolean hadHoldings, Record r) {
        List<Object> tags = accounts().tags(user);
        if (!book(user).holdings.isEmpty()) tags.add(AccountApi.tag("fund_holder"));
        return FundService.ok("flag", "S", "id", r.bean.get("id"), "createdDate", r.bean.get("createdDate"),
                "completeDate", r.bean.get("completeDate"), "isTagUpdated", hadHoldings ? "N" : "Y", "taglist", tags);
    }

    private Object getAmtRange(FundService.Call c) throws FundService.Reply {
        c.user();
        Map<String, Object> f = knownFund(c.p("fundCode"));
        return FundService.ok("lowestAmount", f.get("lowestAmount"), "highestAmount", f.get("highestAmount"),
                "feeRate", f.get("feeRate"), "discountFeeRate", f.get("discountFeeRate"), "riskType", f.get("fundTypeDesc"));
    }

    /** "Y" when the fund's risk level is above the account's assessed level (levelNo; 3 until assessed). */
    private Object reAssessFlag(FundService.Call c) throws FundService.Reply {
        Object level = c.user().get("levelNo");
        int own = level == null || level.toString().isEmpty() ? 3 : new BigDecimal(level.toString()).intValue();
        int risk = ((BigDecimal) knownFund(c.p("fundCode")).get("riskLevel")).intValue();
        return FundService.ok("reAssessFlag", risk > own ? "Y" : "N");
    }

    private Object purchase(FundService.Call c) throws FundService.Reply {
        Map<String, Object> info = AccountApi.json(c, "purchaseInfo");
        return buy(c.user(), c.p("channelCode"), AccountApi.s(info, "fund_code"), AccountApi.s(info, "trade_pwd"),
                AccountApi.s(info, "bank_card_no"), AccountApi.s(info, "apply_amount"));
    }

    /** 点财宝 top-up (trade_pwd, bank_card_no, fund_amount), or a purchase in the purchaseInfo form on channel 00001. */
    private Object charge(FundService.Call c) throws FundService.Reply {
        String channelCode = c.p("channelCode").isEmpty() ? "00001" : c.p("channelCode");
        if (!c.p("purchaseInfo").isEmpty()) {
            Map<String, Object> info = AccountApi.json(c, "purchaseInfo");
            return buy(c.user(), channelCode, AccountApi.s(info, "fund_code"), AccountApi.s(info, "trade_pwd"),
                    AccountApi.s(info, "bank_card_no"), AccountApi.s(info, "apply_amount"));
        }
        return buy(c.user(), channelCode, benmiFund(), c.p("trade_pwd"), c.p("bank_card_no"), c.p("fund_amount"));
    }

    private Object buy(Map<String, Object> user, String channelCode, String fundCode, String tradePwd, String bankCardNo,
                       String applyAmount) throws FundService.Reply {
        Map<String, Object> f = knownFund(fundCode);
        accounts().checkTradePwd(user, channelCode, tradePwd);
        Map<String, String> card = accounts().card(user, channelCode, bankCardNo);
        if (card == null) throw new FundService.Reply("CL_8900", "请先绑定该渠道的银行卡");
        BigDecimal amount = amount(applyAmount);
        boolean topUp = fundCode.equals(benmiFund()) && "00001".equals(channelCode);
        if (amount.compareTo(new BigDecimal((String) f.get("lowestAmount"))) < 0) {
            throw new FundService.Reply("CL_3003", "申购金额不能低于最低起购金额" + f.get("lowestAmount") + "元");
        }
        if (amount.compareTo(new BigDecimal((String) f.get("highestAmount"))) > 0) {
            throw new FundService.Reply("CL_3003", "申购金额超过单笔最高金额" + f.get("highestAmount") + "元");
        }
        BigDecimal fee = amount.multiply(new BigDecimal(((String) f.get("discountFeeRate")).replace("%", "")))
                .movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        final BigDecimal shares = amount.subtract(fee).divide(new BigDecimal((String) f.get("nav")), 2, RoundingMode.DOWN);
        boolean hadHoldings = !book(user).holdings.isEmpty();
        final Holding h = holding(user, fundCode, channelCode, null, true);
        h.bankCardNo = bankCardNo;
        h.bankName = card.get("bankName");
        h.share = h.share.add(shares);
        h.cost = h.cost.add(amount);
        Record r = topUp ? record(user, "C", "充值", "122", "充值成功", fundCode, channelCode, amount, bankCardNo, workday(0))
                : record(user, "P", "申购", "023", "已受理", fundCode, channelCode, amount, bankCardNo, workday(1));
        r.bean.put("purchaseAmt", money(amount));
        r.bean.put("fee", money(fee));
        r.undo = () -> {
            if (h.share.compareTo(shares) < 0) throw new FundService.Reply("CL_3006", "份额已赎回，不能撤单");
            h.share = h.share.subtract(shares);
            h.cost = h.cost.subtract(amount);
        };
        return answer(user, hadHoldings, r);
    }

    private Object redeem(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> info = AccountApi.json(c, "saleInfo");
        String channelCode = c.p("channelCode");
        accounts().checkTradePwd(user, channelCode, AccountApi.s(info, "trade_pwd"));
        Holding h = held(user, AccountApi.s(info, "fund_code"), channelCode);
        Record r = freeze(user, h, amount(AccountApi.s(info, "apply_share")), "S", "赎回", "赎回处理中", 2);
        return answer(user, true, r);
    }

    private Object withDraw(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        accounts().checkTradePwd(user, "00001", c.p("trade_pwd"));
        Holding h = held(user, benmiFund(), "00001");
        if (accounts().card(user, "00001", c.p("bank_card_no")) == null) throw new FundService.Reply("CL_8900", "请先绑定该渠道的银行卡");
        Record r = freeze(user, h, amount(c.p("fund_amount")), "W", "提现", "提现处理中", 1);
        return answer(user, true, r);
    }

    /** Moves shares of the holding to frozen until the redemption or withdrawal would settle. */
    private Record freeze(Map<String, Object> user, final Holding h, final BigDecimal share, String type, String typeDesc,
                          String statusDesc, int days) throws FundService.Reply {
        if (h.giftAssetId != null || share.compareTo(h.share) > 0) {
            throw new FundService.Reply("CL_3004", "W".equals(type) ? "提现金额超过可用余额" : "赎回份额超过可用份额");
        }
        h.share = h.share.subtract(share);
        h.frozen = h.frozen.add(share);
        Record r = record(user, type, typeDesc, "022", statusDesc, h.fundCode, h.channelCode, share, h.bankCardNo, workday(days));
        r.undo = () -> {
            h.frozen = h.frozen.subtract(share);
            h.share = h.share.add(share);
        };
        return r;
    }

    private static String bonusDesc(String type) {
        return "0".equals(type) ? "红利再投" : "现金分红";
    }

    private Object changeBonusType(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> info = AccountApi.json(c, "bonusTypeInfo");
        String channelCode = c.p("channelCode"), type = AccountApi.s(info, "bonus_type");
        accounts().checkTradePwd(user, channelCode, AccountApi.s(info, "trade_pwd"));
        final Holding h = held(user, AccountApi.s(info, "fund_code"), channelCode);
        if (isBenmi(h)) throw new FundService.Reply("CL_3007", "该基金不支持修改分红方式");
        if (!type.matches("[01]") || type.equals(h.bonusType)) throw new FundService.Reply("CL_3008", "请选择新的分红方式");
        final String old = h.bonusType;
        h.bonusType = type;
        Record r = record(user, "B", "修改分红", "022", "修改处理中", h.fundCode, channelCode, null, h.bankCardNo, workday(1));
        r.bean.put("oldBonusType", old);
        r.bean.put("oldBonusTypeDesc", bonusDesc(old));
        r.bean.put("newBonusType", type);
        r.bean.put("newBonusTypeDesc", bonusDesc(type));
        r.undo = () -> h.bonusType = old;
        return answer(user, true, r);
    }

    private BigDecimal worth(Holding h) {
        return h.share.add(h.frozen).multiply(new BigDecimal((String) fund(h.fundCode).get("nav")));
    }

    /** What the user's 点财宝 holding (benmi) or other holdings are worth, as getBenmiAssetDetail / getAssetDetail count them. */
    public BigDecimal worth(Map<String, Object> user, boolean benmi) {
        BigDecimal total = ZERO;
        for (Holding h : book(user).holdings) {
            if (isBenmi(h) == benmi) total = total.add(worth(h));
        }
        return total;
    }

    /** The holding in the DetailBean shape. */
    private Map<String, Object> detail(Holding h) {
        Map<String, Object> f = fund(h.fundCode);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        BigDecimal worth = worth(h), yield = worth.subtract(h.cost);
        m.put("fundCode", h.fundCode);
        m.put("fundName", f.get("fundName"));
        m.put("channelCode", h.channelCode);
        m.put("channelName", h.channelCode.equals("00001") ? "点财宝" : channelName(h.channelCode));
        m.put("bankCardNo", h.bankCardNo);
        m.put("bankName", h.bankName);
        m.put("fundShare", money(h.share.add(h.frozen)));
        m.put("usabelShare", money(h.giftAssetId == null ? h.share : ZERO));
        m.put("freezerShare", money(h.frozen));
        m.put("underwayAmt", "0.00");
        m.put("marketWorth", money(worth));
        m.put("fundTypeDesc", h.giftAssetId == null ? f.get("fundTypeDesc") : "彩金 " + f.get("fundTypeDesc"));
        m.put("netWorthDate", LocalDate.now().toString());
        m.put("tradeDate", LocalDate.now().toString());
        m.put("bonusType", h.bonusType);
        m.put("bonusTypeDesc", bonusDesc(h.bonusType));
        m.put("bonusTypeChangable", isBenmi(h) || h.giftAssetId != null ? "N" : "Y");
        if (f.get("dailyYield") != null) {
            m.put("dailyYield", f.get("dailyYield"));
            m.put("sevenDayYield", f.get("sevenDayYield"));
            m.put("fundYield", money(worth.multiply(new BigDecimal((String) f.get("dailyYield"))).divide(TEN_THOUSAND)));
        } else {
            m.put("dailyYield", "-");
            m.put("fundYield", money(yield));
        }
        m.put("fundYieldRate", h.cost.signum() == 0 ? "0.00" : money(yield.movePointRight(2).divide(h.cost, 2, RoundingMode.HALF_UP)));
        return m;
    }

    private String channelName(String code) {
        try {
            return (String) accounts().channel(code).get("channelName");
        } catch (FundService.Reply r) {
            return code;
        }
    }

    private Object getAssetDetail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Book b = book(user);
        BigDecimal yield = ZERO;
        List<Object> list = new ArrayList<Object>();
        for (Holding h : b.holdings) {
            if (isBenmi(h) || h.share.add(h.frozen).signum() == 0) continue;
            yield = yield.add(worth(h).subtract(h.cost));
            list.add(detail(h));
        }
        Map<String, Object> answer = FundService.ok("totalAsset", money(worth(user, false)), "totalYield", money(yield),
                "detailList", list);
        answer.putAll(accounts().flags(user, "00001")); // the 点财宝 row checks these
        return answer;
    }

    private Object getBenmiAssetDetail(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Holding h = holding(user, benmiFund(), "00001", null, false);
        if (h == null && accounts().hasAccount(user, "00001")) {
            // nothing held yet: the row with 0.00 share and the 00001 card carries the first top-up's button
            h = new Holding();
            h.fundCode = benmiFund();
            h.channelCode = "00001";
            List<Object> cards = accounts().cards(user, "00001");
            if (!cards.isEmpty()) {
                h.bankCardNo = (String) ((Map<?, ?>) cards.get(0)).get("bankAccount");
                h.bankName = (String) ((Map<?, ?>) cards.get(0)).get("banknm");
            }
        }
        List<Object> list = new ArrayList<Object>();
        String total = "0.00", daily = "0.00";
        if (h != null) {
            Map<String, Object> d = detail(h);
            list.add(d);
            total = (String) d.get("marketWorth");
            daily = (String) d.get("fundYield");
        }
        return FundService.ok("assetAmt", total, "dailyYield", daily, "detailList", list);
    }

    /** Fund (benmi false) or 点财宝 records, newest first. */
    private List<Object> records(Map<String, Object> user, boolean benmi) {
        List<Object> list = new ArrayList<Object>();
        for (Record r : book(user).records) {
            if (r.benmi == benmi) list.add(r.bean);
        }
        return list;
    }

    private Object cancelTrade(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        for (Record r : book(user).records) {
            if (!r.bean.get("id").equals(c.p("id"))) continue;
            if (r.undo == null || !java.util.Arrays.asList("022", "023").contains(r.bean.get("tradeStatus"))) {
                throw new FundService.Reply("CL_3006", "该交易已确认，不能撤单");
            }
            accounts().checkTradePwd(user, (String) r.bean.get("channelCode"), c.p("trade_pwd"));
            r.undo.run();
            r.undo = null;
            r.bean.put("tradeStatus", "125");
            r.bean.put("tradeStatusDesc", "已撤单");
            return FundService.ok("flag", "S", "resultList", records(user, r.benmi));
        }
        throw new FundService.Reply("CL_3010", "交易记录不存在");
    }

    /** The account's 彩金 gift assets in the GiftAssetBean shape. */
    public List<Map<String, Object>> giftAssets(Map<String, Object> user) {
        return book(user).gifts;
    }

    /** Asked without a token: the gift asset as data/trade.json gives it. */
    @SuppressWarnings("unchecked")
    private Object giftAssetInfo(FundService.Call c) throws FundService.Reply {
        for (Object o : (List<Object>) accounts().trade().get("giftAssets")) {
            Map<String, Object> g = (Map<String, Object>) o;
            if (!g.get("id").equals(c.p("giftAssetId"))) continue;
            Map<String, Object> m = FundService.ok();
            m.putAll(g);
            m.put("fundName", fund((String) g.get("fundCode")).get("fundName"));
            return m;
        }
        throw new FundService.Reply("CL_4002", "彩金不存在");
    }

    private Object purGiftFund(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Map<String, Object> g = null;
        for (Map<String, Object> each : giftAssets(user)) {
            if (c.p("giftAssetId").isEmpty() ? "BONUS_STATUS02".equals(each.get("status")) && each.get("fundShare") == null
                    : each.get("id").equals(c.p("giftAssetId"))) g = each;
        }
        if (g == null) throw new FundService.Reply("CL_4001", "您没有可用的彩金");
        if (g.get("fundShare") != null || !"BONUS_STATUS02".equals(g.get("status"))) throw new FundService.Reply("CL_4001", "该彩金已使用");
        String fundCode = c.p("fundCode").isEmpty() ? (String) g.get("fundCode") : c.p("fundCode");
        Map<String, Object> f = knownFund(fundCode);
        BigDecimal amount = new BigDecimal((String) g.get("assetAmt"));
        BigDecimal shares = amount.divide(new BigDecimal((String) f.get("nav")), 2, RoundingMode.DOWN);
        boolean hadHoldings = !book(user).holdings.isEmpty();
        Holding h = holding(user, fundCode, "00001", (String) g.get("id"), true);
        h.share = shares;
        h.cost = amount;
        g.put("fundCode", fundCode);
        g.put("fundName", f.get("fundName"));
        g.put("fundShare", money(shares));
        Record r = record(user, "A", "彩金申购", "024", "已付款", fundCode, "00001", amount, "", workday(1));
        return answer(user, hadHoldings, r);
    }

    private Object withDrawGiftYield(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Record last = null;
        for (final Map<String, Object> g : giftAssets(user)) {
            if (!c.p("giftAssetId").isEmpty() && !g.get("id").equals(c.p("giftAssetId"))) continue;
            if (!"BONUS_STATUS01".equals(g.get("status")) || new BigDecimal((String) g.get("totalYiledAmt")).signum() <= 0) continue;
            g.put("status", "BONUS_STATUS03");
            last = record(user, "G", "彩金收益提现", "022", "提现处理中", (String) g.get("fundCode"), "00001",
                    new BigDecimal((String) g.get("totalYiledAmt")), "", workday(2));
            last.undo = () -> g.put("status", "BONUS_STATUS01");
        }
        if (last == null) throw new FundService.Reply("CL_4003", "暂无可提现的彩金收益");
        return answer(user, true, last);
    }
}
