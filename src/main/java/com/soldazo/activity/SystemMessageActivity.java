/*
 * Shows the signed-in user's messages in a pull-to-refresh list, ten per page, and lets the user
 * mark all of them read or open one. init requests the first page. Pulling down sets pageNum to 1
 * and pulling up increments it, and both then call getMyMessages, whose reply reaches
 * successListener(0). That handler replaces or extends listData, which the adapter shares, and it
 * steps pageNum back when a later page fails or comes back empty. The action-sheet item calls
 * setAllRead, which successListener(1) answers. Returning from a message's detail screen marks the
 * tapped row through the adapter.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.MessageAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.MessageBean;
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
 * 消息
 *
 */

@SuppressLint("NewApi")
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,ActionSheet2.MenuItemClickListener{
	private TextView tv_top_title;
	private ImageView iv_right_view;
	private View iv_back_operate;
	private Button iv_right_operate,exit;
	private PullToRefreshListView msg_list;
	private MessageAdapter adapter;
	private String channelCode;
	 private String id;
	 /**
	  * Index into listData of the last tapped row, kept so onActivityResult can update that same
	  * row once the detail screen returns.
	  */
	 private int position;
	private String trade_pwd;
	/**
	 * The same list object is handed to MessageAdapter once in init and is afterwards only cleared
	 * or appended to, so notifyDataSetChanged is enough to show changes.
	 */
	private List<MessageBean> listData = new ArrayList<MessageBean>();
	private LinearLayout ll_show2;
	private TextView tv_empty;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_record_msg;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_right_view = (ImageView) this.findViewById(R.id.iv_right_view);
		 iv_back_operate = this.findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) this.findViewById(R.id.iv_right_operate);
		msg_list = (PullToRefreshListView) this.findViewById(R.id.msg_list);
		ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
		
		
	}

	@Override
	public void init() {
		tv_top_title.setText("消息");
		 iv_right_view.setVisibility(View.VISIBLE);
		 iv_right_view.setImageResource(R.drawable.gengduod);
		// BOTH allows pull-down to reload page 1 and pull-up to fetch the next page; the response
		// handler narrows this to PULL_FROM_START after an empty page.
		msg_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MessageAdapter(listData, activity);
		msg_list.setAdapter(adapter);
		// The progress dialog is started only for this first load; later refreshes rely on the
		// pull indicator, though every response and error path still calls stopProgressDialog.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取我的消息列表中，请稍后...");
		getMyMessages();
		
		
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
	public void showActionSheet() {
		 activity.setTheme(R.style.ActionSheetStyleIOS7);
		 ActionSheet2 menuView = new ActionSheet2(activity);
		 menuView.setCancelButtonTitle("取消");
		menuView.addItems("全部标记为已读");
		
		
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_view:
	    	showActionSheet();//弹出操作菜单
	     break;
		default:
			break;
		}
	}

	/**
	 * 获取我的消息列表
	 */
	private void getMyMessages() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", App.getInstance().getUserInfo().token);
		// Sends whatever pageNum holds, so callers set it first: 1 for a reload, or the
		// incremented value for the next page.
		param.put("pageNum", String.valueOf(pageNum));
		param.put("pageSize", "10");
		param.put("appCode", "PTP");
		HttpVolleyRequest<String> requestHttp = new HttpVolleyRequest<String>(this);
		// Failures go to listErrorListener so that a failed next-page request undoes the increment
		// made before it.
		requestHttp.HttpVolleyRequestStringPost(URLs.getTransPath("getMyMessages"), param, successListener(0), listErrorListener);
	}

	/**
	 * 全部标记为已读
	 */
	private void setAllRead() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", App.getInstance().getUserInfo().token);
		param.put("appCode", "PTP");
		HttpVolleyRequest<String> requestHttp = new HttpVolleyRequest<String>(this);
		requestHttp.HttpVolleyRequestStringPost(URLs.getTransPath("setAllRead"), param, successListener(1), errorListener);
	}

	/**
	 * 1-based page counter. It rises before a pull-up request and falls again when that request
	 * fails or returns no rows, so it stays on the last page that actually loaded.
	 */
	int pageNum = 1;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			getMyMessages();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum++;
			getMyMessages();
		}
	};

	/**
	 * One factory serves both requests: key 0 parses a message page and key 1 parses the
	 * mark-all-read reply. In both, an empty errCode counts as success.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				// 我的消息
				case 0:
					// Ends the refresh animation before parsing, so it stops even when the body is
					// not valid JSON.
					msg_list.onRefreshComplete();
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {
							// Rows come from the "resultlist" field. On page 1 the old rows are
							// cleared first, so a pull-down replaces the list instead of appending
							// to it.
							List<MessageBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<MessageBean>>() {
							}.getType());
							if (pageNum == 1) {
								listData.clear();
							}
							if (datas.size() > 0) {
								listData.addAll(datas);
								msg_list.setMode(PullToRefreshBase.Mode.BOTH);
							} else {
								if (pageNum == 1) {
									ll_show2.setVisibility(View.VISIBLE);
									msg_list.setVisibility(View.GONE);
									Toast.makeText(activity, "没有新消息", 0).show();
								} else {
									pageNum--;
									Toast.makeText(activity, "没有更多消息", 0).show();
								}
								msg_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							adapter.notifyDataSetChanged();
						} else {
							// A server error on a later page undoes the increment the same way;
							// page 1 never goes below 1.
							if (pageNum > 1) {
								pageNum--;
							}
							// "0012" gets a dialog whose intent leads to LoginActivity; any other
							// code shows the server's errMsg.
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(SystemMessageActivity.this, LoginActivity.class);
								AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", SystemMessageActivity.this, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg, SystemMessageActivity.this);
							}
						}
					} catch (JSONException e) {
						if (pageNum > 1) {
							pageNum--;
						}
						e.printStackTrace();
					}
					break;
				// 将消息设定为已读
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							String flag = jsonObject.optString("flag");
							// Only flag "S" updates the rows through the adapter's setListData;
							// any other flag leaves the list unchanged and shows nothing.
							if ("S".equals(flag)) {
								adapter.setListData();
								adapter.notifyDataSetChanged();
							}
						} else {
							AlertDialogUtils.createDialog(errMsg, SystemMessageActivity.this);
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
	/**
	 * Shared failure handler that closes the progress dialog and the refresh animation. setAllRead
	 * uses it directly, while the list request wraps it in listErrorListener.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			mDialogHelper.stopProgressDialog();
			msg_list.onRefreshComplete();
		}
	};
	private Response.ErrorListener listErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			if (pageNum > 1) {
				pageNum--;
			}
			errorListener.onErrorResponse(e);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
		// 列表带有下拉刷新头部，位置需减去1
		 position=pos-1;
		
		// The adjusted position indexes listData directly. The bean travels under the extra key
		// "messgeBean", and request code 1 is what onActivityResult looks for.
		Intent intent=new Intent(activity, MessageDetailActivity.class);
		intent.putExtra("messgeBean", listData.get(position));
		activity.startActivityForResult(intent, 1);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the request code is checked, so resultCode does not matter. For example, tapping
		// the third row stores 2, and setMessBean(2) runs here on return.
		if(requestCode==1){
			Logger.e("TAG", "1");
			adapter.setMessBean(position);
			adapter.notifyDataSetChanged();
			
			
		}
		
	}
	@Override
	public void onItemClick(int itemPosition) {
		// Index 0 is the only item that showActionSheet adds, the mark-all-read entry.
		switch (itemPosition) {
		 case 0:
			 setAllRead();
	     break;
	     default:
	     break;
		}
		
	}
}
