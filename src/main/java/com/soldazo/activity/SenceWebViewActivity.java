/*
 * Shows one scene's HTML page in a web view and runs the toolbar around it: like count, comment
 * list, add or remove favourite, and WeChat sharing. init reads the scene id, the page URL and an
 * optional CurrentSceneBean from the intent, loads the page if a URL came with it, then sends the
 * ad request and the toolbarinfo request. Every server call passes HttpVolleyRequest a
 * successListener key (0 toolbar info, 1 like, 2 add, 3 remove, 4 share, 5 ad) and the shared
 * errorListener. Replies write flag, highOpinionCount, isOpptional, pageUrl and the scene texts,
 * and later clicks choose their request from those fields.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.AdInfoBean;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.BadgeView;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomSelfFitNetworkImageView;
import com.soldazo.views.CustomWebView;
import com.soldazo.webview.WebViewContance;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SenceWebViewActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet2.MenuItemClickListener {

    private CustomWebView mWebView;
    private TextView comment;
    private TextView high;
    private BadgeView commentView;
    private BadgeView highCounView;
    private TextView tv_face, tv_comment, tv_order;
    /**
     * True once init has loaded the page from the intent URL. The toolbarinfo reply then does not
     * load its own sceneHtmlUrl, so the page loads only once.
     */
    boolean isFlag;
    private TextView tv_top_title;
    /**
     * id is sent with every scene request and appended to page URLs. When flag is "0", a like
     * click sends type "1" and success raises the count. When isOpptional is "N", a favourite
     * click adds the scene. pageUrl is replaced by sceneHtmlUrl when toolbarinfo succeeds.
     */
    private String id, isOpptional, pageUrl, title, flag, highOpinionCount;
    /**
     * WeChat API handle, created and registered in init. wechatShare sends through it.
     */
    private IWXAPI api;
    private View iv_back_operate;
    ImageView iv_share, iv_right_view;
    CurrentSceneBean sceneBean;
    /**
     * Filled from the intent bean first, then overwritten by the toolbarinfo reply. wechatShare
     * uses them for the share title and description.
     */
    private String sceneDesc, sceneName, shareDetail;

    @Override
    public int getMianLayout() {
        return R.layout.act_webview_sence;
    }

    @Override
    public void findViews() {
        // init uses these views, so these lookups must have run before it.
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        mWebView = (CustomWebView) findViewById(R.id.webView);
        tv_face = (TextView) findViewById(R.id.tv_face);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_order = (TextView) findViewById(R.id.tv_order);
    }

    @Override
    public void init() {
        // Cookie sync starts and session cookies are cleared before the web view is configured and
        // loaded, so the page opens without session cookies left from an earlier visit.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        // Created and registered under the same app id. Share requests fail to reach WeChat if the
        // two differ.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The outline favourite icon shows until the toolbarinfo reply sets the real state.
        iv_right_view.setImageResource(R.drawable.icon_shoucang);
        iv_right_view.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            pageUrl = getIntent().getStringExtra("pageUrl");
            // The bean is optional. Without it, the title and share texts stay null until
            // toolbarinfo answers.
            sceneBean = (CurrentSceneBean) getIntent().getSerializableExtra("sceneBean");
            if (sceneBean != null) {
                sceneDesc = sceneBean.sceneDesc;
                sceneName = sceneBean.sceneName;
                shareDetail = sceneBean.shareDetail;
                // Every "#" is stripped for display, e.g. "#Travel#" shows as "Travel".
                tv_top_title.setText(sceneBean.sceneName.replace("#", ""));
            }
        }
        // Web view settings are applied before any loadUrl, whether here or in the toolbarinfo
        // reply.
        WebViewContance.settingWebView(mWebView, activity);
        if (!TextUtils.isEmpty(pageUrl)) {
            isFlag = true;
            // The query is appended with "?", so pageUrl is expected to carry none of its own. For
            // example, "page.html" with id "42" loads "page.html?type=1&id=42".
            mWebView.loadUrl(pageUrl + "?type=1&id=" + id);
        }
        // The two requests run independently, and their replies arrive through successListener
        // keys 5 and 0 in either order.
        getAdInfo();
        toolbarinfo();
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_view.setOnClickListener(this);
        tv_face.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * 分享弹出的菜单栏
     */
    public void showActionSheet() {
        // The theme is set on the activity before the sheet is built, so the sheet takes the
        // iOS-like style.
        activity.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet2 menuView = new ActionSheet2(activity);
        menuView.setCancelButtonTitle("取消");
        // Item order matters, because onItemClick maps position 0 to the timeline and position 1
        // to a friend chat.
        menuView.addItems("分享到朋友圈", "分享给好友");
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_face:
            // Sends the opposite of the current like state; flag itself changes only when the
            // reply succeeds. Any value other than "0", including null before toolbarinfo has
            // answered, sends "0".
            String likeType;
            if ("0".equals(flag)) {
                likeType = "1";
            } else {
                likeType = "0";
            }
            sceneDoSpcomment(likeType);
            break;
        case R.id.tv_comment:
            // Opens the comment list for this scene. The count on tv_comment here is refreshed
            // only by a toolbarinfo reply.
            Intent intent3 = new Intent(activity, CommentListActivity.class);
            intent3.putExtra("id", id);
            intent3.putExtra("flag", true);
            intent3.putExtra("type", "sceneCommentList");
            startActivity(intent3);
            break;
        case R.id.iv_back_operate:
            finish();
            break;
        case R.id.iv_right_view:
            // "N" sends an add request. Any other value, including null before toolbarinfo has
            // answered, sends a remove request.
            if ("N".equals(isOpptional)) {
                sceneAdd();
            } else {
                sceneRemove();
            }
            break;
        case R.id.iv_share:
            showActionSheet();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Positions follow the addItems order in showActionSheet. Note the swapped argument:
        // position 0 passes 1 (timeline), and position 1 passes 0 (friend).
        switch (itemPosition) {
        case 0:
            wechatShare(1);
            break;
        case 1:
            wechatShare(0);
            break;
        default:
            break;
        }
    }

    /**
     * 微信分享
     * 
     * @param flag
     *            （0:分享到微信好友，1：分享到微信朋友圈）
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link carries only "?id=", without the type=1 the web view adds.
        webpage.webpageUrl = pageUrl + "?id=" + id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A timeline share uses shareDetail as its title. A friend share uses the scene name with
        // "#" removed, or shareDetail while no scene name is known.
        if (1 == flag) {
            msg.title = shareDetail;
        } else {
            msg.title = sceneName == null ? shareDetail : sceneName.replace("#", "");
        }
        msg.description = shareDetail;
        // The thumbnail is decoded from a bundled drawable on every share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon2);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current time in milliseconds, so shares sent at
        // different moments get different transaction strings.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0 targets a single chat session. Any other value targets the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        // The share is reported to the server as soon as sendReq returns, whether or not the user
        // finishes sharing inside WeChat.
        sceneShare();
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, for "" and for non-integers like
     * "3.0", so all of these count as 0, while "12" gives 12.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void toolbarinfo() {
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        params.put("sceneid", id);
        // The token is added only while a user is logged in. A reply with errCode "0012" is
        // treated as needing login.
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        // Key 0. Its reply fills the like, comment and favourite state that onClick reads.
        request.HttpVolleyRequestString(URLs.getTransPath("toolbarinfo"), params, successListener(0), errorListener);
    }

    // 点赞
    private void sceneDoSpcomment(String type) {
        // The progress dialog opened here is closed by the first line of either the success or the
        // error listener.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        params.put("id", id);
        // type is "1" to like or "0" to withdraw, as chosen in onClick from the current flag.
        params.put("type", type);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        request.HttpVolleyRequestString(URLs.getTransPath("sceneDoSpcomment"), params, successListener(1),
                errorListener);
    }

    /**
     * 获取广告位信息
     */
    private void getAdInfo() {
        HttpVolleyRequest<String> request = new HttpVolleyRequest<>(activity);
        HashMap<String, String> params = new HashMap<>();
        // The same page type string is the SharedPreferences key that stores the id of the
        // dismissed ad.
        params.put("pageType", "PTP_AD_PAGE_TYPE05");
        // Unlike the other requests, this one uses the Post variant of HttpVolleyRequest. Its
        // reply is handled under key 5.
        request.HttpVolleyRequestStringPost(URLs.getTransPath("getAdInfo"), params, successListener(5), errorListener);
    }

    // 加自选场景
    private void sceneAdd() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        params.put("id", id);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        // Key 2. A reply with flag "S" marks the scene as a favourite.
        request.HttpVolleyRequestString(URLs.getTransPath("sceneAdd"), params, successListener(2), errorListener);
    }

    // 删自选场景
    private void sceneRemove() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        params.put("id", id);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        // Key 3. A reply with flag "S" marks the scene as not a favourite.
        request.HttpVolleyRequestString(URLs.getTransPath("sceneRemove"), params, successListener(3), errorListener);
    }

    // 场景分享
    private void sceneShare() {
        // Only the token is sent, with no scene id. The reply under key 4 changes nothing on
        // screen.
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        request.HttpVolleyRequestString(URLs.getTransPath("sceneShare"), params, successListener(4), errorListener);
    }

    /**
     * 获取返回值的监听方法
     *
     * @param key 请求类型
     */
    private Response.Listener<String> successListener(final int key) {
        // Each request gets its own listener instance bound to its key. A reply that is not valid
        // JSON only prints a stack trace and leaves every field and view unchanged.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                // The dialog is stopped before parsing, so it closes whichever branch runs,
                // including the JSON failure path.
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                JSONObject jsonObject;
                switch (key) {
                case 0:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String errCode = jsonObject.optString("errCode");
                        String errMsg = jsonObject.optString("errMsg");
                        // An empty or absent errCode means success. "0012" prompts login, and any
                        // other code is shown raw in a toast.
                        if (TextUtils.isEmpty(errCode)) {
                            flag = jsonObject.optString("isRecomendedFlag");
                            highOpinionCount = jsonObject.optString("highOpinionCount");
                            isOpptional = jsonObject.optString("isOpptional");

                            // pageUrl is overwritten here, so later shares use the URL the server
                            // sent rather than the intent's.
                            pageUrl = jsonObject.optString("sceneHtmlUrl");
                            sceneDesc = jsonObject.optString("sceneDesc");
                            sceneName = jsonObject.optString("sceneName");
                            shareDetail = jsonObject.optString("shareDetail");
                            tv_top_title.setText(sceneName.replace("#", ""));
                            // The page loads here only when init had no URL to load.
                            if (!isFlag) {
                                mWebView.loadUrl(pageUrl + "?type=1&id=" + id);
                            }

                            if (TextUtils.isEmpty(highOpinionCount) || "0".equals(highOpinionCount)) {
                                tv_face.setText(highOpinionCount);
                            } else {
                                tv_face.setText(highOpinionCount);
                            }

                            if (TextUtils.isEmpty(jsonObject.optString("commentCount"))
                                    || "0".equals(jsonObject.optString("commentCount"))) {
                                tv_comment.setText(jsonObject.optString("commentCount"));
                            } else {
                                tv_comment.setText(jsonObject.optString("commentCount"));
                            }
                            // "0" shows icon_zan and any other value shows icon_zan1, the same
                            // split onClick uses to pick the next type.
                            if ("0".equals(flag)) {
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null,
                                        getResources().getDrawable(R.drawable.icon_zan), null, null);
                            } else {
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null,
                                        getResources().getDrawable(R.drawable.icon_zan1), null, null);
                            }

                            if ("N".equals(isOpptional)) {
                                iv_right_view.setImageResource(R.drawable.icon_shoucang);
                            } else {
                                iv_right_view.setImageResource(R.drawable.icon_shoucang_x);
                            }
                        } else if ("0012".equals(errCode)) {
                            // Here a login dialog is shown, while the other keys open
                            // LoginActivity directly.
                            AlertDialogUtils.createLoginDialog(SenceWebViewActivity.this.activity);
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String errCode = jsonObject.optString("errCode");
                        if (TextUtils.isEmpty(errCode)) {
                            // The like state flips only after the server accepts the change, so a
                            // failed request leaves the icon and count as they were.
                            flag = "0".equals(flag) ? "1" : "0";
                            if ("0".equals(flag)) {
                                // highOpinionCount is read as a decimal count from the toolbarinfo
                                // reply, a missing or unreadable value counting as 0. flag was
                                // flipped just above, so "0" here means the like was just withdrawn and the
                                // count drops by one, e.g. "5" becomes "4"; otherwise it rises,
                                // e.g. "5" becomes "6".
                                highOpinionCount = (parseCount(highOpinionCount) - 1) + "";
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_zan),
                                        null, null);
                                tv_face.setText("" + highOpinionCount);
                            } else {
                                highOpinionCount = (parseCount(highOpinionCount) + 1) + "";
                                tv_face.setCompoundDrawablesWithIntrinsicBounds(null,
                                        getResources().getDrawable(R.drawable.icon_zan1), null, null);
                                tv_face.setText("" + highOpinionCount);
                            }
                        } else if ("0012".equals(errCode)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String flag = jsonObject.optString("flag");
                        String errCode = jsonObject.optString("errCode");
                        if (TextUtils.isEmpty(errCode)) {
                            // Only a flag of "S" counts as success. isOpptional then becomes "Y",
                            // the filled icon shows, and the next click removes the scene.
                            if ("S".equals(jsonObject.optString("flag"))) {
                                isOpptional = "Y";
                                if ("N".equals(isOpptional)) {
                                    iv_right_view.setImageResource(R.drawable.icon_shoucang);
                                } else {
                                    iv_right_view.setImageResource(R.drawable.icon_shoucang_x);
                                }
                            }
                        } else if ("0012".equals(errCode)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String flag = jsonObject.optString("flag");
                        String errCode = jsonObject.optString("errCode");
                        if (TextUtils.isEmpty(errCode)) {
                            if ("S".equals(jsonObject.optString("flag"))) {
                                // Going back to "N" restores the outline icon, and the next click
                                // adds the scene again.
                                isOpptional = "N";
                                if ("N".equals(isOpptional)) {
                                    iv_right_view.setImageResource(R.drawable.icon_shoucang);
                                } else {
                                    iv_right_view.setImageResource(R.drawable.icon_shoucang_x);
                                }
                            }
                        } else if ("0012".equals(errCode)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String flag = jsonObject.optString("flag");
                        String errCode = jsonObject.optString("errCode");
                        // A successful share reply needs no screen change. Only errors are
                        // surfaced.
                        if (TextUtils.isEmpty(errCode)) {
                            if ("S".equals(jsonObject.optString("flag"))) {
                            }
                        } else if ("0012".equals(errCode)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        jsonObject = new JSONObject(baseData);
                        String flag = jsonObject.optString("flag");
                        String errCode = jsonObject.optString("errCode");
                        if (TextUtils.isEmpty(errCode)) {
                            Gson gson = new Gson();
                            // The whole reply body is mapped onto AdInfoBean.
                            adInfoBean = gson.fromJson(baseData, AdInfoBean.class);

                            // The ad is offered only when its id differs from the one stored on
                            // dismissal. An ad closed once stays hidden until the server sends a
                            // different id.
                            String id = shareSetting.getString("PTP_AD_PAGE_TYPE05", ""); //取出该广告位已关闭过的广告的id
                            if (!id.equals(adInfoBean.id)) {
                                // Only position type "AD_POSITION_TYPE01" with a non-empty image
                                // URL opens the dialog.
                                if ("AD_POSITION_TYPE01".equals(adInfoBean.adPosition)) {
                                    if (!TextUtils.isEmpty(adInfoBean.imgUrl))
                                        createDialogIndex(adInfoBean, activity);
                                } else if ("AD_POSITION_TYPE02".equals(adInfoBean.adPosition)) {

                                }
                            }
                        } else if ("0012".equals(errCode)) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Holds the most recent ad reply parsed under key 5.
     */
    private AdInfoBean adInfoBean;

    public void createDialogIndex(final AdInfoBean adInfoBean, final Context ctx) {
        // The dialog ignores back presses and outside touches. Only the close icon or an image tap
        // dismisses it.
        final CustomDialog dialog = new CustomDialog(ctx, R.style.custom_dialog_style, R.layout.index_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        CustomSelfFitNetworkImageView iv_imgUrl = (CustomSelfFitNetworkImageView) dialog.findViewById(R.id.iv_imgUrl);
        iv_imgUrl.setImageUrl(adInfoBean.imgUrl, App.getInstance().mImageLoader);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing the ad id makes key 5 skip this ad on later visits. commit writes to
                // storage before returning.
                shareSetting.edit().putString("PTP_AD_PAGE_TYPE05", adInfoBean.id).commit();
            }
        });
        iv_imgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Tapping the image also counts as dismissal, and it opens destUrl in
                // WebView3Activity only when one was supplied.
                shareSetting.edit().putString("PTP_AD_PAGE_TYPE05", adInfoBean.id).commit();
                if (!TextUtils.isEmpty(adInfoBean.destUrl)) {
                    Intent intent = new Intent(ctx, WebView3Activity.class);
                    intent.putExtra("pageUrl", adInfoBean.destUrl);
                    intent.putExtra("type", "1");
                    ctx.startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求失败的监听方法
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError baseData) {
            // On failure, only the progress dialog closes. No message is shown, and flag, counts
            // and favourite state keep their earlier values.
            mDialogHelper.stopProgressDialog();
        }
    };
}
