/*
 * Shows a question screen whose topic rows open in-app web pages and whose text box posts feedback
 * to the server. Clicks route through one onClick switch: three rows start WebViewActivity with a
 * page address, a type and a title, and the submit button trims the input into the shared content
 * field before feedback() sends it. The request's outcome comes back through successListener or
 * errorListener, and each of them closes the progress dialog that feedback() opened. findViews
 * must run before init and addListeners, since both use the views it binds.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_top_title;
	//顶部
	private TextView tv_buy;
	private TextView tv_bindCard;
	private TextView tv_accountInfo;
	private TextView tv_safe;
	private TextView tv_active;
	private TextView tv_select;
	
	//购买类
	private LinearLayout ll_safe;
	private TextView tv_risk;
	private TextView tv_seek;
	
	//账户管理类
	private LinearLayout ll_manange;
	private TextView tv_benmi;
	private TextView tv_more;
	
	//风控类
	private LinearLayout ll_risk;
	
	//意见反馈
	private EditText et_content;
	private String content;
	
	//顶部返回
	private View iv_back_operate;
	private Button iv_right_operate;
	
	private Button btn_ok;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_question;
	}
	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		
		iv_back_operate=(View)findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button)findViewById(R.id.iv_right_operate);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		et_content=(EditText) findViewById(R.id.et_content);
		tv_safe=(TextView) findViewById(R.id.tv_safe);
		tv_active=(TextView) findViewById(R.id.tv_active);
		ll_risk=(LinearLayout) findViewById(R.id.ll_risk);
	}
	@Override
	public void init() {
		tv_top_title.setText("常见问题");
		
	}
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		
		tv_safe.setOnClickListener(this);
		tv_active.setOnClickListener(this);
		
		
		btn_ok.setOnClickListener(this);
		
		ll_risk.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent i;
		// iv_right_operate is registered as a listener but has no case here, so its clicks fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
			
		case R.id.btn_ok://意见反馈
			// The trimmed text is kept in the content field because feedback() reads it from
			// there; whitespace-only input trims to empty and is rejected by the check below.
			content=et_content.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				showToast("请输入反馈内容");
			}else{
				feedback();
			}
			break;
			
			//资金安全
		case R.id.tv_safe:
			// Each topic row passes the same three extras; only pageUrl and title differ between
			// the rows.
			i = new Intent(activity, WebViewActivity.class);
			i.putExtra("pageUrl", "http://wap.finance-portal.example/read.php?tid=22");
			i.putExtra("type", "1");
			i.putExtra("title", "资金安全");
			startActivity(i);
			break;
			//优惠活动
		case R.id.tv_active:
			i = new Intent(activity, WebViewActivity.class);
			i.putExtra("pageUrl", "http://wap.finance-portal.example/read.php?tid=23");
			i.putExtra("type", "1");
			i.putExtra("title", "优惠活动");
			startActivity(i);
			break;
			
			//更多热点
		case R.id.ll_risk:
			i = new Intent(activity, WebViewActivity.class);
			i.putExtra("pageUrl", "http://wap.finance-portal.example/read.php?tid=26");
			i.putExtra("type", "1");
			i.putExtra("title", "更多热点");
			startActivity(i);
			break;
		default:
			break;
		}
		
	}
	private void feedback() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在反馈意见信息中，请稍后...");
		HashMap<String, String> params=new HashMap<String, String>();
		// The token is sent only for a logged-in user; without user info the feedback goes out
		// with content alone.
		if(App.getInstance().getUserInfo()!=null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("content", content);
		
		HttpVolleyRequest<String> requst=new HttpVolleyRequest<String>(this);
		requst.HttpVolleyRequestString(URLs.getTransPath("feedback"), params, 
				successListener(0), errorListener);

	}
	/**
	 * A failed request only closes the progress dialog; no message is shown and the typed text
	 * stays in the box.
	 */
	Response.ErrorListener  errorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/**
	 * key picks how the response is handled; feedback() passes 0, which is the only case handled.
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
						JSONObject jsonObject=new JSONObject(baseData);
						String errCode=jsonObject.optString("errCode");
						String errMsg=jsonObject.optString("errMsg");
						// optString yields an empty string when errCode is absent, so a reply
						// without errCode counts as success and clears the input; any other value
						// shows errMsg instead.
						if(TextUtils.isEmpty(errCode)){
							et_content.setText("");
							showToast("提交成功，感谢您的反馈！");
						}else{
							showToast(errMsg);
						}
					} catch (JSONException e) {
						// A non-JSON reply lands here: the dialog is already closed but the user
						// gets no toast.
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
