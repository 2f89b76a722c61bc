/*
 * Loads the signed-in user's trade records from the getSpecialTrade endpoint, shows them in a
 * list, routes a tapped row to a detail screen chosen by its type, and lets the user cancel a
 * trade after entering a trade password. init binds the adapter to the shared listData and then
 * fires the first request. cancelTradeClick records the target id, createDialog gathers and
 * validates the password, and cancelTrade posts both. The two requests report back through
 * successListener, whose integer key picks how the reply is parsed. They also share the progress
 * dialog and errorListener.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.RecordAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RecordBenMiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_top_title, tv_empty;
    private View iv_back_operate;
    private Button iv_right_operate;
    private ListView record_list;
    private Button exit;
    private RecordAdapter adapter;
    /**
     * Every reply changes this list in place and then calls notifyDataSetChanged; the adapter was
     * given this same list in init, so the field must not be reassigned.
     */
    private List<RecordBean> listData = new ArrayList<>();
    private String channelCode;
    private LinearLayout ll_show2;
    /**
     * Id of the record to cancel; cancelTradeClick fills it from the tapped view's tag, and
     * cancelTrade sends it.
     */
    private String id;
    /**
     * Password text taken from the dialog; cancelTrade sends whatever value it holds once the OK
     * checks pass.
     */
    private String trade_pwd;

    /**
     * Used by both requests; it only closes the progress dialog, so a network failure shows no
     * message and leaves the list and the pending id unchanged.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
        }
    };

    @Override
    public int getMianLayout() {
        return R.layout.act_record_fund;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        record_list = (ListView) findViewById(R.id.record_list);
        ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
    }

    @Override
    public void init() {
        // The adapter is set before getSpecialTrade runs, so the reply has an adapter to notify
        // when it fills listData.
        tv_top_title.setText("交易记录");
        adapter = new RecordAdapter(listData, activity);
        record_list.setAdapter(adapter);
        getSpecialTrade();
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        record_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any other id reaches default and has no effect.
        switch (view.getId()) {

            case R.id.iv_back_operate:
                finish();
                break;

            case R.id.ll_cl_fund:
                Intent intent = new Intent(this, BindIdCardActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取交易记录
     */
    private void getSpecialTrade() {
        // The progress dialog opens before sending; whichever listener receives the reply closes
        // it.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在交易记录中，请稍后...");
        HashMap<String, String> params = new HashMap<>();
        // The only parameter is the session token from the App user info, so this call needs a
        // logged-in user.
        params.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<>(this);
        // Key 0 sends the reply to the branch that appends records or shows the empty view.
        httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("getSpecialTrade"), params, successListener(0), errorListener);
    }


    /**
     * 取消交易
     */
    private void cancelTrade() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在撤单中，请稍后...");
        HashMap<String, String> params = new HashMap<>();
        // Cancelling posts the token together with the id and trade_pwd fields, so
        // cancelTradeClick and the OK check must run first.
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", id);
        params.put("trade_pwd",trade_pwd);
        HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<>(this);
        // Key 1 sends the reply to the branch that shows the cancel toast and replaces the list.
        httpVolleyRequest.HttpVolleyRequestStringPost(URLs.getTransPath("cancelTrade"), params, successListener(1), errorListener);
    }


    /**
     * 撤单弹出框
     */
    public void createDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style, R.layout.cancel_trade_dialog);
        // Because setCancelable(false) follows setCanceledOnTouchOutside(true), neither the back
        // key nor an outside touch closes the dialog; only the OK and cancel buttons do.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final EditText et_trade_pwd = (EditText) dialog.findViewById(R.id.et_trade_pwd);
        // This read happens right after the dialog shows; OK reads the field again, so only the
        // text present at that click is used.
        trade_pwd = et_trade_pwd.getText().toString();

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Checks run in order and stop at the first failure: an empty field gets the first
                // toast, "12345" fails the 6–16 length check, and "abc123" is then tested with
                // Tools.isNumerAndZimu.
                trade_pwd = et_trade_pwd.getText().toString();
                if (TextUtils.isEmpty(trade_pwd)) {
                    showToast("请输入交易密码");
                } else if (trade_pwd.length() < 6 || trade_pwd.length() > 16) {
                    showToast("请输入6-16位的字符");
                } else if (!Tools.isNumerAndZimu(trade_pwd)) {
                    showToast("密码只能是数字和字母");
                } else {
                    // The dialog is dismissed before the request starts, so only the progress
                    // dialog is showing during the cancel.
                    dialog.dismiss();
                    cancelTrade();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 撤单方法
     */
    public void cancelTradeClick(View view) {
        // The tag must be a String, or this cast throws; an untagged view leaves id null.
        id = (String) view.getTag();
        createDialog();

    }


    /**
     * Both requests share this factory, and the captured key chooses the parsing branch; the
     * progress dialog is closed first, so it closes even if parsing fails.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0:
                        //交易记录
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            // optString gives an empty string for a missing key, so a reply
                            // without errCode takes the success path.
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(errCode)) {
                                // A missing resultList becomes an empty string, which Gson parses
                                // to null, so both null and an empty list are possible here.
                                List<RecordBean> datas = gson.fromJson(jsonObject.optString("resultList"), new TypeToken<List<RecordBean>>() {
                                }.getType());
                                if (datas != null && datas.size() > 0) {
                                    // Records are appended without a prior clear; this request
                                    // runs once from init, starting from an empty list.
                                    listData.addAll(datas);
                                } else {
                                    // With no records, ll_show2 becomes visible and the list stays
                                    // empty.
                                    ll_show2.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // errCode "0012" passes a LoginActivity intent to the dialog
                                // helper; any other code shows the server's errMsg.
                                if ("0012".equals(errCode)) {
                                    Intent intent = new Intent(RecordBenMiActivity.this, LoginActivity.class);
                                    AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", RecordBenMiActivity.this, intent);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg, RecordBenMiActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the screen keeps its current
                            // rows without any message.
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        //撤单
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            Gson gson = new Gson();
                            if (TextUtils.isEmpty(errCode)) {
                                // The success toast needs flag "S"; other flags skip it, but the
                                // list still refreshes below.
                                if ("S".equals(jsonObject.optString("flag"))) {//撤单成功
                                    showToast("撤单成功!");
                                }
                                List<RecordBean> datas = gson.fromJson(jsonObject.optString("resultList"), new TypeToken<List<RecordBean>>() {
                                }.getType());
                                // The rows are replaced only when at least one record comes back;
                                // an empty or missing resultList keeps the current rows.
                                if (datas != null && datas.size() > 0) {
                                    listData.clear();
                                    listData.addAll(datas);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if ("0012".equals(errCode)) {
                                    Intent intent = new Intent(RecordBenMiActivity.this, LoginActivity.class);
                                    AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", RecordBenMiActivity.this, intent);
                                } else {
                                    AlertDialogUtils.createDialog(errMsg, RecordBenMiActivity.this);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses a detail screen by type letter: P, S and B share one screen, and A, C and W each
        // have their own; other letters do nothing. At most one branch matches, since the letters
        // differ.
        if ("P".equals(listData.get(position).type) || "S".equals(listData.get(position).type) || "B".equals(listData.get(position).type)) {
            Intent intent = new Intent(activity, RecordDetailActivity.class);
            // Putting the bean in the intent requires RecordBean to be Serializable or Parcelable.
            intent.putExtra("recordBean", listData.get(position));
            startActivity(intent);
        }
        if ("A".equals(listData.get(position).type)) {
            Intent intent = new Intent(activity, ActiveRecordDetailActivity.class);
            intent.putExtra("recordBean", listData.get(position));
            startActivity(intent);
        }
        if ("C".equals(listData.get(position).type)) {
            Intent intent = new Intent(activity, ChargeRecordDetail2Activity.class);
            intent.putExtra("recordBean", listData.get(position));
            startActivity(intent);
        }
        if ("W".equals(listData.get(position).type)) {
            Intent intent = new Intent(activity, WithDrawRecordDetail2Activity.class);
            intent.putExtra("recordBean", listData.get(position));
            startActivity(intent);
        }
    }
}
