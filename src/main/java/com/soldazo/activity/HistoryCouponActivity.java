/*
 * Shows the signed-in user's coupons in two tabs, usable and not usable, and hands the picked
 * coupon back to the caller. init points the adapter at listData and sends one request with the
 * user token. The success handler stores the server's two lists in listData1 and listData2 and
 * fills listData with the usable one. Switching the radio group copies one of the stored lists
 * into listData and tells the adapter which tab is showing. The confirm button returns the
 * adapter's selected code and description with result code 3 and closes the screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Coupon2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CouponBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HistoryCouponActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_top_title;
    private View iv_back_operate;
    private Button btn_invest;
    private ListView active_list;
    private Coupon2Adapter adapter;
    private Button iv_right_operate;
    /**
     * The list the adapter was built over. It is never reassigned, only cleared and refilled from
     * listData1 or listData2, so the adapter keeps seeing the same object.
     */
    private List<CouponBean> listData = new ArrayList<CouponBean>();
    /**
     * Usable coupons from the last successful reply, kept so the usable tab can be restored after
     * the other tab was shown.
     */
    private List<CouponBean> listData1 = new ArrayList<CouponBean>();
    /**
     * Coupons the server reports as not usable. This list is filled only when the reply's list has
     * entries.
     */
    private List<CouponBean> listData2 = new ArrayList<CouponBean>();

    private LinearLayout ll_show2;
    private TextView tv_empty;
    RadioGroup radiogroup;
    RadioButton rb_unuse;
    RadioButton rb_use;


    @Override
    public int getMianLayout() {
        return R.layout.act_benmi_coupon2;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        btn_invest = (Button) findViewById(R.id.btn_invest);
        active_list = (ListView) findViewById(R.id.active_list);
        // 无网络数据时显示的布局
        ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);

        rb_unuse = (RadioButton) findViewById(R.id.rb_unuse);
        rb_use = (RadioButton) findViewById(R.id.rb_use);


    }

    @Override
    public void init() {
        tv_top_title.setText("优惠券");
        // The usable tab starts checked, which matches the usable list the reply loads into
        // listData.
        rb_use.setChecked(true);
        // listData is still empty here, and rows appear once the reply fills it.
        adapter = new Coupon2Adapter(listData, this);
        active_list.setAdapter(adapter);

        usableBenMi();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        btn_invest.setOnClickListener(this);
        active_list.setOnItemClickListener(this);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch empties listData first, so a tab whose stored list is empty shows no
                // rows. The empty-state layout is hidden only when entries exist, and otherwise
                // its visibility is left as it was.
                switch (checkedId) {
                    case R.id.rb_unuse:
                        listData.clear();
                        if(listData2.size()>0){
                            listData.addAll(listData2);
                            ll_show2.setVisibility(View.GONE);

                        }
                        // Tag "1" marks the not-usable tab and "0" below marks the usable one. The
                        // tag is set after the data swap and before the redraw.
                        adapter.setTag("1");
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_use:
                        listData.clear();
                        if (listData1.size() > 0) {
                            listData.addAll(listData1);
                            ll_show2.setVisibility(View.GONE);

                        }
                        adapter.setTag("0");
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.btn_invest:
                // Nothing happens unless the adapter holds a non-empty discount code, so pressing
                // confirm with no selection leaves the screen open.
                if (!TextUtils.isEmpty(adapter.getDiscountCode())) {
                    Intent intent = new Intent();
                    intent.putExtra("discountCode", adapter.getDiscountCode());
                    intent.putExtra("discountDesc", adapter.getDiscountDesc());
                    // The calling screen receives result code 3 with the extras discountCode and
                    // discountDesc.
                    setResult(3, intent);
                    finish();
                }
                break;


            default:
                break;
        }
    }

    /**
     * 获取普通优惠券列表
     */
    private void usableBenMi() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user info must already be set, because its token is read directly. discountTag
        // selects which kind of coupon the server lists.
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("discountTag", "DISCOUNT_TAG02");

        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        // Posts the form to the usableBenMi path. successListener(0) routes the reply to the
        // coupon-list branch.
        request.HttpVolleyRequestStringPost(URLs.getTransPath("usableBenMi"),
                params, successListener(0), errorListener);
    }

    /**
     * volley的错误监听
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed request only closes the progress dialog, and the lists and tab labels keep
            // their previous contents.
            mDialogHelper.stopProgressDialog();
        }

    };

    /**
     * Builds a reply handler for one request kind, where key picks the parsing branch. Only key 0
     * is parsed, and any other key just closes the dialog.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    // 我的优惠券接口
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");

                            Gson gson = new Gson();
                            // An absent or empty errCode means success. optString gives an empty
                            // string for a missing key, and Gson turns that into null, so each
                            // list is null-checked below.
                            if (TextUtils.isEmpty(errCode)) {
                                List<CouponBean> datas = gson.fromJson(
                                        jsonObject.optString("usableList"),
                                        new TypeToken<List<CouponBean>>() {
                                        }.getType());
                                List<CouponBean> notUsableList = gson.fromJson(
                                        jsonObject.optString("notUsableList"),
                                        new TypeToken<List<CouponBean>>() {
                                        }.getType());
                                // Example: three usable coupons fill both listData and listData1
                                // and set the tab label to 可用优惠券(3). With none, the empty-state
                                // layout shows 暂无优惠券 instead.
                                if (datas != null && datas.size() > 0) {
                                    listData.clear();
                                    listData.addAll(datas);
                                    listData1.clear();
                                    listData1.addAll(datas);
                                    rb_use.setText("可用优惠券("+datas.size()+")");

                                } else {
                                    // 无优惠券时显示
                                    ll_show2.setVisibility(View.VISIBLE);
                                    tv_empty.setText("暂无优惠券");
                                }
                                // The not-usable list is only stored here and is not displayed
                                // until the user switches tabs. Its tab label carries the count
                                // the same way.
                                if (notUsableList != null && notUsableList.size() > 0) {
                                    listData2.clear();
                                    listData2.addAll(notUsableList);
                                    rb_unuse.setText("不可用优惠券("+notUsableList.size()+")");
                                }

                                // Redraws with the usable list, which matches the tab checked in
                                // init.
                                adapter.notifyDataSetChanged();
                            } else if ("0012".equals(errCode)) {
                                Intent intent = new Intent(
                                        HistoryCouponActivity.this,
                                        LoginActivity.class);
                                AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
                                        HistoryCouponActivity.this, intent);
                            } else {
                                AlertDialogUtils.createDialog(errMsg,
                                        HistoryCouponActivity.this);
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed, and the screen stays
                            // as it was.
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
     * Row taps do nothing here, and the confirm button reads the chosen code from the adapter
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

}
