/*
 * Shows the user's points screen: the total, plus links to the points detail, the promotion
 * screen, a fixed how-to-earn message and a rules page. init shows a progress dialog and requests
 * the red-dot flag, and each onResume requests the total again, so the total refreshes whenever
 * the screen returns. Both requests share one error listener and a success listener factory whose
 * key (0 total, 1 red dot) picks the parsing branch. Whichever reply comes first closes the
 * progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:积分
 */
@SuppressLint("NewApi")
public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_top_title;//textview 头部共用
    private View iv_back_operate;// 返回键
    private Button iv_right_operate;//规则说明
    private TextView totalCredit;//总积分
    private TextView detail;//明细
    private TextView tv_share_detail;//产品推广积分
    private TextView tv_buy;//如何购买积分


    @Override
    public int getMianLayout() {
        return R.layout.act_benmi_score;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        totalCredit = (TextView) findViewById(R.id.totalCredit);
        detail = (TextView) findViewById(R.id.detail);
        tv_share_detail = (TextView) findViewById(R.id.tv_share_detail);
        tv_buy = (TextView) findViewById(R.id.tv_buy);

    }

    @Override
    public void init() {
        tv_top_title.setText("财豆");
        iv_right_operate.setVisibility(View.VISIBLE);
        iv_right_operate.setText("规则说明");
        // The dialog is opened once here; the first success or error reply from either request
        // closes it.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载中，请稍后...");
        benmiSetRedIcon();

    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        detail.setOnClickListener(this);
        tv_share_detail.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the total current after returning from the detail or
        // promotion screens.
        benmiTotal();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail://积分明细
                startActivity(new Intent(activity, BeansDetailActivity.class));
                break;
            case R.id.tv_share_detail://产品推广

                startActivity(new Intent(activity, ShareActivity.class));
                break;
            case R.id.tv_buy://那些活动可以获取积分
                // Shows a fixed explanation in a dialog; no request is made.
                AlertDialogUtils.createDialog("第一次购买任意平台的理财产品,您将获得500积分奖励",activity);
                break;
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.iv_right_operate:
                // Opens the rules screen with the page address, a type of "1" and a title as
                // extras.
                Intent it = new Intent(activity, ScoreRuleAcitity.class);
                it.putExtra("pageUrl", "http://wap.finance.example/read.php?tid=6");
                it.putExtra("type", "1");
                it.putExtra("title", "规则说明");
                startActivity(it);
                break;
        }
    }


    /**
     * 积分总数
     */

    private void benmiTotal() {
        // Both requests send the fixed appCode "PTP" plus the session token; this one is bound to
        // listener key 0.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", "PTP");
        params.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        request.HttpVolleyRequestString(URLs.getTransPath("benmiTotal"), params, successListener(0), errorListener);
    }


    /**
     * 获取积分红点
     */
    private void benmiSetRedIcon() {
        // Bound to listener key 1; it runs only once, from init.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", "PTP");
        params.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        request.HttpVolleyRequestString(URLs.getTransPath("benmiSetRedIcon"), params, successListener(1), errorListener);
    }

    //错误回调函数
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            mDialogHelper.stopProgressDialog();
        }
    };

    /**
     * Returns a new listener per request; key 0 parses the total and key 1 the red-dot flag. A
     * JSONException is only printed.
     */
    private Response.Listener<String> successListener(final int key) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0://积分总数
                        try {
                            JSONObject jb = new JSONObject(baseData);
                            String errCode = jb.optString("errCode");
                            String errMsg = jb.optString("errMsg");
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(errCode)) {//如果错误码是空或者不存在的时候代表成功
                                // Shown as the raw string from the reply; a missing totalCredit
                                // sets an empty text.
                                totalCredit.setText(jb.optString("totalCredit"));//积分总数
                            } else {
                                //登录失效
                                if ("0012".equals(errCode)) {
                                    Intent it = new Intent(activity, LoginActivity.class);
                                    AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", activity,it);

                                } else {
                                    AlertDialogUtils.createDialog(errMsg, activity);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://获取积分红点接口
                        try {
                            JSONObject jb = new JSONObject(baseData);
                            // A non-empty errCode in this reply shows no dialog, unlike key 0.
                            String errCode = jb.optString("errCode");
                            String errMsg = jb.optString("errMsg");
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(errCode)) {//如果错误码是空或者不存在的时候代表成功
                                String flag = jb.optString("flag");
                                if ("S".equals(flag)) {

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        return successListener;
    }
}
