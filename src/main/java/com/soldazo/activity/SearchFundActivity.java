/*
 * Screen for finding funds. It shows either a hot-fund list or the locally stored click history,
 * chosen with a radio group, and switches to paged keyword search while the search box has text.
 * All three sources fill the same listData that backs one adapter, so whichever load finishes last
 * decides what the list shows. Typing schedules a search 200 ms later through mHandler, and
 * pull-down or pull-up on the list moves the shared page counter and repeats the search. Tapping a
 * row opens the fund detail screen and, while the rows come from a search, stores that fund in a
 * history table trimmed to ten rows.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.lidroid.xutils.exception.DbException;
import com.soldazo.adapter.SearchFundAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.bean.FundBean2;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 基金搜索
 */
public class SearchFundActivity extends BaseActivity implements View.OnClickListener {
    private View iv_back_operate;
    private TextView tv_top_title;
    private EditText et_search;
    private TextView tv_show;
    private PullToRefreshListView hot_list;
    private RadioGroup radiogroup;
    private RadioButton rb;
    private View cancel;
    /**
     * 1-based page number sent with each search. It resets to 1 on new text or pull-down, rises on
     * pull-up and drops back if that request fails.
     */
    private int page = 1;
    /**
     * Rows requested per search page.
     */
    private int size = 5;
    private SearchFundAdapter adapter;
    private boolean isFlag;
    /**
     * True once a search has returned rows, and only then is a tapped row written to history.
     * Changing tabs or clearing the text sets it back to false.
     */
    private boolean addHis;

    @Override
    public int getMianLayout() {
        return R.layout.act_search_fund;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_show = (TextView) findViewById(R.id.tv_show);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        et_search = (EditText) findViewById(R.id.et_search);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb = (RadioButton) findViewById(R.id.rb_hot);
        hot_list = (PullToRefreshListView) findViewById(R.id.hot_list);
        cancel = findViewById(R.id.cancel);
        MobclickAgent.onEvent(activity, "f2_e1");
    }

    /**
     * Single backing list for the adapter, shared by hot list, history and search results. Loaders
     * clear or append to it in place, so the adapter keeps the same reference.
     */
    private List<FundBean> listData = new ArrayList<>();


    @Override
    public void init() {
        tv_top_title.setText("基金搜索");
        // Pull actions stay off while the hot list or history is shown, and are turned on only
        // when the search box has text.
        hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
        rb.setChecked(true);
        adapter = new SearchFundAdapter(listData, activity);
        hot_list.setAdapter(adapter);
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在获取热搜基金，请稍后...");
        getHotFundList();
    }

