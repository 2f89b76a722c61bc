/*
 * Part of the backend stand-in (see FundService): the endpoints of the launcher, guide and main screens (issue 4):
 * the start image and push tags, the app version offered, the home page (banners, scenes, headlines), the ad of
 * a page, the account summary and the red dots. Data: data/start.json, startIndex.json, startAccount.json.
 */
package fundservice;

import java.util.ArrayList;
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
            List<?> scenes = (List<?>) index.get("scenes");
            String logo = c.p("token").isEmpty() ? "" : String.valueOf(c.user().get("userLogoUrl"));
            return FundService.ok("logoUrl", logo, "imgList", index.get("imgList"), "sceneCount", scenes.size(),
                    "sceneInfo", new ArrayList<Object>(scenes.subList(0, Math.min(HOME_SCENES, scenes.size()))),
                    "headline", index.get("headline"), "adInfo", index.get("adInfo"));
        });
        svc.on("/benmi/account/index", c -> {
            Map<String, Object> user = c.user();
            Map<String, Object> m = FundService.ok("userName", user.get("userName"), "userLogoUrl", user.get("userLogoUrl"));
            m.putAll(account(user));
            m.remove("msgRedIcon");
            // the 点财宝 entry checks these: they follow the account and cards opened on its channel 00001
            AccountApi accounts = svc.api(AccountApi.class);
            m.put("haveAcount", accounts.hasAccount(user, "00001") ? "Y" : "N");
            m.put("haveBank", accounts.cards(user, "00001").isEmpty() ? "N" : "Y");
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
     * other areas may change it (assets, the icons). haveAcount/haveBank come from AccountApi.
     */
    public synchronized Map<String, Object> account(Map<String, Object> user) {
        Map<String, Object> all = map(svc.data("startAccount.json"));
        Map<String, Object> a = map(all.get(String.valueOf(user.get("id"))));
        if (a == null) {
            a = new LinkedHashMap<String, Object>();
            a.put("totalAsset", "0.00");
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
