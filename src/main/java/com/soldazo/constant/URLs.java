/*
 * Resolves short request names to full server addresses for the fund service client. A static
 * initializer fills the shared transMap with name-to-path pairs once, when the class is first
 * initialized. getTransPath then prepends the fixed root to the path found under a given name. For
 * example, the key "login" yields ROOT_URl followed by "/user/login". Because the map is public
 * static state, any entry added or replaced at runtime changes what every later lookup returns.
 */
package com.soldazo.constant;

import com.soldazo.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名：URLs
 * <p>
 * 功能：服务器访问地址路径
 */
public class URLs implements Serializable {

    /**
     * Base address with no trailing slash. Every path stored in transMap begins with "/", so
     * simple concatenation in getTransPath produces exactly one separator between root and path. A
     * path added without a leading slash would be glued directly onto "fundService".
     */
    public static final String ROOT_URl = "https://api.fundservice.example/fundService";
    /**
     * The class declares no instance fields, and static fields such as transMap and ROOT_URl are
     * never written during serialization. A serialized URLs instance therefore carries none of the
     * route table.
     */
    private static final long serialVersionUID = -4884584597210873945L;
    /**
     * Keys are the request names callers pass to getTransPath, and values are path suffixes
     * relative to ROOT_URl. The field is public and not final, so other code can add, replace or
     * remove entries, or swap the whole map. getTransPath reads whatever the map holds at the time
     * of the call.
     */
    public static Map<String, String> transMap = new HashMap<String, String>();

