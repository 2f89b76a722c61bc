/*
 * Shows the activity list for the logged-in user in a ListView and opens the matching web page
 * when a row is tapped. The list is fetched again on every onResume: the request carries the
 * stored user token, and the shared successListener(key) parses the reply into listData before the
 * adapter is refreshed. The adapter wraps listData directly, so the list must be cleared and
 * refilled in place rather than replaced. A progress dialog opened in init is closed by whichever
 * listener answers first. Server replies report failure through a non-empty errCode, and code
 * "0012" sends the user back to login.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ActiveAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ActiveBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动中心
 */
@SuppressLint("NewApi")
public class ActiveActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View    iv_back_operate;
	private Button   iv_right_operate;
	private ListView active_list;
	private TextView tv_empty;
	private LinearLayout ll_show2;
	
	/**
	 * Backing list shared with ActiveAdapter; the adapter sees changes only after
	 * notifyDataSetChanged is called.
	 */
	private List<ActiveBean> listData = new ArrayList<ActiveBean>();
	private ActiveAdapter adapter;
	
	private String showActivityIco;

	@Override
	public int getMianLayout() {
		return R.layout.act_activte;
	}

	@Override
	public void findViews() {
		tv_top_title     = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate  = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		active_list      = (ListView) findViewById(R.id.active_list);
		tv_empty         = (TextView) findViewById(R.id.tv_empty);
		ll_show2         = (LinearLayout) findViewById(R.id.ll_show2);
	}

	/**
	 * Uses the views found in findViews, so those fields must already be set when this runs.
	 */
	@Override
	public void init() {
		tv_top_title.setText("活动中心");
		adapter = new ActiveAdapter(listData, this);
		active_list.setAdapter(adapter);
		showActivityIco = getIntent().getStringExtra("showActivityIco");
		
		// The dialog is opened only here, while onResume may refetch many times; later refreshes
		// run without reopening it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取活动列表中，请稍后...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the list is reloaded after coming back from the
		// web page.
		getActivityList();
	}
	
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		active_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes listData directly, which stays valid because the adapter
				// draws from the same list.
				ActiveBean bean = listData.get(position);
				// Rows whose activityHtmlUrl Tools.isNull flags do nothing when tapped; the others
				// open WebViewActivity with the code, URL, type "1" and a fixed title.
				if(!Tools.isNull(bean.activityHtmlUrl)){
					MobclickAgent.onEvent(activity, "a_8");
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("activityCode", bean.activityCode);
					intent.putExtra("pageUrl", bean.activityHtmlUrl);
					intent.putExtra("type", "1");
					intent.putExtra("title", "活动中心");
					activity.startActivity(intent);
				}
				
			}
		});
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
	 * 获得活动列表
	 */
	private void getActivityList(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the token from the App singleton at call time, so it reflects the current login.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("appCode", "PTP");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Key 0 routes the reply to the list-parsing branch of successListener.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getActivityList"), params, successListener(0), errorListener);
	}
	
	/**
	 * 设置活动图标标记
	 */
	private void setActIcoFlag(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Key 1 routes the reply to the branch that only checks for errors.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("setActIcoFlag"), params, successListener(1), errorListener);
	}
	
	// request Error Listener
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	// request success Listener
	private Response.Listener<String> successListener(final int key) {	
		
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// Closes the dialog before parsing, so it is dismissed even if the body is
				// malformed.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0: //获得活动列表
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// optString returns "" for a missing key, so a reply without errCode
						// counts as success.
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {
							List<ActiveBean> datas = gson.fromJson(jsonObject.optString("resultList"),
									new TypeToken<List<ActiveBean>>() {
									}.getType());
							// On a null or empty result the earlier rows are cleared and ll_show2 is
							// shown instead.
							listData.clear();
							if (datas != null && datas.size() > 0) {
								listData.addAll(datas);
								ll_show2.setVisibility(View.GONE);
						    }
							else {
								ll_show2.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							// "0012" shows a login-expired dialog that carries an Intent to
							// LoginActivity; any other code shows the server's errMsg.
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(ActiveActivity.this,
										LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
										ActiveActivity.this, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg,
										ActiveActivity.this);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1://设置活动图标标记
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// A successful reply needs no handling; only error codes produce a dialog,
						// using the same "0012" rule as the list branch.
						if(!TextUtils.isEmpty(errCode))
						{
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(ActiveActivity.this,
										LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
										ActiveActivity.this, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg,
										ActiveActivity.this);
							}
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
}
