/*
 * Screen for spending a gift-money asset on a fund. It reads the fund code, fund name and gift
 * asset id from the launching intent, asks the server for the asset's amount, and shows that
 * amount as a read-only price. It submits the purchase when the bind button is pressed. Both
 * server calls go through HttpVolleyRequest and share one successListener factory, keyed 0 for the
 * asset lookup and 1 for the purchase, plus one errorListener. The price filled in by the lookup
 * is later forwarded, formatted, to the result screen, so the lookup's reply is expected before a
 * purchase. findViews has to run before init and addListeners, since both use the views it binds.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 申购彩金留存
 */
@SuppressLint("NewApi")
public class ApplyFundCouponActivity extends BaseActivity implements
        View.OnClickListener {
    /* 头部控件 */
    private TextView tv_top_title;
    private View iv_back_operate;
    private Button iv_right_operate;
    private Button btn_bind;
    private EditText et_price;
    private TextView tv_fundName;// 基金名称
    private TextView tv_rule;// 交易规则
    private TextView tv_phone;// 客服电话
    private String fundName;// 基金名称
    /**
     * Set only from the asset lookup reply, from its assetAmt field. It stays null until that
     * reply arrives and is then passed on to ApplyResultActivity.
     */
    private String price;// 金额
    private String fundCode;// 基金代码
    /**
     * Read from the intent in init and sent with both the lookup request and the purchase request.
     */
    private String giftAssetId;//彩金Id
    private ImageView iv_coupon;
    private LinearLayout ll_show;
    private LinearLayout ll_bank;

    @Override
    public int getMianLayout() {
        // Layout resource id for this screen.
        return R.layout.act_apply_fund;
    }

    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        tv_fundName = (TextView) findViewById(R.id.tv_fundName);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
        ll_show = (LinearLayout)findViewById(R.id.ll_show);
        ll_bank = (LinearLayout)findViewById(R.id.ll_bank);
        
        // Hidden unconditionally; nothing in this class makes the bank row visible again.
        ll_bank.setVisibility(View.GONE);
        
     // 限制金额输入的小数位
		EditTextUtils.setPricePoint(et_price);
    }

    public void init() {
        tv_top_title.setText("申购彩金");
        // Extras are read only when the app's cache data exists. Otherwise fundCode, fundName and
        // giftAssetId stay null, and giftAssetInfo below still runs with a null id.
        if (App.getInstance().getCacheData() != null) {
            fundCode = getIntent().getStringExtra("fundCode");
            fundName = getIntent().getStringExtra("fundName");
            giftAssetId = getIntent().getStringExtra("giftAssetId");
            tv_fundName.setText(fundName);
        }

        // Reports the Umeng analytics event with id 8_b each time the screen initialises.
        MobclickAgent.onEvent(activity, "8_b");

        // Starts the asset lookup immediately; its reply fills et_price under key 0.
        giftAssetInfo();
    }

    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                purGiftFund();
                break;
            case R.id.tv_rule:
                // TransRuleActivity receives the fundCode of the fund being bought.
                Intent intent = new Intent(activity, TransRuleActivity.class);
                intent.putExtra("fundCode", fundCode);
                startActivity(intent);
                break;
            case R.id.tv_phone:
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:400-000-0000"));
                startActivity(intent2);
                break;
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }

    /**
     * 申购彩金留存
     */
    private void purGiftFund() {

        // The progress dialog opened here is closed by whichever listener Volley calls, success or
        // error.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在购买活动基金中，请稍后...");

        HashMap<String, String> paramsPost = new HashMap<String, String>();
        // The purchase carries the current user's token, while giftAssetInfo sends only the asset
        // id.
        paramsPost.put("token", App.getInstance().getUserInfo().token);
        paramsPost.put("fundCode", fundCode);
        paramsPost.put("giftAssetId", giftAssetId);

        HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
        mRequest.HttpVolleyRequestStringPost(
                URLs.getTransPath("purGiftFund"), paramsPost,
                successListener(1), errorListener);
    }

    /***
     * 获取彩金详情
     */
    private void giftAssetInfo() {

        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");

        HashMap<String, String> paramsPost = new HashMap<String, String>();
        paramsPost.put("giftAssetId", giftAssetId);

        HttpVolleyRequest<String> mRequest = new HttpVolleyRequest<String>(this);
        mRequest.HttpVolleyRequestStringPost(
                URLs.getTransPath("giftAssetInfo"), paramsPost,
                successListener(0), errorListener);
    }

    /**
     * Builds the response handler for both requests: key 0 handles the asset lookup and key 1 the
     * purchase. Both treat an empty or missing errCode as success and show errMsg in a dialog
     * otherwise.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String baseData) {

                // The dialog is stopped before parsing, so a malformed body, which only prints the
                // JSONException, does not leave the spinner up.
                mDialogHelper.stopProgressDialog();

                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {
                                // optString returns an empty string when assetAmt is absent, so in
                                // that case price becomes empty rather than null.
                                price = jsonObject.optString("assetAmt");
                                et_price.setText(price);
                                // With both focus modes off, the amount cannot be edited, and the
                                // purchase uses whatever the server reported.
                                et_price.setFocusable(false);
                                et_price.setFocusableInTouchMode(false);
                            } else {
                                // errCode 0012 shows a dialog built with a LoginActivity intent.
                                // Every other code, CL_2001 included, gets a plain dialog with
                                // errMsg.
                                if ("0012".equals(errCode)) {
                                    Intent intent = new Intent(activity,
                                            LoginActivity.class);
                                    AlertDialogUtils.createDialog2(errMsg,
                                            activity, intent);
                                } else if ("CL_2001".equals(errCode)) {
                                    AlertDialogUtils.createDialog(errMsg,
                                            activity);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg,
                                            activity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {
                                // Success also requires flag S. Any other flag just leaves the
                                // screen as it is, with the dialog already closed.
                                if ("S".equals(jsonObject.optString("flag"))) {
                                    showToast("申购成功");
                                    // AppManager is asked to finish this screen and
                                    // ActiveWebViewActivity before the result screen is started.
                                    AppManager.getAppManager().finishActivity(ApplyFundCouponActivity.class);
                                    AppManager.getAppManager().finishActivity(ActiveWebViewActivity.class);
                                    Intent intent = new Intent(activity,
                                            ApplyResultActivity.class);
                                    intent.putExtra("fundName", fundName);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("title", "彩券申购提交成功");
                                    // The result screen gets the lookup's amount formatted by
                                    // Tools.customFormat, plus the server's createdDate and
                                    // completeDate.
                                    intent.putExtra("price", Tools.customFormat(price));
                                    intent.putExtra("createdDate", jsonObject.optString("createdDate"));
                                    intent.putExtra("completeDate", jsonObject.optString("completeDate"));
                                    intent.putExtra("type", "1");
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                if ("0012".equals(errCode)) {
                                    Intent intent = new Intent(activity,
                                            LoginActivity.class);
                                    AlertDialogUtils.createDialog2(errMsg,
                                            activity, intent);
                                } else if ("CL_2001".equals(errCode)) {
                                    AlertDialogUtils.createDialog(errMsg,
                                            activity);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg,
                                            activity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        };
    }

    /**
     * Shared by both requests. A network or server failure only closes the progress dialog; no
     * message is shown and nothing is retried.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mDialogHelper.stopProgressDialog();
        }
    };
}
