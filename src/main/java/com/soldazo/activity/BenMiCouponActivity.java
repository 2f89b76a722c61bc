/*
 * Shows the user's coupons in three tabs, loads them from the server, and activates a coupon from
 * a typed code. getBenMiDiscount runs from init and activateBenMi runs from the activate button;
 * both post the session token and route the reply through successListener with key 0 or 1. Each
 * reply is parsed into three cached lists (status01, status02, status03). The radio group copies
 * one cache into listData, the list the adapter renders, and shows ll_show2 when that list is
 * empty. A result code of 0012 prompts a fresh login, and any other non-empty code shows errMsg in
 * a dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CouponAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CouponBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.webview.WebViewContance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点财券
 * 
 */
@SuppressLint("NewApi")
public class BenMiCouponActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_active;
	private ListView active_list;
	private EditText et_discountCode;// 点财券优惠券号码
	private LinearLayout ll_show2;
	/**
	 * Backing list handed to the adapter in init; it is only ever refilled in place from the
	 * caches below and never reassigned, so the adapter keeps seeing the same instance.
	 */
	private List<CouponBean> listData = new ArrayList<CouponBean>();
	/**
	 * Cache of status01_list items, shown by the rb_guoqi tab.
	 */
	private List<CouponBean> listData1 = new ArrayList<CouponBean>();
	/**
	 * Cache of status02_list items, shown by rb_unuse, the tab checked in init.
	 */
	private List<CouponBean> listData2 = new ArrayList<CouponBean>();
	/**
	 * Cache of status03_list items, shown by rb_use.
	 */
	private List<CouponBean> listData3 = new ArrayList<CouponBean>();
	private CouponAdapter adapter;
	RadioGroup radiogroup;
	RadioButton rb_unuse;
	RadioButton rb_guoqi;
	RadioButton rb_use;

	private boolean flag = true;

	/**
	 * Trimmed code read from et_discountCode on each activate click and sent by activateBenMi.
	 */
	private String discountCode;

	@Override
	public int getMianLayout() {
		return R.layout.act_benmi_coupon;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_active = (Button) findViewById(R.id.btn_active);
		active_list = (ListView) findViewById(R.id.active_list);
		et_discountCode = (EditText) findViewById(R.id.et_discountCode);
		ll_show2 = (LinearLayout) findViewById(R.id.ll_show2);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_unuse = (RadioButton) findViewById(R.id.rb_unuse);
		rb_guoqi = (RadioButton) findViewById(R.id.rb_guoqi);
		rb_use = (RadioButton) findViewById(R.id.rb_use);
	}

	@Override
	public void init() {
		tv_top_title.setText("我的点财券");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("帮助");
		// rb_unuse is the starting tab, so the first load is expected to show the status02 items.
		rb_unuse.setChecked(true);
		// The adapter holds a reference to listData; later updates change that list's contents and
		// then call notifyDataSetChanged.
		adapter = new CouponAdapter(listData, BenMiCouponActivity.this);
		active_list.setAdapter(adapter);
		getBenMiDiscount();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_active.setOnClickListener(this);
		active_list.setOnItemClickListener(this);
		// Each tab refills listData from its own cache without a network call, and shows ll_show2
		// when that cache is empty; for example, rb_use with no status03 items leaves the list
		// blank and ll_show2 visible.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rb_unuse:// 已激活
					flag = true;
					listData.clear();
					if (listData2.size() > 0) {
						listData.addAll(listData2);
						ll_show2.setVisibility(View.GONE);
					} else {
						ll_show2.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					break;
				case R.id.rb_guoqi:// 未激活
					flag = false;
					listData.clear();
					if (listData1.size() > 0) {
						listData.addAll(listData1);
						ll_show2.setVisibility(View.GONE);
					} else {
						ll_show2.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					break;
				case R.id.rb_use: // 已结束
					flag = false;
					listData.clear();
					if (listData3.size() > 0) {
						listData.addAll(listData3);
						ll_show2.setVisibility(View.GONE);
					} else {
						ll_show2.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					break;
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_active: // 激活

			// Input made only of whitespace trims to an empty string and is rejected by the next
			// check with a toast, so no request is sent.
			discountCode = et_discountCode.getText().toString().trim();

			if (TextUtils.isEmpty(discountCode)) {
				showToast("请输入您的优惠代码");
				return;
			} else {
				activateBenMi();
			}

			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			// Opens the help page in WebViewActivity, passing its address, a type of 1 and a title
			// as extras.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("pageUrl", "http://wap.coupon-help.example/read.php?tid=33");
			intent.putExtra("type", "1");
			intent.putExtra("title", "帮助");
			startActivity(intent);
			break;

		}

	}

	/**
	 * 查询点财券数量接口
	 */
	private void getBenMiDiscount() {
		// The query carries only the session token and its reply is handled as key 0; no progress
		// dialog is started here, unlike activateBenMi.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getBenMiDiscount"),
				params, successListener(0), errorListener);
	}

	/**
	 * 激活点财券接口
	 */
	private void activateBenMi() {
		// The progress dialog opened here is closed by whichever of the success or error listeners
		// answers.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在激活优惠券中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("discountCode", discountCode);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("activateBenMi"),
				params, successListener(1), errorListener);
	}

	/**
	 * Shared by both requests; on failure it only closes the progress dialog, leaving lists,
	 * labels and input unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * key selects how the reply is applied: 0 for the initial query and 1 for an activation; any
	 * other value only closes the dialog and logs the body.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson=new Gson();
						// An empty errCode, which is what optString returns when the key is
						// absent, marks success.
						if (TextUtils.isEmpty(errCode)) {
							

							List<CouponBean> datas = gson.fromJson(
									jsonObject.optString("status01_list"),
									new TypeToken<List<CouponBean>>() {
									}.getType());

							// status01 items fill both listData and listData1 first, and status02
							// items, if any, later replace listData; with 3 status01 and 2
							// status02 items, the list shows the 2 status02 items under the
							// checked rb_unuse tab while rb_guoqi is labelled with 3.
							if (datas.size() > 0) {
								listData.clear();
								listData.addAll(datas);
								listData1.clear();
								listData1.addAll(datas);
								rb_guoqi.setText("未激活(" + datas.size() + ")");
							} else {
								ll_show2.setVisibility(View.VISIBLE);
							}
							// 已结束
							List<CouponBean> status03_list = gson.fromJson(
									jsonObject.optString("status03_list"),
									new TypeToken<List<CouponBean>>() {
									}.getType());
							// Caches and tab labels are only updated when a list has items, so an
							// empty list leaves its tab's current label and cache as they were.
							if (status03_list.size() > 0) {
								listData3.clear();
								listData3.addAll(status03_list);
								rb_use.setText("已结束(" + status03_list.size() + ")");
							}
							// 已激活
							List<CouponBean> status02_list = gson
									.fromJson(
											jsonObject
													.optString("status02_list"),
											new TypeToken<List<CouponBean>>() {
											}.getType());
							if (status02_list.size() > 0) {
								listData2.clear();
								listData.clear();
								listData.addAll(status02_list);
								listData2.addAll(status02_list);
								rb_unuse.setText("已激活(" + status02_list.size() + ")");

							}

							// Computed after all three lists are handled, so the empty-state view
							// matches what listData finally holds.
							ll_show2.setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);
							adapter.notifyDataSetChanged();

						} else {
							// Code 0012 shows a dialog asking the user to log in again, handing it
							// an intent for LoginActivity.
							if("0012".equals(errCode)){
								Intent intent4=new Intent(BenMiCouponActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
										BenMiCouponActivity.this,intent4);
								
								
							}else{
								AlertDialogUtils.createDialog(errMsg,
										BenMiCouponActivity.this);	
							}
						}

						// The code field is cleared after any reply that parses as JSON, whether
						// it reports success or an error.
						et_discountCode.setText("");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson=new Gson();
						// Unlike the initial load, an activation replaces all three caches and
						// labels even when a list is empty, so a count can drop to 0.
						if (TextUtils.isEmpty(errCode)) {
							et_discountCode.setText("");
		 
							List<CouponBean> datas = gson.fromJson(jsonObject.optString("status01_list"), new TypeToken<List<CouponBean>>() {
							}.getType());
							
							listData1.clear();
							listData1.addAll(datas);
							rb_guoqi.setText("未激活(" + datas.size() + ")");
							// 已结束
							List<CouponBean> status03_list = gson
									.fromJson(
											jsonObject
													.optString("status03_list"),
											new TypeToken<List<CouponBean>>() {
											}.getType());
							listData3.clear();
							listData3.addAll(status03_list);
							rb_use.setText("已结束(" + status03_list.size() + ")");
							// 已激活
							List<CouponBean> status02_list = gson
									.fromJson(
											jsonObject
													.optString("status02_list"),
											new TypeToken<List<CouponBean>>() {
											}.getType());
							listData2.clear();
							listData2.addAll(status02_list);
							rb_unuse.setText("已激活(" + status02_list.size() + ")");
							// listData is rebuilt from whichever tab is checked, so the user stays
							// on the same tab after activating; the final else covers rb_unuse.
							listData.clear();
							if (rb_guoqi.isChecked()) {
								listData.addAll(listData1);
							} else if (rb_use.isChecked()) {
								listData.addAll(listData3);
							} else {
								listData.addAll(listData2);
							}
							ll_show2.setVisibility(listData.size() > 0 ? View.GONE : View.VISIBLE);

							showToast("激活成功");
							adapter.notifyDataSetChanged();
						} else {
							et_discountCode.setText("");
							if("0012".equals(errCode)){
								Intent intent4=new Intent(BenMiCouponActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录",
										BenMiCouponActivity.this,intent4);
								
								
							}else{
								AlertDialogUtils.createDialog(errMsg,
										BenMiCouponActivity.this);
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only items whose discountStatus is 2 react to a tap, by showing a toast; arg2 indexes
		// listData, the list currently shown.
		if ("2".equals(listData.get(arg2).discountStatus)) {
			showToast("彩金已激活，请查看彩金账户");
		}
	}

	/**
	 * Shows a cancelable dialog with a WebView loading bean.destHtmlUrl; cancel only dismisses it,
	 * while OK dismisses it and opens MainActivity.
	 */
	public void createDialog(final CouponBean bean,Activity act) {
		final CustomDialog dialog = new CustomDialog(act, R.style.custom_dialog_style,
				R.layout.ok_intro_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		WebView webView = (WebView) dialog.findViewById(R.id.webView);
		WebViewContance.settingWebView(webView, activity);
		webView.loadUrl(bean.destHtmlUrl);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startActivity(new Intent(activity, MainActivity.class));

			}
		});

	}

}
