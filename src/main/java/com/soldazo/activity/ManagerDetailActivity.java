/*
 * Shows one fund manager's name, resume and related funds, fetched from the server by the
 * managerId carried in the launching Intent. init reads that id, binds the adapter to listData and
 * calls getManagerInfo, which opens a progress dialog and sends the request. The success listener
 * fills the two text views, replaces the list rows and scrolls back to the top, while the error
 * listener only closes the dialog. listData is shared by the adapter and the row click handler, so
 * a tapped position always indexes the row shown there, and the tap opens FundDetailActivity with
 * that row's fundCode.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Manager2Adapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ManagerBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金经理详情
 */
@SuppressLint("NewApi")
public class ManagerDetailActivity extends BaseActivity implements View.OnClickListener {
    // 基金经理详情
    private TextView managerName, managerResume;
    // 相关基金列表
    private MyListView manager_list;
    private Manager2Adapter adapter;
    /**
     * Backing list handed to the adapter; it is only changed in place, never reassigned, so the
     * adapter keeps seeing the same instance and picks up changes on notifyDataSetChanged.
     */
    private List<ManagerBean> listData = new ArrayList<ManagerBean>();
    private TextView tv_top_title;
    // 返回
    private View iv_back_operate;
    private Button iv_right_operate;
    // 固定ScrollView
    private ScrollView scrollView;
    // 基金经理Id
    private String managerId;

    @Override
    public int getMianLayout() {
        return R.layout.act_manager_detail;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        managerName = (TextView) findViewById(R.id.managerName);
        managerResume = (TextView) findViewById(R.id.managerResume);

        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        manager_list = (MyListView) findViewById(R.id.manager_list);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

    }

    @Override
    public void init() {
        tv_top_title.setText("基金经理");
        iv_right_operate.setVisibility(View.GONE);
        // If the extra is absent this is null, and it is still put into the request params as is.
        managerId = getIntent().getStringExtra("managerId");
        adapter = new Manager2Adapter(listData, this);
        manager_list.setAdapter(adapter);
        // The request is sent only from here, so the data loads once per init rather than on every
        // resume.
        getManagerInfo();
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        manager_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(activity, FundDetailActivity.class);
                // position is used directly as an index into listData, which holds because the
                // adapter was built over this same list instance.
                intent.putExtra("fundCode", listData.get(position).fundCode);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_right_operate is hidden in init and has no case here, so only the back view reacts.
        switch (v.getId()) {
            case R.id.iv_back_operate://返回
                finish();
                break;

        }

    }

    /**
     * 获取基金经理详细信息
     */
    private void getManagerInfo() {
        // The dialog opened here is closed by whichever listener runs, success or error.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载中，请稍后...");
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("managerId", managerId);
        request.HttpVolleyRequestString(URLs.getTransPath("getManagerInfo"),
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
                    // There is no errCode check here; optString returns an empty string for a
                    // missing key, so absent fields blank the text views instead of throwing.
                    JSONObject json = new JSONObject(baseData);
                    managerName.setText(json.optString("managerName"));
                    managerResume.setText(json.optString("managerResume"));
                    // When fundList is absent optString gives "" and the list keeps its old rows;
                    // a value of "[]" parses to an empty list, which clears them.
                    if (!TextUtils.isEmpty(json.optString("fundList"))) {
                        Gson gson = new Gson();
                        List<ManagerBean> datas = gson.fromJson(json.optString("fundList"), new TypeToken<List<ManagerBean>>() {
                        }.getType());
                        if (datas != null) {
                            // Cleared before refilling so a repeat load replaces the rows instead of
                            // appending to them.
                            listData.clear();
                            listData.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Posting defers the scroll until after the queued layout of the refilled
                    // list, so the reset to the top applies to the final content height.
                    manager_list.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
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
            // No message is shown; the screen keeps whatever it displayed before.
            mDialogHelper.stopProgressDialog();

        }
    };

}
