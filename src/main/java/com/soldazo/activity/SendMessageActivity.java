/*
 * Shows one pushed message. init reads msgId and sendTime from the push extras JSON in the
 * launching intent. getMsgInfo then posts msgId to the getMsgInfo endpoint behind a progress
 * dialog. The response listener parses the reply into MessagesBean and either loads a URL body in
 * the WebView or shows the text in the scroll view. Both the close button and the back key start
 * MainActivity and finish this screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.MessagesBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.webview.WebViewContance;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {




	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_title;
	private WebView mWebView;
	private ScrollView sv_send;
	/**
	 * Both fields are filled from the push extras in init. A missing key gives an empty string,
	 * and malformed JSON leaves them null, so the request then sends a null msgId.
	 */
	private String msgId;
	private String sendTime;

	
	@Override
	public int getMianLayout() {
		return R.layout.act_send_message;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);;
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		mWebView = (WebView) findViewById(R.id.mWebView);
		sv_send = (ScrollView) findViewById(R.id.sv_send);
	}

	@Override
	public void init() {
		tv_top_title.setText("消息");
		iv_right_operate.setVisibility(View.VISIBLE);
		// The header swaps the back control for a close button, so leaving goes through the close
		// case in onClick or through the back key.
		iv_back_operate.setVisibility(View.GONE);
		iv_right_operate.setText("关闭");
		if(getIntent()!=null){
			// Push extras arrive as a single JSON string under the JPush extras key.
			String extras=getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject extraJson=new JSONObject(extras);
				msgId=extraJson.optString("msgId");
				sendTime=extraJson.optString("sendTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		WebViewContance.settingWebView(mWebView, activity);
		MobclickAgent.onEvent(activity, "note");
		// Runs after the WebView is configured, so a URL body can be loaded into it straight away.
		getMsgInfo();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

	}
	
	private void getMsgInfo() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgId", msgId);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Key 0 selects the only branch in the success listener's switch.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getMsgInfo"), params, successListener(0),
				errorListener);
	}
	
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// The dialog is dismissed before parsing, so it closes even when the JSON is
				// malformed.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
					
							MessagesBean mBean = gson.fromJson(baseData, MessagesBean.class);
							if(!TextUtils.isEmpty(mBean.content)){
								// A body starting with "http" is treated as a URL and
								// loaded in the WebView in place of the scrolling text.
								if(mBean.content.trim().startsWith("http")){
									mWebView.setVisibility(View.VISIBLE);
									sv_send.setVisibility(View.GONE);
									mWebView.loadUrl(mBean.content.trim());
								}else{
									mWebView.setVisibility(View.GONE);
									sv_send.setVisibility(View.VISIBLE);
								}
							}else{
								mWebView.setVisibility(View.GONE);
								sv_send.setVisibility(View.VISIBLE);
							}
							// The text is indented by four spaces, and a null content falls back
							// to errMsg. For example, a null body with errMsg "x" shows "    x".
							// URL bodies are written here too, although the scroll view is hidden
							// in that case.
							tv_content.setText("    "+(mBean.content != null ? mBean.content : errMsg));
							tv_title.setText(mBean.tittle);
							// The time comes from the push extras, not from the response.
							tv_time.setText(sendTime);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// A failed request only dismisses the dialog, and the views keep their layout
			// defaults.
			mDialogHelper.stopProgressDialog();
		}
	};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_right_operate:
			//关闭
			Intent mainIntent = new Intent(activity,MainActivity.class);
			activity.startActivity(mainIntent);
			// Finishing after starting MainActivity removes this screen from the back stack.
			activity.finish();
			break;
	
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 Intent mainIntent = new Intent(activity, MainActivity.class);
			 activity.startActivity(mainIntent);
			 activity.finish();
			 
			// For the back key super.onKeyUp is skipped, so only this navigation runs.
			flag = false;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
}
