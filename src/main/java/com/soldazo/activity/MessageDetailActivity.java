/*
 * Shows one message, taking its title, tag and date from the MessageBean passed in the Intent and
 * fetching its body from the server. init reads the bean, configures the WebView and calls
 * getMsgContent, which posts the user token and three bean ids. On success the body always goes
 * into messageDetail; if it matches an HTML tag pattern, the WebView renders it and the plain
 * scroll view is hidden, otherwise the scroll view is shown. An errCode of "0012" opens a dialog
 * leading to LoginActivity, and any other code shows errMsg.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.MessageBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.NNWebViewClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
@SuppressLint("NewApi")
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private MessageBean messageBean;
    private TextView tv_top_title;
    private View iv_back_operate;
    private Button iv_right_operate;
    private TextView tv_createdDate;
    private TextView tv_title;
    private TextView messageDetail;
    private WebView mWebView;
    private String msgContent;
    private ScrollView sv_send;
    // 消息内容是否包含HTML标签
    boolean flag;

    @Override
    public int getMianLayout() {
        return R.layout.act_message_detail;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        messageDetail = (TextView) findViewById(R.id.messageDetail);
        tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        mWebView = (WebView) findViewById(R.id.mWebView);
        sv_send = (ScrollView) findViewById(R.id.sv_send);
    }

    @Override
    public void init() {
        tv_top_title.setText("消息详情");
        if (getIntent() != null) {
            // getMsgContent reads type, messageSendId and messageId from this bean, so the
            // launching Intent has to carry it under the key "messgeBean".
            messageBean = (MessageBean) getIntent().getSerializableExtra("messgeBean");
        }
        initWebView();
        getMsgContent();
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Renders the HTML body at 85 percent of the normal text size.
        mWebView.getSettings().setTextZoom(85);
        // Uses a cached copy of resources when one exists and the network otherwise.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setClickable(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mWebView.getSettings().setBuiltInZoomControls(false);// 不显示缩放按钮
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置可以支持js
        // Single-column layout together with the disabled wide viewport keeps the body fitted to
        // the view width rather than a desktop-width page.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setLoadsImagesAutomatically(true);// 设置网页是否自动加载图片
        mWebView.setWebViewClient(new NNWebViewClient(activity));
    }

    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate://返回
                finish();
                break;
        }
    }

    /**
     * 获取消息内容
     */
    private void getMsgContent() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在获取我的消息内容中，请稍后...");
        HashMap<String, String> params = new HashMap<String, String>();
        // Assumes a logged-in user whose info holds a token.
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("type", messageBean.type);
        params.put("messageSendId", messageBean.messageSendId);
        params.put("messageId", messageBean.messageId);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        // Key 0 selects the only handled branch of the success listener.
        request.HttpVolleyRequestStringPost(URLs.getTransPath("getMsgContent"),
                params, successListener(0), errorListener);
    }

    /**
     * 成功返回、
     */
    private Response.Listener<String> successListener(final int key) {
        // Any key other than 0 still closes the dialog but leaves the views untouched.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            // An empty errCode marks success; any non-empty code goes to the error
                            // branch.
                            if (TextUtils.isEmpty(errCode)) {
                                // The four spaces indent the first line; the text view is filled
                                // even when the WebView is the one shown.
                                messageDetail.setText("    " + jsonObject.optString("msgContent"));
                                tv_title.setText(messageBean.tittle);
                                tv_createdDate.setText(messageBean.mTgaDesc + "    " + messageBean.createdDate);
                                msgContent = jsonObject.optString("msgContent");
                                if (!TextUtils.isEmpty(msgContent)) {
                                    // 这里定义HTML标签的正则表达式
                                    String reg = "<(.*)>(.*)<\\/(.*)>|<(.*)\\/>";
                                    Pattern p = Pattern.compile(reg);
                                    Matcher m = p.matcher(msgContent);
                                    // A single match is enough; further finds only set the same
                                    // flag again.
                                    while (m.find()) {
                                        flag = true;
                                    }
                                    if (flag == true) {
                                        mWebView.setVisibility(View.VISIBLE);
                                        sv_send.setVisibility(View.GONE);
                                        // With about:blank as the base URL, relative links and
                                        // image paths in the body have no host to resolve against.
                                        mWebView.loadDataWithBaseURL("about:blank", msgContent, "text/html", "utf-8", null);

                                    } else {
                                        mWebView.setVisibility(View.GONE);
                                        sv_send.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mWebView.setVisibility(View.GONE);
                                    sv_send.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // This code triggers the expired-login dialog, which carries an
                                // Intent for LoginActivity.
                                if ("0012".equals(errCode)) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", activity, intent);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg, activity);
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON the dialog is already closed and the views stay as
                            // they were.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 失败返回
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Only closes the dialog; no error text is shown.
            mDialogHelper.stopProgressDialog();

        }
    };
}
