/*
 * Shows one platform's products in a list that grows when the user pulls up from the bottom. The
 * first page comes from the PlatformDetailBean intent extra, so init fills listData from its
 * resultlist without a request. Each pull-up raises page and posts to getPlatformProject with the
 * platform id, page, size and, when user info exists, the token. The success listener appends the
 * returned resultlist, and the error listener steps page back. Tapping a row opens
 * P2PDetailActivity with that product's id.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ProductAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformDetailBean;
import com.soldazo.bean.Product2Bean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台项目
 */
public class ProductListAcitivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_top_title;
    private ImageView iv_back_operate;
    private TextView platformName;
    private ImageView platformLogoUrl;

    PullToRefreshListView pr_list;
    private ProductAdapter adapter;
    private PlatformDetailBean platformDetailBean;

    private List<Product2Bean> listData = new ArrayList<Product2Bean>();

    /**
     * The number of the last page shown; page 1 is the data carried in the intent, so the first
     * pull asks for page 2.
     */
    int page = 1;
    /**
     * The number of rows asked for in each request.
     */
    int size = 5;

    @Override
    public int getMianLayout() {
        return R.layout.act_platform_product_list;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
        platformName = (TextView) findViewById(R.id.platformName);
        pr_list = (PullToRefreshListView) findViewById(R.id.pr_list);
    }

    @Override
    public void init() {
        tv_top_title.setText("旗下产品");
        // Only pulling from the end is enabled, so the empty pull-down handler below is never
        // triggered.
        pr_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new ProductAdapter(listData, activity);
        pr_list.setAdapter(adapter);
        // A pull-up reads platformDetailBean.id, so this extra must be present before the list can
        // load more.
        platformDetailBean = (PlatformDetailBean) getIntent().getSerializableExtra("platformDetailBean");
        if (platformDetailBean != null) {
            platformName.setText(platformDetailBean.platformName);

            if (!TextUtils.isEmpty(platformDetailBean.platformLogoUrl)) {
                ImageLoader.getInstance().displayImage(platformDetailBean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());
            }
            // The resultlist of the passed bean becomes page 1 of the list.
            listData.addAll(platformDetailBean.resultlist);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 往上拉的
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // page is raised before the request so that the parameters ask for the next page. The
            // error listener lowers it again: if page 2 fails it goes back to 1, and the next pull
            // retries page 2.
            page++;
            getPlatformProject();
        }
    };


    /**
     * 平台项目列表
     */
    private void getPlatformProject() {
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        map.put("platformId", platformDetailBean.id);
        // The token is added only when user info exists; otherwise the request is sent without it.
        if (App.getInstance().getUserInfo() != null) {
            map.put("token", App.getInstance().getUserInfo().token);
        }
        String url = URLs.getTransPath("getPlatformProject");
        request.HttpVolleyRequestString(url, map, successListener(0), errorListener);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
            // onRefreshComplete hides the pull indicator; both listeners call it so the list does
            // not stay in its refreshing state.
            pr_list.onRefreshComplete();
            page--;
        }
    };

    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String baseData) {
                Logger.e("TAG", "baseData==" + baseData);
                mDialogHelper.stopProgressDialog();
                pr_list.onRefreshComplete();
                switch (key) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {
                                if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
                                    Gson gson = new Gson();
                                    List<Product2Bean> datas = gson.fromJson(jsonObject.optString("resultlist"),
                                            new TypeToken<List<Product2Bean>>() {
                                            }.getType());
                                    // Page 1 replaces the list rather than appending to it; pulls
                                    // only reach page 2 and later, so replies are appended to the
                                    // intent's first page.
                                    if (page == 1) {
                                        listData.clear();
                                    }
                                    if (datas.size() > 0) {
                                        listData.addAll(datas);
                                        adapter.notifyDataSetChanged();
                                        if (page != 1) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page is reported as the end, but page keeps its
                                        // raised value, so the next pull asks for the page after
                                        // it.
                                        Toast.makeText(activity, "没有更多内容", Toast.LENGTH_SHORT).show();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // errCode "0012" sends the user to LoginActivity; any other error
                                // code is shown as a toast, and errMsg is not displayed.
                                if ("0012".equals(errCode)) {
                                    startActivity(new Intent(activity, LoginActivity.class));
                                } else {
                                    Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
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
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        pr_list.setOnRefreshListener(onRefresh);
        pr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(activity, P2PDetailActivity.class);
                // Positions are shifted by one because the pull-to-refresh list puts its header
                // row at position 0; tapping the first product gives arg2 = 1, which is listData
                // index 0.
                intent.putExtra("projectId", listData.get(arg2 - 1).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }
}
