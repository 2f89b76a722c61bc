/*
 * Screen for one scene tag. It takes a tag id from the launching Intent, requests that tag's data
 * once in init, and fills two header text views and a list from the reply. The reply is a JSON
 * object in which an empty errCode marks success; then tagName, tagDesc and the resultlist array
 * are shown. A non-empty errCode leads to a login dialog or a toast instead. Tapping a row opens
 * the scene web view with that row's id, page URL and whole bean.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SceneTagAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景标签
 */
public class SenceTagActivity extends BaseActivity implements View.OnClickListener {
    private View iv_back_operate;
    private TextView tv_top_title;
    PullToRefreshListView hot_list;
    SceneTagAdapter adapter;
    /**
     * Rows shown by the adapter. The reply handler only appends to this list, and init sends just
     * one request.
     */
    List<CurrentSceneBean> listData = new ArrayList<>();
    private TextView tagName;
    private TextView tagDesc;
    /**
     * Tag id from the launching Intent's "tagid" extra. It is sent unchanged with the request and
     * is null if the extra is missing.
     */
    private String tagid;

    @Override
    public int getMianLayout() {
        return R.layout.act_scene_tag;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        tagName = (TextView) findViewById(R.id.tagName);
        tagDesc = (TextView) findViewById(R.id.tagDesc);
        hot_list = (PullToRefreshListView) findViewById(R.id.hot_list);
    }

    @Override
    public void init() {
        tv_top_title.setText("场景类型");
        tagid = getIntent().getStringExtra("tagid");

        // Pull actions stay off, because the list is filled only by the single request below.
        hot_list.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new SceneTagAdapter(listData, activity);
        hot_list.setAdapter(adapter);
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        sceneTag();
    }

    @Override
    public void addListeners() {
        iv_back_operate.setOnClickListener(this);
        hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SenceWebViewActivity.class);
                // Position is offset by one for the pull-to-refresh header row. The whole bean
                // goes in as an extra, so CurrentSceneBean has to be Serializable or Parcelable.
                intent.putExtra("id", listData.get(position-1).id);
                intent.putExtra("pageUrl", listData.get(position-1).sceneHtmlUrl);
                intent.putExtra("sceneBean", listData.get(position-1));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }

    /**
     * On failure this closes the progress dialog and ends any refresh animation. The list stays
     * empty and no message is shown.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
            hot_list.onRefreshComplete();
        }
    };

    private void sceneTag() {
        HashMap<String, String> params = new HashMap<>();

        HttpVolleyRequest<String> request = new HttpVolleyRequest<>(this);
        params.put("tagid", tagid);
        // The token is sent only when App holds user info; otherwise the request carries tagid
        // alone.
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }
        request.HttpVolleyRequestString(URLs.getTransPath("sceneTag"), params, successListener(0), errorListener);

    }

    /**
     * Only key 0 is handled. The dialog and the refresh state are reset for any key before
     * parsing.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                hot_list.onRefreshComplete();
                switch (key) {
                    case 0:
                        try {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            // A missing errCode counts as success, because optString returns an
                            // empty string for an absent key.
                            if (TextUtils.isEmpty(errCode)) {
                                tagDesc.setText(jsonObject.optString("tagDesc"));
                                tagName.setText(jsonObject.optString("tagName"));
                                // resultlist is read as a string and handed to Gson as text. A
                                // missing key yields an empty string, which skips the list update
                                // while the header text is still set.
                                if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
                                    Gson gson = new Gson();
                                    List<CurrentSceneBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<CurrentSceneBean>>() {
                                    }.getType());
                                    if (datas.size() > 0) {
                                        listData.addAll(datas);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // 0012 表示需要登录
                                if ("0012".equals(errCode)) {
                                    AlertDialogUtils.createLoginDialog(activity);
                                } else {
                                    // Any other code is shown as is in a short toast.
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

}
