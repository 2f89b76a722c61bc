/*
 * Searches products by keyword in pages of five, and before any search shows recently opened
 * products kept in the local database. init fills the list from stored history; each non-empty
 * edit of the search box schedules a Handler message that reads the text and calls query, and pull
 * gestures reload page 1 or fetch the next page. The success listener replaces the list on page 1
 * and appends on later pages, while the error listener steps page back so a failed load-more can
 * be retried. Tapping a row saves that product to the history table before opening its detail
 * screen.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lidroid.xutils.exception.DbException;
import com.soldazo.adapter.SearchAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ProductBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back_operate;// 返回键
    private Button iv_right_operate;
    private TextView tv_top_title; // 头部标题
    private TextView tv_show;
    private EditTextWithClear et_search;
    PullToRefreshListView listView;
    SearchAdapter adapter;

    /**
     * One-based page number shared by the text watcher, the pull listeners, query and both
     * response listeners.
     */
    int page = 1;
    /**
     * Backing list of the adapter; it holds either stored history or search results, and is
     * mutated in place so the adapter sees changes after notifyDataSetChanged.
     */
    private List<ProductBean> listData = new ArrayList<>();
    private String keyWord;

    @Override
    public void findViews() {
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_show = (TextView) findViewById(R.id.tv_show);
        et_search = (EditTextWithClear) findViewById(R.id.et_search);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        listView.setOnRefreshListener(onRefresh);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets paging, even one that empties the box and sends no query.
                page = 1;

                if (s.toString().length() > 0) {
                    // Enables pull-down as well once a keyword exists; init allows only pull-up.
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    // Each non-empty edit queues its own message 200 ms later, and none are
                    // removed, so each edit ends in a query using the text present when it fires.
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, PTPDetailActivity.class);
                // The pull-to-refresh list counts its header row in position, so position - 1
                // indexes listData; tapping the first row (position 1) reads index 0.
                intent.putExtra("projectId", listData.get(position - 1).id);
                ProductBean pb = listData.get(position - 1);
                try {
                    List<ProductBean> search = App.getInstance().getDb().findAll(ProductBean.class);
                    // Caps history at ten rows: only when exactly ten are stored is the first row
                    // findAll returned deleted before the tapped product is saved. saveOrUpdate
                    // updates an already stored product instead of adding a duplicate row.
                    if (search != null && search.size() == 10) {
                        App.getInstance().getDb().delete(search.get(0));
                    }
                    App.getInstance().getDb().saveOrUpdate(pb);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                startActivity(intent);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts from page 1, which makes the success listener clear the list.
            page = 1;
            query();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Advances before the request; errorListener undoes this if the request fails.
            page++;
            query();
        }
    };

    /**
     * 描述：获取产品列表的接口
     */
    private void query() {
        HttpVolleyRequest<String> requset = new HttpVolleyRequest<>(activity);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("sortColumn", "NEW");
        if (!TextUtils.isEmpty(keyWord)) {
            // The keyword is URL-encoded and sent only when non-empty; otherwise the request has
            // no keyword filter.
            maps.put("keyWord", URLEncoder.encode(keyWord));
        }
        maps.put("page", String.valueOf(page));
        // Fixed page size of five; a reply with no rows on a later page shows the no-more toast.
        maps.put("size", "5");
        requset.HttpVolleyRequestStringGet(URLs.getTransPath("query"), maps, successListener(0), errorListener);
    }

    @Override
    public int getMianLayout() {
        return R.layout.act_search;
    }

    @Override
    public void init() {
        tv_top_title.setText("搜索");
        iv_back_operate.setImageResource(R.drawable.back);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new SearchAdapter(listData, activity);
        listView.setAdapter(adapter);
        // Must run after the adapter is created, since it calls notifyDataSetChanged on it.
        getHistory();

    }

    private void getHistory() {
        try {
            List<ProductBean> search = null;
            search = App.getInstance().getDb().findAll(ProductBean.class);


            if (search != null) {
                // Reverses the order findAll returned, so the row saved last by that order is
                // shown first.
                Collections.reverse(search);

                // An empty history keeps the list and label unchanged.
                if (search.size() > 0) {
                    listData.clear();
                    listData.addAll(search);
                    tv_show.setText("最近搜索:");
                }
                adapter.notifyDataSetChanged();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 错误回调函数
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            mDialogHelper.stopProgressDialog();
            listView.onRefreshComplete();
            if (page > 1) {
                page--;
            }
        }
    };


    /**
     * 成功回调函数
     */
    private Response.Listener<String> successListener(final int type) {

        // The type argument selects the branch; only 0 (search) is used. The refresh animation
        // ends on every reply, and a non-empty errCode or an unparsable body leaves the list
        // unchanged.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                listView.onRefreshComplete();
                switch (type) {
                    case 0:
                        // 搜索
                        try {
                            JSONObject jb = new JSONObject(baseData);
                            String errCode = jb.optString("errCode");
                            String errMsg = jb.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {

                                // A reply with an empty or missing resultlist changes nothing, not
                                // even clearing the list on page 1.
                                if (!TextUtils.isEmpty(jb.optString("resultlist"))) {
                                    Gson gson = new Gson();
                                    List<ProductBean> datas = gson.fromJson(jb.optString("resultlist"),
                                            new TypeToken<List<ProductBean>>() {
                                            }.getType());
                                    // Page 1 replaces history or earlier results, while later
                                    // pages append to them.
                                    if (page == 1) {
                                        listData.clear();
                                    }
                                    if (datas.size() > 0) {
                                        tv_show.setText("以为您搜索出一下产品");
                                        listData.addAll(datas);
                                    } else if (page > 1) {
                                        Toast.makeText(activity, "没有更多产品信息", Toast.LENGTH_SHORT).show();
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
        return successListener;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            MobclickAgent.onEvent(activity,"f2_el");//搜索
            keyWord = et_search.getText().toString();
            query();
        }
    };
}