    static {
        // Entries are inserted in source order when the class initializes. Because HashMap keeps
        // one value per key, a later put with an existing key silently replaces the earlier value.
        // Each key must therefore be unique across the whole block, even where two paths share the
        // same last segment.
        transMap.put("sendRegisterVCode", "/user/sendRegisterVCode");
        transMap.put("submitRegisterVCode", "/user/submitRegisterVCode");
        transMap.put("register", "/user/register");
        transMap.put("login", "/user/login");
        transMap.put("logout", "/user/logout");
        transMap.put("sendPwdResetVCode", "/user/sendPwdResetVCode");
        transMap.put("submitResetVCode", "/user/submitResetVCode");
        transMap.put("changePwd", "/user/changePwd");
        transMap.put("resetPwd", "/user/resetPwd");
        transMap.put("updateInfo", "/user/updateInfo");
        transMap.put("feedback", "/user/feedback");
        // Keys do not encode the path prefix. "fundCompare" resolves under /netWorth, not
        // /fundInfo, so the key alone does not tell which server module handles the request.
        transMap.put("fundCompare", "/netWorth/fundCompare");
        transMap.put("getHotFundList", "/fundInfo/getHotFundList");
        transMap.put("fundQuery", "/fundInfo/fundQuery");
        transMap.put("getAllTopics", "/fundInfo/getAllTopics");
        transMap.put("getTopicFunds", "/fundInfo/getTopicFunds");
        transMap.put("searchFund", "/fundInfo/searchFund");
        // Same key and value as the line above. The second put replaces the entry with an
        // identical path, so the map still holds a single "searchFund" entry and lookups are
        // unchanged.
        transMap.put("searchFund", "/fundInfo/searchFund");
        transMap.put("getTypeList", "/fundInfo/getTypeList");
        transMap.put("getCompany", "/fundInfo/getCompany");
        transMap.put("getFundType", "/fundInfo/getFundType");
        transMap.put("getBasicInfo", "/fundInfo/getBasicInfo");
        // The key and path keep the spelling "getPerformace" exactly as written. A caller must
        // pass this exact string; "getPerformance" would not match.
        transMap.put("getPerformace", "/performance/getPerformace");
        transMap.put("getRetrace", "/netWorth/getRetrace");
        transMap.put("getAccessToken", "/weiXin/getAccessToken");
        transMap.put("getUserInfo", "/weiXin/getUserInfo");
        transMap.put("loginByWeiXin", "/weiXin/loginByWeiXin");
        transMap.put("sendNewPhoneVCode", "/user/sendNewPhoneVCode");
        transMap.put("submitNewPhoneVCode", "/user/submitNewPhoneVCode");
        transMap.put("bindPhone", "/weiXin/bindPhone");
        // "loginByWeiXin" is already put a few lines earlier with the same path. This put
        // overwrites it with an equal value, leaving one entry.
        transMap.put("loginByWeiXin", "/weiXin/loginByWeiXin");
        // The key names and paths differ in shape here. "addOptFund" maps to /opt/fund/add and
        // "cancelOptFund" maps to /opt/fund/remove, so renaming a path never requires changing the
        // key callers use.
        transMap.put("addOptFund", "/opt/fund/add");
        transMap.put("cancelOptFund", "/opt/fund/remove");
        // The star and list operations for the same fund watch-list feature live under the
        // /opptional prefix, while add and remove use /opt/fund. Callers reach both through keys
        // only.
        transMap.put("setStarFund", "/opptional/setStarFund");
        transMap.put("cancelStarFund", "/opptional/cancelStarFund");
        transMap.put("getOptFundList", "/opptional/getOptFundList");
        transMap.put("getOptFundInfo", "/opptional/getOptFundInfo");
        transMap.put("getFundDetail", "/fundInfo/getFundDetail");
        transMap.put("getYieldCurve", "/netWorth/getYieldCurve");
        transMap.put("getStockList", "/fundStock/getStockList");
        transMap.put("getCompanyInfo", "/companyInfo/getCompanyInfo");
        transMap.put("getHistoryList", "/netWorth/getHistoryList");
        transMap.put("getFundManager", "/managerInfo/getFundManager");
        transMap.put("getManagerInfo", "/managerInfo/getManagerInfo");
        transMap.put("fundSelector", "/fundInfo/fundSelector");
        transMap.put("getGradeInfo", "/fundInfo/getGradeInfo");
        transMap.put("getIndexTopicFunds", "/fundInfo/getIndexTopicFunds");
        transMap.put("getHotestTopic", "/fundInfo/getHotestTopic");
        transMap.put("purchaseChannel", "/trade/purchaseChannel");
        transMap.put("haveAccount", "/trade/haveAccount");
        transMap.put("createAccount", "/trade/createAccount");
        transMap.put("getChannelBank", "/trade/getChannelBank");
        transMap.put("firstBindAuth", "/trade/firstBindAuth");
        transMap.put("secondBindAuth", "/trade/secondBindAuth");
        transMap.put("getRealName", "/trade/getRealName");
        transMap.put("getUserBank", "/trade/getUserBank");
        transMap.put("auth", "/trade/auth");
        transMap.put("getAmtRange", "/trade/getAmtRange");
        transMap.put("purchase", "/trade/purchase");
        transMap.put("getRiskTopics", "/riskAssess/getRiskTopics");
        transMap.put("submitGrade", "/riskAssess/submitGrade");
        transMap.put("getMyBank", "/trade/getMyBank");
        transMap.put("getTradeHistory", "/trade/getTradeHistory");
        transMap.put("getSpecialTrade", "/trade/getSpecialTrade");
        transMap.put("cancelTrade", "/trade/cancelTrade");
        transMap.put("getMyAsset", "/asset/getMyAsset");
        transMap.put("getAssetDetail", "/asset/getAssetDetail");
        transMap.put("getBenmiAssetDetail", "/asset/getBenmiAssetDetail");
        transMap.put("redeem", "/trade/redeem");
        // "tradePwd" points at /trade/changePwd, which is a different path from the "changePwd"
        // entry for /user/changePwd. The two are kept apart because a single key cannot map to
        // both.
        transMap.put("tradePwd", "/trade/changePwd");
        transMap.put("changeBonusType", "/trade/changeBonusType");
        transMap.put("getDailyYield", "/asset/getDailyYield");
        transMap.put("charge", "/trade/charge");
        transMap.put("withDraw", "/trade/withDraw");
        // The key "withDrawGiftYield" is put again near the end of the block with the same path.
        // The later put replaces this entry with an equal value.
        transMap.put("withDrawGiftYield", "/trade/withDrawGiftYield");
        transMap.put("joinActivity", "/activity/joinActivity");
        transMap.put("getActivityFund", "/activity/getActivityFund");
        transMap.put("reAssessFlag", "/riskAssess/reAssessFlag");
        transMap.put("getActivityList", "/activity/getActivityList");
        transMap.put("purActFund", "/activity/purActFund");
        transMap.put("getActPersonNum", "/activity/getActPersonNum");
        transMap.put("setActIcoFlag", "/activity/setActIcoFlag");
        transMap.put("getAppInfo", "/base/getAppInfo");
        transMap.put("getCurDiscount", "/discount/getCurDiscount");
        transMap.put("activate", "/discount/activate");
        transMap.put("getHisDiscount", "/discount/getHisDiscount");
        transMap.put("secondSpecialBind", "/trade/secondSpecialBind");
        transMap.put("firstSpecialBind", "/trade/firstSpecialBind");
        transMap.put("getTradeRule", "/trade/getTradeRule");
        transMap.put("getMsgInfo", "/msg/getMsgInfo");
        transMap.put("showRedIcon", "/msg/showRedIcon");
        transMap.put("getMyMessages", "/msg/getMyMessages");
        transMap.put("getMsgContent", "/msg/getMsgContent");
        transMap.put("setAllRead", "/msg/setAllRead");
        // Several modules expose an endpoint with the same last segment. /feedback/showRedIcon
        // needs its own key because "showRedIcon" already maps to /msg/showRedIcon, and reusing
        // that key would overwrite the message entry.
        transMap.put("showFeedBackIcon", "/feedback/showRedIcon");
        transMap.put("getMyReplyList", "/feedback/getMyReplyList");
        transMap.put("getDetail", "/feedback/getDetail");
        transMap.put("feedSetAllRead", "/feedback/setAllRead");
        transMap.put("getStartImg", "/base/getStartImg");
        transMap.put("getAdInfo", "/base/getAdInfo");
        transMap.put("getBackground", "/project/getBackground");
        transMap.put("query", "/project/query");
        // "getDetail" is already taken by /feedback/getDetail, so the project detail path gets the
        // distinct key "getDetailPTP".
        transMap.put("getDetailPTP", "/project/getDetail");
        transMap.put("getPlatformInfo", "/project/getPlatformInfo");
        transMap.put("searchPlatform", "/project/searchPlatform");
        transMap.put("getPlatformProject", "/project/getPlatformProject");
        transMap.put("getRecommendList", "/project/getRecommendList");
        transMap.put("gotoInvest", "/project/gotoInvest");
        // The short generic keys "add" and "cancel" resolve to the PTP watch-list paths
        // /ptp/opt/add and /ptp/opt/cancel. A lookup with these keys always lands there, unless a
        // later put reuses them.
        transMap.put("add", "/ptp/opt/add");
        transMap.put("cancel", "/ptp/opt/cancel");
        transMap.put("getPlatformList", "/ptp/opt/getPlatformList");
        transMap.put("getProjectList", "/ptp/opt/getProjectList");
        transMap.put("accountInfo", "/ptp/rebate/accountInfo");
        transMap.put("withDrawRebate", "/ptp/rebate/withDraw");
        transMap.put("total", "/ptp/asset/total");
        transMap.put("assetDetail", "/ptp/asset/detail");
        transMap.put("history", "/ptp/trade/history");
        transMap.put("ptpTradeDetail", "/ptp/trade/detail");
        transMap.put("bidedList", "/ptp/trade/bidedList");
        transMap.put("getPtpDiscount", "/ptp/discount/get");
        transMap.put("activatePtp", "/ptp/discount/activate");
        transMap.put("usable", "/ptp/discount/usable");
        transMap.put("consume", "/ptp/discount/consume");
        transMap.put("withDrawPtp", "/ptp/discount/withdraw");
        // The benmi entries mix two layouts, /benmi/credit/... and /benmi/... directly. Each key
        // fixes which one a call reaches.
        transMap.put("benmiTotal", "/benmi/credit/total");
        transMap.put("benmiSign", "/benmi/sign");
        transMap.put("benmiDetail", "/benmi/credit/detail");
        transMap.put("benmiShowRedIcon", "/benmi/credit/showRedIcon");
        //benmi/credit/setRedIcon
        transMap.put("benmiSetRedIcon", "/benmi/credit/setRedIcon");
        //benmi/signHistory
        transMap.put("signHistory", "/benmi/signHistory");
        //base/shareInfo
        transMap.put("shareInfo", "/base/shareInfo");
        // Unlike its neighbours, this entry has no path comment above it. Its key still follows
        // the same rule: the stored value is appended to ROOT_URl.
        transMap.put("getIndexImg", "/base/getIndexImg");
        //benmi/account/index
        transMap.put("index", "/benmi/account/index");
        //benmi/account/showRedIcon
        transMap.put("showAccRedIcon", "/benmi/account/showRedIcon");
        //current/list
        transMap.put("currentList", "/current/list");
        //current/detail
        transMap.put("currentDetail", "/current/detail");

        //opt/current/add

        transMap.put("addCurrent", "/opt/current/add");
        //opt/current/remove

        transMap.put("cancelCurrent", "/opt/current/remove");
        //current/opt/list

        transMap.put("currentOpt", "/current/opt/list");
        //current/scene/list

        transMap.put("currentScene", "/current/scene/list");
        //current/scene/products

        transMap.put("currentProducts", "/current/scene/products");
        //base/article/list

        transMap.put("articleList", "/base/article/list");
        //base/help/articles

        transMap.put("articles", "/base/help/articles");
        //benmi/recommnedInfo

        transMap.put("recommnedInfo", "/benmi/recommnedInfo");
        //benmi/topicInfo

        transMap.put("topicInfo", "/benmi/topicInfo");

        //benmi/discount/get

        transMap.put("getBenMiDiscount", "/benmi/discount/get");
        //benmi/discount/activate

        transMap.put("activateBenMi", "/benmi/discount/activate");
        //benmi/discount/usable

        transMap.put("usableBenMi", "/benmi/discount/usable");
        //benmi/indexInfo

        transMap.put("indexInfo", "/benmi/indexInfo");
        //base/article/helplist

        transMap.put("helplist", "/base/article/helplist");

        //search/keyword

        transMap.put("keyword", "/search/keyword");

        // "more" maps to /search/keyword/more. The key carries no hint of the search module, so it
        // is only meaningful alongside the "keyword" entry just above.
        transMap.put("more", "/search/keyword/more");

        // "addPtp" resolves to /opt/ptp/add, which is a different route from the "add" key's
        // /ptp/opt/add. The segment order is swapped, and each key reaches only its own path.
        transMap.put("addPtp", "/opt/ptp/add");
        //opt/ptp/remove

        transMap.put("removePtp", "/opt/ptp/remove");

        //current/addComment

        transMap.put("addCurrentComment", "/current/addComment");

        //current/commentList

        transMap.put("commentCurrentList", "/current/commentList");

        //project/commentList

        transMap.put("commentPtpList", "/project/commentList");

        //	project/addComment

        transMap.put("addPtpComment", "/project/addComment");

        //current/getMySpcomment

        transMap.put("getMySpcomment", "/current/getMySpcomment");

        //current/doSpcomment

        transMap.put("doSpcomment", "/current/doSpcomment");

        //project/getMySpcomment

        transMap.put("getPtpMySpcomment", "/project/getMySpcomment");

        //project/doSpcomment

        transMap.put("doPtpSpcomment", "/project/doSpcomment");

        //comment/doHighOpinion

        transMap.put("doHighOpinion", "/comment/doHighOpinion");

        //comment/detail

        transMap.put("detail", "/comment/detail");

        //comment/reply

        transMap.put("reply", "/comment/reply");

        //comment/remove

        transMap.put("removeComment", "/comment/remove");

        //fundInfo/getMySpcomment

        transMap.put("getFundMySpcomment", "/fundInfo/getMySpcomment");

        //fundInfo/doSpcomment

        transMap.put("doFundSpcomment", "/fundInfo/doSpcomment");

        //fundInfo/commentList

        transMap.put("commentFundList", "/fundInfo/commentList");

        //fundInfo/addComment

        transMap.put("addFundComment", "/fundInfo/addComment");

        //current/optlist

        transMap.put("optCurrentlist", "/current/optlist");

        //project/optlist

        transMap.put("optPtplist", "/project/optlist");

        //fundInfo/optlist

        transMap.put("optFundlist", "/fundInfo/optlist");

        //search/current

        transMap.put("currentSearch", "/search/current");

        //search/fund

        transMap.put("fundSearch", "/search/fund");

        //search/ptp

        transMap.put("ptpSearch", "/search/ptp");

        //insurance/list

        transMap.put("insuranceList", "/insurance/list");

        //insurance/insurtypes

        transMap.put("insurtypes", "/insurance/insurtypes");

        //insurance/usertypes

        transMap.put("usertypes", "/insurance/usertypes");

        //insurance/companys

        transMap.put("companys", "/insurance/companys");

        //search/insurance

        transMap.put("insuranceSearch", "/search/insurance");

        //insurance/detail

        transMap.put("insuranceDetail", "/insurance/detail");

        //opt/insurance/add

        transMap.put("insuranceAdd", "/opt/insurance/add");

        //opt/insurance/remove

        transMap.put("insuranceRemove", "/opt/insurance/remove");

        //insurance/getMySpcomment

        transMap.put("getMyBxSpcomment", "/insurance/getMySpcomment");

        //insurance/doSpcomment

        transMap.put("doSpBxcomment", "/insurance/doSpcomment");

        //insurance/addComment

        transMap.put("addInsuranceComment", "/insurance/addComment");

        //insurance/commentList

        transMap.put("commentInsuranceList", "/insurance/commentList");

        //insurance/optlist

        transMap.put("optInsurancelist", "/insurance/optlist");

        //current/gotoShare

        transMap.put("currentGotoShare", "/current/gotoShare");

        //current/submitShare

        transMap.put("currentSubmitShare", "/current/submitShare");

        //current/shareList

        transMap.put("currentShareList", "/current/shareList");

        //orderShare/detail

        transMap.put("orderShareDetail", "/orderShare/detail");

        //orderShare/addComment

        transMap.put("addOrderComment", "/orderShare/addComment");

        //orderShare/commentList

        transMap.put("orderCommentList", "/orderShare/commentList");

        //orderShare/myList

        transMap.put("orderMyList", "/orderShare/myList");

        //orderShare/herList

        transMap.put("orderHerList", "/orderShare/herList");

        //fundInfo/gotoShare

        transMap.put("fundGotoShare", "/fundInfo/gotoShare");

        //fundInfo/submitShare

        transMap.put("fundSubmitShare", "/fundInfo/submitShare");

        //fundInfo/shareList

        transMap.put("fundShareList", "/fundInfo/shareList");


        //project/gotoShare

        transMap.put("projectGotoShare", "/project/gotoShare");

        //project/submitShare

        transMap.put("projectSubmitShare", "/project/submitShare");

        //project/shareList

        transMap.put("projectShareList", "/project/shareList");


        //feedback/submit

        transMap.put("feedbackSubmit", "/feedback/submit");

        //feedback/myfeedback

        transMap.put("myfeedback", "/feedback/myfeedback");

        //feedback/detail

        transMap.put("feedbackDetail", "/feedback/detail");

        //comment/allList

        transMap.put("commentAllList", "/comment/allList");

        //orderShare/allList

        transMap.put("orderShareAllList", "/orderShare/allList");

        //platform/list

        transMap.put("platformList", "/platform/list");

        //platform/detail

        transMap.put("platformDetail", "/platform/detail");

        //opt/platform/add

        transMap.put("platformAdd", "/opt/platform/add");

        //opt/platform/remove

        transMap.put("platformRemove", "/opt/platform/remove");

        //platform/commentList

        transMap.put("platformCommentList", "/platform/commentList");

        //platform/addComment

        transMap.put("platformAddComment", "/platform/addComment");

        //platform/getMySpcomment

        transMap.put("platformMySpcomment", "/platform/getMySpcomment");

        //platform/doSpcomment

        transMap.put("platformDoSpcomment", "/platform/doSpcomment");

        //platform/shareList

        transMap.put("platformShareList", "/platform/shareList");

        //platform/optlist

        transMap.put("platformOptlist", "/platform/optlist");

        //scene/list

        transMap.put("sceneList", "/scene/list");

        //scene/tag

        transMap.put("sceneTag", "/scene/tag");

        //scene/toolbarinfo

        transMap.put("toolbarinfo", "/scene/toolbarinfo");

        //scene/commentList

        transMap.put("sceneCommentList", "/scene/commentList");

        //scene/addComment

        transMap.put("sceneAddComment", "/scene/addComment");

        //scene/doSpcomment

        transMap.put("sceneDoSpcomment", "/scene/doSpcomment");

        //opt/scene/add

        transMap.put("sceneAdd", "/opt/scene/add");

        //opt/scene/remove

        transMap.put("sceneRemove", "/opt/scene/remove");

        //scene/optlist

        transMap.put("sceneOptlist", "/scene/optlist");

        //asset/giftAssetlist

        transMap.put("giftAssetlist", "/asset/giftAssetlist");

        //activity/purGiftFund

        transMap.put("purGiftFund", "/activity/purGiftFund");

        //trade/withDrawGiftYield

        transMap.put("withDrawGiftYield", "/trade/withDrawGiftYield");

        //asset/giftAssetInfo

        transMap.put("giftAssetInfo", "/asset/giftAssetInfo");

        //scene/share

        transMap.put("sceneShare", "/scene/share");
    }

    /**
     * Returns the same fixed root that getTransPath prefixes to every path. It has no dependence
     * on transMap.
     */
    public static String getRootUrl() {
        return ROOT_URl;
    }

    /**
     * Builds the full address for a request name by appending the mapped path to ROOT_URl. The map
     * is read at call time, so entries changed after class initialization are reflected.
     */
    public static String getTransPath(String pathKey) {
        // A fresh buffer per call keeps each result independent. The root is always appended
        // first, so every returned string starts with ROOT_URl.
        StringBuffer result = new StringBuffer();
        result.append(ROOT_URl);
        // HashMap.get returns null for an unknown or null key, and StringBuffer.append of a null
        // String appends the four characters "null". For example, getTransPath("nope") returns
        // ROOT_URl followed by "null" rather than throwing, so callers cannot detect a missing key
        // from an exception.
        result.append(transMap.get(pathKey));
        // Hands the tag "getTransPath" and the finished address to Logger.e before returning, so
        // each resolution, including unknown keys, passes through that call.
        Logger.e("getTransPath", result.toString());
        return result.toString();
    }
}
