/*
 * Lists the logged-in user's bank cards and lets them start adding a new one. init sets the footer
 * text, reads channelCode, binds the adapter to listData and opens the progress dialog. onResume
 * calls getMyBank on every return to the foreground, so the list reloads after coming back from
 * BindCardActivity. The success listener replaces the rows with a non-empty bankList or shows the
 * ll_show2 panel when the list is empty, and it routes errCode "0012" to a login dialog. The error
 * listener only closes the dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.MyBankAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BankBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
@SuppressLint("NewApi")
public class MyBankActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View iv_back_operate;
    private TextView tv_top_title;
    private Button iv_right_operate;
    private MyListView bank_list;
    private MyBankAdapter adapter;
    /**
     * Shared with the adapter and changed only in place, so notifyDataSetChanged reflects every
     * update.
     */
    private List<BankBean> listData = new ArrayList<BankBean>();
    // 添加
    private LinearLayout ll_add;
    private LinearLayout ll_show2, ll_bank;
    private TextView tv_bottom;
    private Button exit;
    private String channelCode;

    @Override
    public int getMianLayout() {
        return R.layout.act_mybank;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        bank_list = (MyListView) findViewById(R.id.bank_list);
        ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
    }

    @Override
    public void init() {
        tv_top_title.setText("我的银行卡");
        String bottomContent = Tools.ToDBC("因银行卡遗失等原因,需要更换同银行的银行卡,请联系示例理财服务商客服电话:000-000-0000");
        tv_bottom.setText(bottomContent);
        if (getIntent() != null) {
            channelCode = getIntent().getStringExtra("channelCode");
        }
        adapter = new MyBankAdapter(listData, activity);
        bank_list.setAdapter(adapter);
        // The dialog is opened only here and closed by the first response, so later reloads from
        // onResume run without it.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在获取我的银行卡，请稍后...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init on first start and again on each resume, so every return to this screen
        // sends a fresh request.
        getMyBank();
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        bank_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:// 返回
                finish();
                break;
            case R.id.ll_add:// 添加银行卡
                // Puts pageType "4" into the shared App cache before BindCardActivity starts,
                // together with the fixed channelCode and idType extras below.
                App.getInstance().getCacheData().put("pageType", "4");
                Intent intent = new Intent(this, BindCardActivity.class);
                intent.putExtra("channelCode", "00001");
                intent.putExtra("idType", "2");
                startActivity(intent);
                break;
            case R.id.ll_cl_fund://绑定身份证
                startActivity(new Intent(this, BindIdCardActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * 获取我的银行卡
     */
    private void getMyBank() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Assumes a logged-in user whose info holds a token.
        params.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        request.HttpVolleyRequestStringPost(URLs.getTransPath("getMyBank"),
                params, successListener(), errorListener);
    }

    /**
     * 成功返回
     */
    private Response.Listener<String> successListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                try {
                    JSONObject jsonObject = new JSONObject(baseData);
                    String errCode = jsonObject.optString("errCode");
                    String errMsg = jsonObject.optString("errMsg");
                    Gson gson = new Gson();
                    // An empty errCode marks success.
                    if (TextUtils.isEmpty(errCode)) {
                        // When bankList is missing optString gives "", which Gson parses to null,
                        // so control takes the else branch below.
                        List<BankBean> datas = gson.fromJson(jsonObject.optString("bankList"),
                                new TypeToken<List<BankBean>>() {
                                }.getType());
                        // A non-empty result replaces the rows. An empty one keeps the previous
                        // rows and shows ll_show2. A non-empty result hides ll_show2; ll_bank is
                        // not set back to GONE here, so once shown, it stays visible across reloads.
                        if (datas != null && datas.size() > 0) {
                            listData.clear();
                            listData.addAll(datas);
                            ll_bank.setVisibility(View.VISIBLE);
                            ll_show2.setVisibility(View.GONE);
                        } else {
                            // An empty result leaves ll_bank as it was and keeps any rows from an
                            // earlier load.
                            ll_show2.setVisibility(View.VISIBLE);
                        }
                        // Called in both branches, so the list redraws even when only the panels
                        // changed.
                        adapter.notifyDataSetChanged();
                    } else {
                        // This code shows the expired-login dialog, which carries an Intent for
                        // LoginActivity.
                        if ("0012".equals(errCode)) {
                            Intent intent = new Intent(MyBankActivity.this, LoginActivity.class);
                            AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", MyBankActivity.this, intent);
                        } else {
                            AlertDialogUtils.createDialog(errMsg, MyBankActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the dialog is already closed and the previous rows and
                    // panels stay on screen.
                    e.printStackTrace();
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
            // Only closes the dialog; the list keeps its previous rows and no message is shown.
            mDialogHelper.stopProgressDialog();

        }
    };

}
