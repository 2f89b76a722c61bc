/*
 * Shows a fund's trading rules in a WebView with two tabs. init reads fundCode, sets up the
 * WebView and posts getTradeRule. The success listener stores the purchase and sale page URLs from
 * the response and loads the purchase one. The radio group then switches the WebView between those
 * two stored URLs, which stay null until that response arrives.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.NNWebViewClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易规则
 */
@SuppressLint("NewApi")
public class TransRuleActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private WebView mWebView;
	private RadioGroup radiogroup;
	private RadioButton rb;
	private String fundCode;
	private String purchaseImgUrl;
	private String saleImgUrl;

	@Override
	public int getMianLayout() {
		return R.layout.act_trans_rule;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (WebView) findViewById(R.id.webView);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		// rb_sg is checked here, before addListeners attaches the change listener, so this first
		// selection triggers no load; the first page comes from the response instead.
		rb = (RadioButton) findViewById(R.id.rb_sg);
		rb.setChecked(true);
	}

	@Override
	public void init() {
		tv_top_title.setText("交易规则");
		// fundCode is null when the extra is missing, and it is posted as given.
		fundCode = getIntent().getStringExtra("fundCode");
		initWebView();
		// 请求数据
		getTradeRule();
	}

	private void initWebView() {
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
		// network only when no copy exists, so rule pages can show old content.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setClickable(true);
		mWebView.getSettings().setBuiltInZoomControls(false); // 不去手势放大
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		// JavaScript is enabled for the loaded pages, and navigation callbacks go to
		// NNWebViewClient, built with this activity.
		mWebView.getSettings().setJavaScriptEnabled(true); // 启用JavaScript
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new NNWebViewClient(activity));
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_sg:
							mWebView.loadUrl(purchaseImgUrl);
							break;
						case R.id.rb_sh:
							mWebView.loadUrl(saleImgUrl);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:// 申购
			Intent intent3 = new Intent(TransRuleActivity.this,
					ApplyFundActivity.class);
			startActivity(intent3);
			break;
		case R.id.iv_back_operate:// 返回
			finish();
			break;
		default:
			break;
		}

	}

	// 请求数据
	private void getTradeRule() {
		String path = URLs.getTransPath("getTradeRule");
		HashMap<String, String> params = new HashMap<String, String>();
		// tag picks the branch in successListener; 0 is the branch that parses the trade-rule
		// response.
		int tag = 0;
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(
				this, false);
		params.put("fundCode", fundCode);
		httpRequest.HttpVolleyRequestStringPost(path, params,
				successListener(tag), errorListener);
	}

	/**
	 * key is captured so that one factory can serve several requests; for getTradeRule it is 0.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			public void onResponse(String baseData) {
				// The dialog is stopped on every response, whatever the key.
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:
					mDialogHelper.stopProgressDialog();
					Logger.e("TAG", "baseData==" + baseData);
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty or missing errCode means success. Both URLs are then stored in
						// fields for the tab listener, and the purchase page is shown to match the
						// tab checked by default. Otherwise errMsg goes to a dialog and both URLs
						// keep their earlier values.
						if (TextUtils.isEmpty(errCode)) {
							purchaseImgUrl = jsonObject
									.optString("purchaseImgUrl");
							saleImgUrl = jsonObject.optString("saleImgUrl");
							mWebView.loadUrl(purchaseImgUrl);
						} else {
							AlertDialogUtils.createDialog(errMsg, activity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Logger.e("TAG", "baseData==" + baseData);
					try {
						JSONArray jsonArray = new JSONArray(baseData);
						Gson gson = new Gson();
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
	 * Failures only stop the dialog, so the WebView stays empty and the stored URLs remain unset.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

}
