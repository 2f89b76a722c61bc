/*
 * Part of the backend stand-in (see FundService): the endpoints of fund trading I: channels, account opening, bank cards, trade password.
 * Per account it keeps the verified identity, the fund accounts opened (createAccount) or authorised (auth) on each
 * trading channel with their trade passwords, the bank cards bound per channel, and the binding requests waiting for
 * their SMS code (firstBindAuth) or micro-deposit amount (firstSpecialBind). Codes and amounts are "sent" to the
 * stand-in's log. Channels, banks and the accounts that already exist at a channel come from data/trade.json.
 */
package fundservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {
    private final FundService svc;
    private final Map<Object, Holder> holders = new HashMap<Object, Holder>();
    private final Random random = new Random();
    private int applies;

    /** What trading keeps about one account. */
    public static class Holder {
        public String name = "";
        public String idNumber = "";
        /** Trade password of the fund account on each channel code. */
        public final Map<String, String> accounts = new LinkedHashMap<String, String>();
        /** Bound cards: channelCode, bankNo, bankName, bankAccount, mobile. */
        public final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
        /** Card bindings waiting for their second step, by apply_no. */
        final Map<String, Map<String, String>> pending = new HashMap<String, Map<String, String>>();
        /** The last SMS code or micro-deposit amount sent. */
        public String lastCode;
    }

    public AccountApi(FundService svc) {
        this.svc = svc;
        svc.on("/trade/purchaseChannel", c -> purchaseChannel(c));
        svc.on("/trade/getRealName", c -> getRealName(c));
        svc.on("/trade/haveAccount", c -> haveAccount(c));
        svc.on("/trade/auth", c -> auth(c));
        svc.on("/trade/createAccount", c -> createAccount(c));
        svc.on("/trade/firstBindAuth", c -> firstBind(c, false));
        svc.on("/trade/firstSpecialBind", c -> firstBind(c, true));
        svc.on("/trade/secondBindAuth", c -> secondBind(c, false));
        svc.on("/trade/secondSpecialBind", c -> secondBind(c, true));
        svc.on("/trade/getChannelBank", c -> getChannelBank(c));
        svc.on("/trade/getMyBank", c -> FundService.ok("bankList", cards(c.user(), "")));
        svc.on("/trade/getUserBank", c -> FundService.ok("bankList", cards(c.user(), c.p("channelCode"))));
        svc.on("/trade/changePwd", c -> changePwd(c));
    }

    public synchronized Holder holder(Map<String, Object> user) {
        Holder h = holders.get(user.get("id"));
        if (h == null) holders.put(user.get("id"), h = new Holder());
        return h;
    }

    /** Opens a fund account on the channel, as createAccount does (tests use it to start further on). */
    public void openAccount(Map<String, Object> user, String channelCode, String name, String idNumber, String tradePwd) {
        Holder h = holder(user);
        h.name = name;
        h.idNumber = idNumber;
        h.accounts.put(channelCode, tradePwd);
    }

    /** Binds a card on the channel, as the second binding step does. */
    public void bindCard(Map<String, Object> user, String channelCode, String bankNo, String bankAccount, String mobile) {
        Map<String, String> card = new LinkedHashMap<String, String>();
        card.put("channelCode", channelCode);
        card.put("bankNo", bankNo);
        card.put("bankName", (String) bank(bankNo).get(0));
        card.put("bankAccount", bankAccount);
        card.put("mobile", mobile);
        holder(user).cards.add(card);
    }

    public boolean hasAccount(Map<String, Object> user, String channelCode) {
        return holder(user).accounts.containsKey(channelCode);
    }

    public Map<String, String> card(Map<String, Object> user, String channelCode, String bankAccount) {
        for (Map<String, String> card : holder(user).cards) {
            if (card.get("channelCode").equals(channelCode) && card.get("bankAccount").equals(bankAccount)) return card;
        }
        return null;
    }

    /** haveAcount and haveBank ("Y" / "N"): whether the user opened an account on the channel and bound a card there. */
    public Map<String, Object> flags(Map<String, Object> user, String channelCode) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("haveAcount", hasAccount(user, channelCode) ? "Y" : "N");
        m.put("haveBank", cards(user, channelCode).isEmpty() ? "N" : "Y");
        return m;
    }

    /** Fails with the message the app shows unless the account on the channel has this trade password. */
    public void checkTradePwd(Map<String, Object> user, String channelCode, String tradePwd) throws FundService.Reply {
        String pwd = holder(user).accounts.get(channelCode);
        if (pwd == null) throw new FundService.Reply("CL_8894", "您还未开通该渠道的基金账户");
        if (!pwd.equals(tradePwd)) throw new FundService.Reply("CL_2001", "交易密码错误，请重新输入");
    }

    /** JPush tags that follow the account's trading state. */
    public List<Object> tags(Map<String, Object> user) {
        Holder h = holder(user);
        List<Object> tags = new ArrayList<Object>();
        if (!h.accounts.isEmpty()) tags.add(tag("fund_account"));
        if (!h.cards.isEmpty()) tags.add(tag("bank_card"));
        return tags;
    }

    static Map<String, Object> tag(String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tag", name);
        return m;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> trade() {
        return (Map<String, Object>) svc.data("trade.json");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> channels() {
        return (List<Map<String, Object>>) trade().get("channels");
    }

    Map<String, Object> channel(String code) throws FundService.Reply {
        for (Map<String, Object> ch : channels()) {
            if (ch.get("channelCode").equals(code)) return ch;
        }
        throw new FundService.Reply("CL_8897", "交易渠道不存在");
    }

    @SuppressWarnings("unchecked")
    List<Object> bank(String bankNo) {
        List<Object> b = (List<Object>) ((Map<String, Object>) trade().get("banks")).get(bankNo);
        return b != null ? b : java.util.Arrays.<Object>asList("银行" + bankNo, "", "0");
    }

    private Object purchaseChannel(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> ch : channels()) {
            String code = (String) ch.get("channelCode");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("channelCode", code);
            m.put("channelName", ch.get("channelName"));
            m.putAll(flags(user, code));
            list.add(m);
        }
        return FundService.ok("channelList", list);
    }

    private Object getRealName(FundService.Call c) throws FundService.Reply {
        Holder h = holder(c.user());
        if (h.name.isEmpty()) throw new FundService.Reply("CL_8896", "您还未进行身份认证，请先开户");
        return FundService.ok("name", h.name, "idNumber", h.idNumber);
    }

    /** The account already opened at the channel for this ID number outside the app, if any. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> channelAccount(String channelCode, String idNumber) {
        for (Object o : (List<Object>) trade().get("channelAccounts")) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (a.get("channelCode").equals(channelCode) && ((String) a.get("idNumber")).equalsIgnoreCase(idNumber)) return a;
        }
        return null;
    }

    /** Fails when the identity differs from the one this account verified or belongs to another account. */
    private void checkIdentity(Holder h, String name, String idNumber, String takenCode) throws FundService.Reply {
        if (name.isEmpty() || idNumber.isEmpty()) throw new FundService.Reply("CL_8891", "请输入姓名和身份证号码");
        if (!h.idNumber.isEmpty() && !(h.idNumber.equalsIgnoreCase(idNumber) && h.name.equals(name))) {
            throw new FundService.Reply("CL_8891", "身份信息与您已认证的身份不一致");
        }
        synchronized (this) {
            for (Holder other : holders.values()) {
                if (other != h && other.idNumber.equalsIgnoreCase(idNumber)) {
                    throw new FundService.Reply(takenCode, "您的身份信息已经绑定其他来点财账户");
                }
            }
        }
    }

    private Object haveAccount(FundService.Call c) throws FundService.Reply {
        Holder h = holder(c.user());
        String name = c.p("userName"), idNumber = c.p("idNumber"), channelCode = c.p("channelCode");
        channel(channelCode);
        checkIdentity(h, name, idNumber, "CL_8890");
        Map<String, Object> existing = channelAccount(channelCode, idNumber);
        if (existing != null && !existing.get("name").equals(name)) throw new FundService.Reply("CL_8891", "姓名与身份证号码不符");
        boolean have = h.accounts.containsKey(channelCode) || existing != null;
        return FundService.ok("haveChannelAccount", have ? "Y" : "N", "userName", name, "idNumber", idNumber);
    }

    private Object auth(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Holder h = holder(user);
        String channelCode = c.p("channelCode"), name = c.p("name"), idNumber = c.p("idNumber");
        checkIdentity(h, name, idNumber, "CL_8889");
        if (!h.accounts.containsKey(channelCode)) {
            Map<String, Object> existing = channelAccount(channelCode, idNumber);
            if (existing == null) throw new FundService.Reply("CL_8894", "该渠道下没有您的基金账户");
            if (!existing.get("tradePwd").equals(c.p("trade_pwd"))) throw new FundService.Reply("CL_2001", "交易密码错误，请重新输入");
            openAccount(user, channelCode, name, idNumber, c.p("trade_pwd"));
        }
        checkTradePwd(user, channelCode, c.p("trade_pwd"));
        return FundService.ok("haveBank", cards(user, channelCode).isEmpty() ? "N" : "Y", "taglist", tags(user));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> json(FundService.Call c, String param) throws FundService.Reply {
        try {
            return (Map<String, Object>) Json.parse(c.p(param));
        } catch (RuntimeException e) {
            throw new FundService.Reply("9998", "参数" + param + "格式错误");
        }
    }

    static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString().trim();
    }

    private Object createAccount(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Holder h = holder(user);
        Map<String, Object> info = json(c, "accountInfo");
        String channelCode = c.p("channelCode"), name = s(info, "name"), idNumber = s(info, "car_no"), pwd = s(info, "trade_pwd");
        channel(channelCode);
        checkIdentity(h, name, idNumber, "CL_8890");
        if (!pwd.matches("[0-9A-Za-z]{6,20}")) throw new FundService.Reply("CL_2002", "交易密码为6-20位数字和字母");
        if (h.accounts.containsKey(channelCode) || channelAccount(channelCode, idNumber) != null) {
            throw new FundService.Reply("CL_8895", "您在该渠道已有基金账户，请直接授权");
        }
        openAccount(user, channelCode, name, idNumber, pwd);
        return FundService.ok("flag", "S", "taglist", tags(user));
    }

    private Object firstBind(FundService.Call c, boolean special) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Holder h = holder(user);
        Map<String, Object> info = json(c, "firstBindInfo");
        String channelCode = c.p("channelCode"), bankId = s(info, "bank_id"), cardNo = s(info, "bank_card_no");
        if (!hasAccount(user, channelCode)) throw new FundService.Reply("CL_8894", "您还未开通该渠道的基金账户");
        if (!(h.name.equals(s(info, "investor_name")) && h.idNumber.equalsIgnoreCase(s(info, "identity_no")))) {
            throw new FundService.Reply("CL_8891", "持卡人身份信息与开户信息不一致");
        }
        if (!((List<?>) channel(channelCode).get("banks")).contains(bankId)) {
            throw new FundService.Reply("CL_8897", "该渠道暂不支持此银行");
        }
        if (card(user, channelCode, cardNo) != null) throw new FundService.Reply("CL_8898", "该银行卡已绑定");
        Map<String, String> apply = new HashMap<String, String>();
        String applyNo;
        synchronized (this) {
            applyNo = "AP" + (100001 + applies++);
        }
        apply.put("token", Long.toHexString(random.nextLong()));
        apply.put("bank_id", bankId);
        apply.put("bank_card_no", cardNo);
        apply.put("mobile", s(info, "mobile"));
        apply.put("channelCode", channelCode);
        apply.put("special", String.valueOf(special));
        if (special) {
            h.lastCode = new BigDecimal(1 + random.nextInt(99)).movePointLeft(2).toPlainString();
            FundService.log("micro-deposit of " + h.lastCode + " yuan sent to card " + cardNo);
        } else {
            h.lastCode = String.format("%06d", random.nextInt(1000000));
            FundService.log("SMS code " + h.lastCode + " sent to " + s(info, "mobile"));
        }
        apply.put("code", h.lastCode);
        h.pending.put(applyNo, apply);
        return FundService.ok("token", apply.get("token"), "apply_no", applyNo);
    }

    private Object secondBind(FundService.Call c, boolean special) throws FundService.Reply {
        Map<String, Object> user = c.user();
        Holder h = holder(user);
        Map<String, Object> info = json(c, "secondBindInfo");
        Map<String, String> apply = h.pending.get(s(info, "apply_no"));
        if (apply == null || !apply.get("token").equals(s(info, "token")) || !apply.get("channelCode").equals(c.p("channelCode"))
                || !apply.get("bank_card_no").equals(s(info, "bank_card_no")) || !apply.get("special").equals(String.valueOf(special))) {
            throw new FundService.Reply("CL_8899", "绑卡申请已失效，请重新获取验证码");
        }
        String code = s(info, "valid_code");
        boolean right;
        try {
            right = special ? new BigDecimal(code).compareTo(new BigDecimal(apply.get("code"))) == 0 : code.equals(apply.get("code"));
        } catch (NumberFormatException e) {
            right = false;
        }
        if (!right) throw new FundService.Reply("CL_8893", special ? "划款金额不正确" : "验证码错误");
        h.pending.remove(s(info, "apply_no"));
        bindCard(user, apply.get("channelCode"), apply.get("bank_id"), apply.get("bank_card_no"), apply.get("mobile"));
        return FundService.ok("flag", "S", "taglist", tags(user));
    }

    private Object getChannelBank(FundService.Call c) throws FundService.Reply {
        c.user();
        List<Object> list = new ArrayList<Object>();
        for (Object no : (List<?>) channel(c.p("channelCode")).get("banks")) {
            List<Object> b = bank((String) no);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("bankno", no);
            m.put("banknm", b.get(0));
            m.put("descquota", b.get(1));
            m.put("limtAmt", b.get(2));
            list.add(m);
        }
        return FundService.ok("bankList", list);
    }

    /** The cards bound on the channel ("" = every card once) in the bank list shape. */
    public List<Object> cards(Map<String, Object> user, String channelCode) {
        List<Object> list = new ArrayList<Object>();
        List<String> seen = new ArrayList<String>();
        for (Map<String, String> card : holder(user).cards) {
            if (channelCode.isEmpty() ? seen.contains(card.get("bankAccount")) : !card.get("channelCode").equals(channelCode)) continue;
            seen.add(card.get("bankAccount"));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("bankNo", card.get("bankNo"));
            m.put("bankHeadOffice", card.get("bankName"));
            m.put("bankAccount", card.get("bankAccount"));
            m.put("banknm", card.get("bankName"));
            m.put("limtAmt", bank(card.get("bankNo")).get(2));
            list.add(m);
        }
        return list;
    }

    private Object changePwd(FundService.Call c) throws FundService.Reply {
        Map<String, Object> user = c.user();
        String channelCode = c.p("channelCode");
        if (!hasAccount(user, channelCode)) throw new FundService.Reply("CL_8894", "您还未开通该渠道的基金账户");
        if (!holder(user).accounts.get(channelCode).equals(c.p("old_trade_pwd"))) {
            throw new FundService.Reply("CL_2001", "原交易密码错误");
        }
        if (!c.p("new_trade_pwd").matches("[0-9A-Za-z]{6,20}")) throw new FundService.Reply("CL_2002", "交易密码为6-20位数字和字母");
        holder(user).accounts.put(channelCode, c.p("new_trade_pwd"));
        return FundService.ok("flag", "S");
    }
}
