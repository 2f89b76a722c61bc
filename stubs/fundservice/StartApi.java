/*
 * Part of the backend stand-in (see FundService): the endpoints of the launcher, guide and main screens:
 * the start image and push tags, the app version offered, the home page (banners, CurrentApi's scenes, headlines), the ad of
 * a page, the account summary (its fund and 点财宝 assets from TradeApi) and the red dots. Data: data/start.json,
 * startIndex.json, startAccount.json.
 */
package fundservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartApi {
    /** How many scenes the home page lists; more than that shows its "more" link. */
    static final int HOME_SCENES = 5;

    private final FundService svc;
    /** The version the server offers (start.json "appInfo"); a test may set app_ver / app_status in it. */
    public final Map<String, Object> appInfo;

    public StartApi(FundService svc) {
        this.svc = svc;
        final Map<String, Object> start = map(svc.data("start.json"));
        appInfo = map(start.get("appInfo"));
        svc.on("/base/getStartImg", c -> {
            Map<String, Object> img = map(start.get("startImg"));
            return FundService.ok("imgUrl", img.get("imgUrl"), "destUrl", img.get("destUrl"), "taglist", img.get("taglist"));
        });
        svc.on("/base/getAppInfo", c -> {
            Map<String, Object> m = FundService.ok();
            m.putAll(appInfo);
            return m;
        });
        svc.on("/base/getAdInfo", c -> {
            Map<String, Object> m = FundService.ok();
            Object ad = map(start.get("ads")).get(c.p("pageType"));
            if (ad != null) m.putAll(map(ad));
            return m;
        });
        svc.on("/benmi/indexInfo", c -> {
            Map<String, Object> index = map(svc.data("startIndex.json"));
            CurrentApi current = svc.api(CurrentApi.class);
            List<Map<String, Object>> scenes = current.scenes();
            String logo = c.p("token").isEmpty() ? "" : String.valueOf(c.user().get("userLogoUrl"));
            return FundService.ok("logoUrl", logo, "imgList", index.get("imgList"), "sceneCount", scenes.size(),
                    "sceneInfo", current.sceneRows(scenes.subList(0, Math.min(HOME_SCENES, scenes.size()))),
                    "headline", index.get("headline"), "adInfo", index.get("adInfo"));
        });
        svc.on("/benmi/account/index", c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> m = FundService.ok("userName", user.get("userName"), "userLogoUrl", user.get("userLogoUrl"));
            m.putAll(account(user));
            m.remove("msgRedIcon");
            // the funds and 点财宝 are worth what the user holds; the total adds the in-transit part of the data file
            TradeApi trades = svc.api(TradeApi.class);
            BigDecimal fund = trades.worth(user, false).setScale(2, RoundingMode.HALF_UP);
            BigDecimal benmi = trades.worth(user, true).setScale(2, RoundingMode.HALF_UP);
            m.put("fundAsset", fund.toPlainString());
            m.put("benmiAsset", benmi.toPlainString());
            m.put("totalAsset", fund.add(benmi).add(new BigDecimal((String) m.get("currentAsset"))).toPlainString());
            // the 点财宝 entry checks these: they follow the account and cards opened on its channel 00001
            m.putAll(svc.api(AccountApi.class).flags(user, "00001"));
            return m;
        });
        svc.on("/benmi/account/showRedIcon", c -> {
            Map<String, Object> a = account(c.user());
            boolean news = false;
            for (String icon : new String[] {"credit_icon", "gift_icon", "activity_icon", "discount_icon"}) {
                news |= "Y".equals(a.get(icon));
            }
            return FundService.ok("showRedIcon", news ? "Y" : "N");
        });
        svc.on("/msg/showRedIcon", c -> FundService.ok("showRedIcon", account(c.user()).get("msgRedIcon")));
    }

    /**
     * The account summary of a user (startAccount.json by user id; a new account starts empty). It is kept:
     * other areas may change it (the icons). The fund and 点财宝 assets come from TradeApi, haveAcount/haveBank
     * from AccountApi.
     */
    public synchronized Map<String, Object> account(Map<String, Object> user) {
        Map<String, Object> all = map(svc.data("startAccount.json"));
        Map<String, Object> a = map(all.get(String.valueOf(user.get("id"))));
        if (a == null) {
            a = new LinkedHashMap<String, Object>();
            a.put("currentAsset", "0.00");
            for (String icon : new String[] {"credit_icon", "gift_icon", "activity_icon", "discount_icon", "msgRedIcon"}) {
                a.put(icon, "N");
            }
            all.put(String.valueOf(user.get("id")), a);
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }
}
