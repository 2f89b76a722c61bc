/*
 * Shows a paged list of comments for one item, fetched 20 at a time. init reads the type, id,
 * fundCode and boolean flag extras, binds listData to the adapter and loads page 1. Pulling down
 * reloads page 1 and pulling up requests the next page. The success handler replaces listData on
 * page 1 or appends to it on later pages, and a failed or empty later page steps page back so the
 * next pull-up asks for it again. Tapping a row opens its detail, and when flag is set, a post
 * button opens another screen whose result code 2 triggers a reload from page 1.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import com.soldazo.adapter.Comment2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CommentBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back_operate;
    private Button iv_right_operate;
    private TextView tv_top_title;
    private String type, id;

    private Comment2Adapter adapter;
    /**
     * Shared with the adapter by reference. The success handler edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<CommentBean> listData = new ArrayList<CommentBean>();

    private PullToRefreshListView comment_list;
    private TextView tv_show;

    /**
     * page is 1-based and is changed before each request is sent. size is the page length sent as
     * "size".
     */
    private int page = 1;
    private int size = 20;
    /**
     * When true, the title switches to the scene variant and the post button is shown.
     */
    boolean flag;
    private String fundCode;

    @Override
    public int getMianLayout() {
        return R.layout.act_comment_list;
    }

    @Override
    public void findViews() {
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_show = (TextView) findViewById(R.id.tv_show);
        comment_list = (PullToRefreshListView) findViewById(R.id.comment_list);
    }

    @Override
    public void init() {
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        fundCode = getIntent().getStringExtra("fundCode");
        flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            tv_top_title.setText("场景评论");
            iv_right_operate.setText("发表评论");
            iv_right_operate.setVisibility(View.VISIBLE);
        } else {
            tv_top_title.setText("产品评论");
            iv_right_operate.setVisibility(View.GONE);
        }
        // BOTH enables pull-down and pull-up, which onRefresh maps to reloading page 1 and loading
        // the next page.
        comment_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        adapter = new Comment2Adapter(listData, activity);
        adapter.setShow(true);
        comment_list.setAdapter(adapter);
        // The dialog is started before the first request, and both response listeners stop it.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        commentList(type);

    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        comment_list.setOnRefreshListener(onRefresh);
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(activity, CommentDetailActivity.class);
                // The tapped position is one higher than the listData index, so position 1 opens
                // listData.get(0).
                intent.putExtra("id", listData.get(arg2 - 1).id);
                intent.putExtra("flagStart", true);
                intent.putExtra("flagName", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
            case R.id.iv_right_operate:
                // Request code 1 is checked in onActivityResult to trigger a reload after a post.
                Intent intent2 = new Intent(activity, Comment2Activity.class);
                intent2.putExtra("id", id);
                intent2.putExtra("type", "sceneAddComment");
                startActivityForResult(intent2, 1);
                break;
        }
    }

    /**
     * 评论列表
     */
    private void commentList(String type) {
        // Uses the same parameter rules as posting: a token only for a known user and fundCode in
        // place of id when non-empty. Page and size are added as strings.
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        if (TextUtils.isEmpty(fundCode)) {
            params.put("id", id);
        } else {
            params.put("fundCode", fundCode);
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        request.HttpVolleyRequestString(URLs.getTransPath(type), params,
                successListener(0), errorListener);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            mDialogHelper.stopProgressDialog();
            comment_list.onRefreshComplete();
            // Undoes the pull-up increment so the failed page is requested again next time; for
            // example, a failed page 3 goes back to 2. A failed page 1 stays at 1.
            if (page > 1) {
                page--;
            }
        }

    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            commentList(type);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            commentList(type);
        }
    };

    private Response.Listener<String> successListener(final int key) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                comment_list.onRefreshComplete();
                Logger.e("TAG", "baseData==" + baseData);
                switch (key) {
                    case 0:// 获取列表数据
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            jsonObject.optString("errMsg");

                            if (TextUtils.isEmpty(errCode)) {
                                // A missing or empty resultlist, or a non-empty errCode, leaves
                                // the list, the empty view and page unchanged.
                                if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
                                    Gson gson = new Gson();
                                    List<CommentBean> datas = gson.fromJson(
                                            jsonObject.optString("resultlist"),
                                            new TypeToken<List<CommentBean>>() {
                                            }.getType());

                                    // A page-1 response replaces the list, so a pull-down refresh
                                    // or the reload after posting does not duplicate rows.
                                    if (page == 1) {
                                        listData.clear();
                                    }

                                    if (datas.size() > 0) {
                                        listData.addAll(datas);
                                        tv_show.setVisibility(View.GONE);
                                        comment_list.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty first page shows the empty-state view. An empty
                                        // later page keeps the list, shows a toast and steps page
                                        // back so the next pull-up asks for the same page.
                                        if (page == 1) {
                                            tv_show.setVisibility(View.VISIBLE);
                                            comment_list.setVisibility(View.GONE);

                                        } else {
                                            tv_show.setVisibility(View.GONE);
                                            comment_list.setVisibility(View.VISIBLE);
                                            Toast.makeText(activity, "无更多数据", Toast.LENGTH_SHORT)
                                                    .show();
                                            page--;

                                        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the screen opened with request code 1 returns result code
        // 2.
        if (requestCode == 1) if (resultCode == 2) {
            page = 1;
            commentList(type);
        }
    }

}
