/*
 * Shows a list of platforms fetched from the server's searchPlatform path and has a button that
 * opens AddPTActivity. init binds a PingTaiAdapter to listData and sends a single GET request. The
 * success listener decodes the resultList array with Gson, appends it to listData and refreshes
 * the adapter. listData is shared with the adapter, so it is changed in place and never replaced.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.PingTaiAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingTaiActivity extends BaseActivity implements View.OnClickListener {
    ListView listView;

    private TextView tv_top_title;
    private TextView tv_pingtai;
    private ImageView iv_back_operate;
    private ImageView iv_right_view;
    private Button iv_right_operate;

    PingTaiAdapter adapter;
    private Button btn_add;

    /**
     * This is the same list instance the adapter reads, so replacing the reference instead of
     * changing its contents would leave the adapter showing stale rows.
     */
    private List<PlatformBean> listData = new ArrayList<PlatformBean>();

    @Override
    public void findViews() {
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        listView = (ListView) findViewById(R.id.listView);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public int getMianLayout() {
        return R.layout.act_pingtai;
    }

    @Override
    public void init() {
        tv_top_title.setText("理财记账");
        iv_back_operate.setImageResource(R.drawable.back);

        adapter = new PingTaiAdapter(listData, activity);
        listView.setAdapter(adapter);
        // Called once each time the screen is created; the success path appends without clearing,
        // so a second call would list each platform twice.
        searchPlatform();
    }

    /**
     * 平台列表请求
     */
    private void searchPlatform() {
        // No parameters are sent, but the request helper's signature still takes a map, so an
        // empty one is passed.
        Map<String, String> map = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        String url = URLs.getTransPath("searchPlatform");
        request.HttpVolleyRequestStringGet(url, map, successListener(0), errorListener);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failed request leaves the list as it was and shows no message.
            mDialogHelper.stopProgressDialog();
        }
    };

    /**
     * key selects how the reply is handled; only 0, the platform list, has a case, so any other
     * key does nothing beyond closing the dialog.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                System.out.println("baseData==" + baseData);
                switch (key) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            // An empty errCode marks success; an error reply or a missing
                            // resultList leaves the list unchanged and is not reported.
                            if (TextUtils.isEmpty(errCode)) {
                                if (!TextUtils.isEmpty(jsonObject.optString("resultList"))) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // PlatformBean objects rather than maps.
                                    List<PlatformBean> datas = gson.fromJson(jsonObject.optString("resultList"),
                                            new TypeToken<List<PlatformBean>>() {
                                            }.getType());
                                    if (datas.size() > 0) {
                                        listData.addAll(datas);
                                    }
                                    adapter.notifyDataSetChanged();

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
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
            // AddPTActivity is started without waiting for a result, and this list is not reloaded
            // when the user comes back.
            case R.id.btn_add:
                startActivity(new Intent(activity, AddPTActivity.class));
                break;
        }
    }
}