    /**
     * Fetches the hot-fund list with no parameters. Case 0 of successListener handles the reply
     * and closes the progress dialog opened in init.
     */
    private void getHotFundList() {
        String url = URLs.getTransPath("getHotFundList");
        HashMap<String, String> params = new HashMap<>();

        HttpVolleyRequest<String> request = new HttpVolleyRequest<>(this, false);
        request.HttpVolleyRequestStringGet(url, params, successListener(0), errorListener);

    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        cancel.setOnClickListener(this);
        hot_list.setOnRefreshListener(onRefresh);
        hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FundDetailActivity.class);
                // The pull-to-refresh list counts its header row, so tapped position 1 is listData
                // index 0.
                intent.putExtra("fundCode", listData.get(position - 1).fundCode);
                intent.putExtra("fundName", listData.get(position - 1).fundName);
                if (addHis) {
                    // Copies the FundBean into a FundBean2 by a Gson round trip, which matches
                    // fields by name, so the fund can be stored in the local database.
                    String str = gson.toJson(listData.get(position - 1));
                    FundBean2 bean2 = gson.fromJson(str, FundBean2.class);
                    try {
                        List<FundBean2> beans = App.getInstance().getDb().findAll(FundBean2.class);
                        // With exactly ten stored rows, the first row that findAll returns is
                        // deleted before saving, which keeps the table from growing past ten.
                        if (beans != null && beans.size() == 10) { // 只保存10条历史
                            // 删除第一条历史记录
                            App.getInstance().getDb().delete(beans.get(0));
                        }
                        App.getInstance().getDb().saveOrUpdate(bean2);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                activity.startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit starts again from page 1.
                page = 1;
                if (editable.toString().length() > 0) {
                    hot_list.setMode(PullToRefreshBase.Mode.BOTH);
                    // Each non-empty edit posts message 0 for 200 ms later. The handler reads the
                    // box when the message is delivered, so the search uses the text as it is
                    // then.
                    mHandler.sendEmptyMessageDelayed(0, 200);
                } else {
                    // Clearing the box drops a pending search and returns to the tab view. If the
                    // hot tab is already checked, its change listener would not fire, so the hot
                    // list is fetched here. Otherwise, checking the tab lets the listener do the
                    // fetch.
                    mHandler.removeMessages(0);
                    hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    tv_show.setVisibility(View.GONE);
                    radiogroup.setVisibility(View.VISIBLE);
                    if (rb.isChecked()) {
                        addHis = false;
                        isFlag = true;
                        getHotFundList();
                    } else {
                        rb.setChecked(true);
                    }
                }
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing tabs leaves search mode, so later taps are not saved to history.
                addHis = false;
                switch (checkedId) {
                    case R.id.rb_hot://热搜基金
                        isFlag = true;
                        hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        getHotFundList();
                        break;
                    case R.id.rb_history://历史记录
                        isFlag = false;
                        hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        getHistory();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private Gson gson = new Gson();

    private void searchFund(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<>(activity, false);
        // The single-argument URLEncoder.encode uses the platform default charset.
        params.put("keyWord", URLEncoder.encode(keyword));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        request.HttpVolleyRequestStringGet(URLs.getTransPath("searchFund"), params, successListener(5), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed page is given back. For example, if page 3 fails, page drops to 2 so
                // the next pull-up asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                errorListener.onErrorResponse(volleyError);
            }
        });
    }

    /**
     * Shared failure handling: it hides the progress dialog and ends the pull-to-refresh animation
     * so the list can be pulled again.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
            hot_list.onRefreshComplete();
        }
    };

    /**
     * Builds the reply handler for one request type: key 0 for the hot list and key 5 for search.
     * Any other key only closes the dialog.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                switch (key) {
                    case 0: // 热搜基金
                        hot_list.onRefreshComplete();
                        mDialogHelper.stopProgressDialog();
                        Logger.e("TAG", "baseData==" + baseData);
                        try {
                            // Parsed only to check that the body is a JSON array. If it is not,
                            // the JSONException skips the list update.
                            new JSONArray(baseData);
                            Gson gson = new Gson();
                            List<FundBean> datas = gson.fromJson(baseData, new TypeToken<List<FundBean>>() {
                            }.getType());
                            // The hot list clears old rows only when page is 1, and appends
                            // otherwise.
                            if (page == 1) {
                                listData.clear();
                            }
                            if (datas.size() > 0) {
                                listData.addAll(datas);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 5: // 基金搜索
                        hot_list.onRefreshComplete();
                        Logger.e("TAG", "baseData==" + baseData);
                        try {
                            new JSONArray(baseData);
                            Gson gson = new Gson();
                            List<FundBean> datas = gson.fromJson(baseData, new TypeToken<List<FundBean>>() {
                            }.getType());
                            if (page == 1) {
                                listData.clear();
                            }
                            // Only a non-empty result switches the screen into search mode:
                            // tv_show appears, the tabs hide and row taps go to history. An empty
                            // first page still clears the list.
                            if (datas.size() > 0) {
                                addHis = true;
                                tv_show.setVisibility(View.VISIBLE);
                                radiogroup.setVisibility(View.GONE);
                                listData.addAll(datas);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
    }

    /**
     * Pull-down reloads the search from page 1, and pull-up asks for the next page using the
     * current text.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            searchFund(et_search.getText().toString());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            searchFund(et_search.getText().toString());
        }
    };

    /**
     * dispatchMessage is overridden, so every message delivered here starts a search with the
     * current text. The text watcher cancels a pending one with removeMessages(0).
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            MobclickAgent.onEvent(activity, "f2_el");
            searchFund(et_search.getText().toString());
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.cancel://取消编辑
                // Setting empty text also runs the text watcher's empty branch, which cancels any
                // pending search and shows the tab view. The lines below set the same state again.
                et_search.setText("");
                hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
                tv_show.setVisibility(View.GONE);
                radiogroup.setVisibility(View.VISIBLE);
                rb.setChecked(true);
                break;
        }
    }

    /**
     * Loads the stored FundBean2 rows, converts them back to FundBean through JSON and reverses
     * them, so rows later in the findAll result appear first. A null result clears the list, and a
     * DbException leaves it unchanged.
     */
    private void getHistory() {
        try {
            List<FundBean2> beans = App.getInstance().getDb().findAll(FundBean2.class);
            if (beans != null) {
                String lists = gson.toJson(beans, new TypeToken<List<FundBean2>>() {
                }.getType());
                List<FundBean> datas = gson.fromJson(lists, new TypeToken<List<FundBean>>() {
                }.getType());
                Collections.reverse(datas); // 反转集合
                if (datas.size() > 0) {
                    listData.clear();
                    listData.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            } else {
                listData.clear();
                adapter.notifyDataSetChanged();
            }

        } catch (DbException e1) {
            e1.printStackTrace();
        }

    }
}
