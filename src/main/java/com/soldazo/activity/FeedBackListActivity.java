/*
 * Lists the signed-in user's feedback replies and lets the user open one or mark all of them read.
 * init() binds a FeedAdapter to the shared listData and fetches the list with the user's token.
 * Both server calls report to successListener(key), where key 0 fills the list and key 1 handles
 * mark-all-read; both share errorListener. Tapping a row stores its adjusted index in position and
 * opens FeedBackDetailActivity for a result. When that activity returns, the same index is passed
 * to adapter.setMessBean so only that row is updated.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.FeedAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FeedBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.ActionSheet2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息（反馈）记录
 */
@SuppressLint("NewApi")
public class FeedBackListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, ActionSheet2.MenuItemClickListener{
    // 顶部导航条
    private TextView tv_top_title;
    private View iv_back_operate;// 顶部导航条左边的按钮
    private Button iv_right_operate;// 导航条右边的按钮
    private ImageView iv_right_view;

    private PullToRefreshListView msg_list;

    private FeedAdapter adapter;

    /**
     * The adapter is built over this same list object, so rows change only after
     * notifyDataSetChanged(); a non-empty server reply clears it and refills it.
     */
    private List<FeedBean> listData = new ArrayList<FeedBean>();

    private TextView tv_empty;

    private Button exit;
    private LinearLayout ll_show2;
    /**
     * Index into listData of the last tapped row, already adjusted for the refresh header;
     * onActivityResult reads it back.
     */
    private int position;

    private String id;

    private String channelCode;

    private String trade_pwd;

    @Override
    public int getMianLayout() {
	return R.layout.act_record_msg;
    }

    @Override
	public void findViews() {
	tv_top_title = (TextView) findViewById(R.id.tv_top_title);
	 tv_empty = (TextView)findViewById(R.id.tv_empty);
	iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
	iv_back_operate = findViewById(R.id.iv_back_operate);
	iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
	 msg_list = (PullToRefreshListView)findViewById(R.id.msg_list);
	 ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
    }


	@Override
	public void init() {
		tv_top_title.setText("反馈列表");
		iv_right_view.setVisibility(View.VISIBLE);
		iv_right_view.setImageResource(R.drawable.gengduod);
		// Pull gestures are turned off, so the list is loaded once from init() and not by
		// dragging.
		msg_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new FeedAdapter(listData, activity);
		msg_list.setAdapter(adapter);

		// The dialog is started before the request, and both errorListener and the success
		// listener stop it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取数据中，请稍后...");
		getMyReplyList();
	}

    @Override
	protected void onResume() {
    	super.onResume();
    }

    @Override
	public void addListeners() {
    	iv_back_operate.setOnClickListener(this);
    	iv_right_operate.setOnClickListener(this);
    	msg_list.setOnItemClickListener(this);
    	iv_right_view.setOnClickListener(this);
    	msg_list.setOnRefreshListener(onRefresh);
    }
    public void showActionSheet(){
		activity.setTheme(R.style.ActionSheetStyleIOS7);
    	ActionSheet2 menuView = new ActionSheet2(activity);
    	menuView.setCancelButtonTitle("取消");
    	// This is the only menu item, so it has index 0, which matches case 0 in onItemClick(int).
    	menuView.addItems("全部标记为已读");
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }


    @Override
	public void onClick(View v) {
	// iv_right_operate is registered as well but has no case, so its clicks fall through to
	// default.
	switch (v.getId()) {
	case R.id.iv_back_operate:
		FeedBackListActivity.this.finish();
	    break;
	case R.id.iv_right_view:
			showActionSheet();
	    break;
	default:
	    break;
	}

    }

    /**
     * Only the token is sent; the reply is handled by successListener(0).
     */
    private void getMyReplyList(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(FeedBackListActivity.this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getMyReplyList"), params, successListener(0), errorListener);
	}

    /**
     * Shows its own progress dialog; the reply goes to successListener(1).
     */
    private void feedSetAllRead(){
    	mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(FeedBackListActivity.this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("feedSetAllRead"), params, successListener(1), errorListener);
    }

	/**
	 * Shared by both requests: it stops the dialog and the refresh indicator and shows no message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			msg_list.onRefreshComplete();
		}
	};
	/**
	 * Builds a fresh listener that captures key: 0 parses the feedback list and 1 handles the
	 * mark-all-read reply.
	 */
	private  Response.Listener<String> successListener(final int key) {
	    return new  Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
					case 0:
						msg_list.onRefreshComplete();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(baseData);
							// optString returns "" for a missing key, so a reply without errCode
							// is treated as success.
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							Gson gson = new Gson();
							if(TextUtils.isEmpty(errCode)){
								// resultlist is read back as a string and parsed into beans with
								// Gson; an empty array or a missing value goes to the empty-state
								// branch.
								List<FeedBean> listFeed = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<FeedBean>>() {}.getType());
								if(listFeed != null && listFeed.size() > 0){
									listData.clear();
									listData.addAll(listFeed);
								}else{
									// In the empty case listData is not cleared; the whole list is
									// hidden and ll_show2 shows the empty text.
									ll_show2.setVisibility(View.VISIBLE);
									msg_list.setVisibility(View.GONE);
									tv_empty.setText("暂无反馈记录");
								}
								adapter.notifyDataSetChanged();
							}else{
								// "0012": 登录已过期
								if("0012".equals(errCode)){
									// For the expired-login code, the dialog helper gets an intent
									// for LoginActivity; any other code just shows errMsg.
									Intent intent = new Intent(FeedBackListActivity.this,LoginActivity.class);
									AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", FeedBackListActivity.this,intent);
								}else{
									AlertDialogUtils.createDialog(errMsg, FeedBackListActivity.this);
								}
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only printed; the dialog has
							// already been stopped above.
							e.printStackTrace();
						}
						break;
					case 1:
						try {
							jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							if(TextUtils.isEmpty(errCode)){
								String flag = jsonObject.optString("flag");
								// Only the flag "S" updates the rows; any other flag with an empty
								// errCode is ignored.
								if("S".equals(flag)){
									// The rows are updated locally through the adapter, and the
									// list is not fetched again.
									adapter.setListData();
									adapter.notifyDataSetChanged();
								}
							}else{
								AlertDialogUtils.createDialog(errMsg, FeedBackListActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		};
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// 列表带有下拉刷新头部，位置需减一
		this.position = position -1;
    	// For example, tapping the first data row gives position 1, so this.position is 0 and the
    	// id comes from listData.get(0).
    	Intent intent= new Intent(activity,FeedBackDetailActivity.class);
    	intent.putExtra("id", listData.get(this.position).id);
		// Request code 1 is the value onActivityResult checks for.
		activity.startActivityForResult(intent,1);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from the detail screen, including pressing
		// back, updates the stored row.
		if(requestCode == 1){
			Logger.e("TAG", "1");
			adapter.setMessBean(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:
			feedSetAllRead();
			break;

		default:
			break;
		}
	}
	/**
	 * Pulling down resets pageNum to 1 and pulling up increments it; both then call
	 * getMyReplyList() again.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			getMyReplyList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			getMyReplyList();
		}
	};
	int pageNum = 1;
}
