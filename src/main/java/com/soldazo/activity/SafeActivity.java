/*
 * Shows the account-security screen, which decides from the server whether the user has opened an
 * account and shows either the opened-account panel or the not-opened panel. init starts a
 * purchaseChannel request. Its response, handled by the shared listener with key 1, stores the
 * first channel's fields and either fills placeholder text or chains a getRealName request (key
 * 2), which fills the name and a masked ID number. onResume syncs the gesture-password icon with
 * the stored preference each time the screen returns, and clicks open the trade-password,
 * account-opening and gesture screens.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ChannelBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:账户安全
 */
@SuppressLint("NewApi")
public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private Button iv_right_operate;
    private View iv_back_operate;

    private Button btn_kaihu;// 去开户
    private TextView tv_top_title;// title
    private LinearLayout ll_haveBank; // 显示已经开过户的银行信息
    private LinearLayout ll_noBank;// 显示还为开过户的信息
    private TextView idNumber;
    private TextView name;
    private LinearLayout ll_gess;//手势密码

    private LinearLayout ll_transpwd;//修改交易密码

    private TextView tv_channelName;

    /**
     * Taken from the first entry of the purchaseChannel response and stay null until that response
     * arrives or when the channel list is empty; channelCode is forwarded to the trade-password
     * screen.
     */
    private String channelCode, channelName, haveBank, haveAcount;

    ToggleButton toggleButton;
    ImageView iv_tog;

    @Override
    public int getMianLayout() {
        return R.layout.act_safe_account;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        btn_kaihu = (Button) findViewById(R.id.btn_kaihu);
        ll_gess = (LinearLayout) findViewById(R.id.ll_gess);

        ll_noBank = (LinearLayout) findViewById(R.id.ll_noBank);
        ll_haveBank = (LinearLayout) findViewById(R.id.ll_haveBank);

        ll_transpwd = (LinearLayout) findViewById(R.id.ll_transpwd);

        iv_tog = (ImageView) findViewById(R.id.iv_tog);

        idNumber = (TextView) findViewById(R.id.idNumber);
        name = (TextView) findViewById(R.id.name);

    }

    @Override
    public void init() {
        tv_top_title.setText("账户安全");
        purchaseChannel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after GestureActivity changes the gesture_Flag preference
        // (default false) the icon reflects the new value without reloading the screen.
        if (shareSetting.getBoolean("gesture_Flag",false)==true){
            iv_tog.setImageResource(R.drawable.tog_me_on);
        }else {
            iv_tog.setImageResource(R.drawable.tog_me_off);
        }
    }

    @Override
    public void addListeners() {
        ll_gess.setOnClickListener(this);
        iv_back_operate.setOnClickListener(this);
        ll_transpwd.setOnClickListener(this);
        btn_kaihu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.ll_transpwd://修改交易密码
                // channelCode comes from the purchaseChannel response, so a tap before that
                // response arrives passes null.
                Intent it = new Intent(SafeActivity.this, TransRePwdActivity.class);
                it.putExtra("channelCode", channelCode);
                startActivity(it);
                break;
            case R.id.btn_kaihu://去开户

                // The account-opening screen always gets the fixed channel code "00001", the same
                // code getRealName sends, not the channelCode from the response.
                Intent intent = new Intent(activity, BindIdCardActivity.class);
                intent.putExtra("channelCode", "00001");
                startActivity(intent);
                break;
            case R.id.ll_gess://1手势密码设置
                Intent gess = new Intent(SafeActivity.this, GestureActivity.class);
                // Passes the current gesture_Flag so GestureActivity knows whether a gesture
                // password is already enabled.
                gess.putExtra("flag",shareSetting.getBoolean("gesture_Flag", false));
                startActivity(gess);
                break;
        }
    }

    /**
     * Sends only the session token; the result is handled by successListener key 1, which may
     * chain getRealName.
     */
    private void purchaseChannel() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);

        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        request.HttpVolleyRequestStringPost(URLs.getTransPath("purchaseChannel"), params, successListener(1),
                errorListener);
    }

    /**
     * Opens a progress dialog that is closed by whichever listener handles the reply, success (key
     * 2) or error.
     */
    private void getRealName() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在获取信息中，请稍后...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channelCode", "00001");
        params.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        request.HttpVolleyRequestStringPost(URLs.getTransPath("getRealName"), params, successListener(2),
                errorListener);
    }

    /**
     * Shared by both requests; on a network failure it only closes the progress dialog, so the
     * panels keep their layout defaults and no message is shown.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            mDialogHelper.stopProgressDialog();
        }
    };

    /**
     * Builds a new listener per request; key picks the parsing branch, 1 for the channel list and
     * 2 for the real-name reply. Each reply first closes the progress dialog, and a JSONException
     * is only printed, leaving the UI unchanged.
     */
    private Response.Listener<String> successListener(final int key) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 1:
                        // 账户安全
                        try {
                            JSONObject jb = new JSONObject(baseData);
                            String errCode = jb.optString("errCode");
                            String errMsg = jb.optString("errMsg");
                            Gson gson = new Gson();
                            // optString returns "" for a missing key, so an absent or empty
                            // errCode counts as success.
                            if (TextUtils.isEmpty(errCode)) {
                                // getString throws JSONException when channelList is missing,
                                // which skips straight to the catch with no UI change.
                                List<ChannelBean> datas = gson.fromJson(jb.getString("channelList"),
                                        new TypeToken<List<ChannelBean>>() {
                                        }.getType());
                                // Only the first channel is used; an empty list leaves the four
                                // fields at their previous values (null on first load).
                                if (datas.size() > 0) {
                                    channelCode = datas.get(0).channelCode;
                                    channelName = datas.get(0).channelName;
                                    haveBank = datas.get(0).haveBank;
                                    haveAcount = datas.get(0).haveAcount;
                                }

                                // Only the exact value "N" counts as no account; any other value,
                                // including null from an empty list, takes the else branch and
                                // requests the real name.
                                if ("N".equals(haveAcount)) {
                                    name.setText("未开户");
                                    idNumber.setText("未开户");
                                    ll_noBank.setVisibility(View.VISIBLE);
                                    ll_haveBank.setVisibility(View.GONE);
                                } else {

                                    getRealName();
                                    ll_haveBank.setVisibility(View.VISIBLE);
                                    ll_noBank.setVisibility(View.GONE);
                                }
                            } else {
                                // The "0012" error code gets a dialog carrying a LoginActivity
                                // intent; every other error shows the server's errMsg in a plain
                                // dialog.
                                if ("0012".equals(errCode)) {
                                    Intent it = new Intent(SafeActivity.this, LoginActivity.class);
                                    AlertDialogUtils.createDialog2(errMsg, SafeActivity.this, it);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg, SafeActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:

                        try {
                            JSONObject jb = new JSONObject(baseData);
                            String errCode = jb.optString("errCode");
                            String errMsg = jb.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {
                                name.setText(jb.optString("name"));
                                // Keeps only the last four characters behind "****"; Math.max
                                // avoids a negative start for short values. For
                                // "110101199001011234" this shows "****1234", "12" shows "****12",
                                // and a missing idNumber shows "****".
                                idNumber.setText("****" + jb.optString("idNumber").substring(
                                        Math.max(0, jb.optString("idNumber").length() - 4), jb.optString("idNumber").length()));
                            } else {

                                // Real-name errors always use the plain dialog; "0012" gets no
                                // login redirect here, unlike key 1.
                                AlertDialogUtils.createDialog(errMsg, SafeActivity.this);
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
