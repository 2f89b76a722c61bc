/*
 * Loads sharing data and sends it to WeChat. findViews creates the WeChat API handle and starts
 * the shareInfo request. Its listener stores shareUrl, shareText and phoneMsg and shows the
 * invitation code. The two share buttons build a web-page message from those stored fields, one
 * for a chat and one for the timeline, and a failed request disables both buttons. The more link
 * opens WebViewActivity on a fixed page.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 * */
@SuppressLint("NewApi")
public class ShareActivity extends BaseActivity implements View.OnClickListener {




	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_share;
	private Button btn_sendMessage;
	private String shareUrl;
	private String shareText;
	private IWXAPI api;
	private TextView invitationCode;
	private TextView tv_more;
	private String phoneMsg;
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			// Disabling both buttons keeps wechatShare from running when shareUrl and shareText
			// were never loaded.
			btn_share.setEnabled(false);
			btn_sendMessage.setEnabled(false);
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.act_benmi_share;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_sendMessage = (Button) findViewById(R.id.btn_sendMessage);
		btn_share = (Button) findViewById(R.id.btn_share);
		invitationCode=(TextView) findViewById(R.id.invitationCode);
		tv_more=(TextView) findViewById(R.id.tv_more);
		
		// The handle must exist before any share button is pressed, and wechatShare uses it
		// without a check.
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		
		// The request starts here, after every view that the response touches has been found.
		shareInfo();
	}

	@Override
	public void init() {
		tv_top_title.setText("分享");
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_sendMessage.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_more.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		case R.id.btn_sendMessage:
			// Flag 0 sends to a single chat and flag 1 to the timeline, as wechatShare maps them.
			wechatShare(0);
			break;
		
		case R.id.btn_share:
			wechatShare(1);
			break;
			
		case R.id.tv_more:
			Intent intent=new Intent(activity, WebViewActivity.class);
			intent.putExtra("pageUrl", "http://203.0.113.10/read.php?tid=5");
			// The type and title extras tell WebViewActivity how to present the fixed page.
			intent.putExtra("type", "1");
			intent.putExtra("title", "更多详情");
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	
	
	/**
	 * 分享信息
	 * */
	private void shareInfo() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", "PTP");
		// Requires a cached user, whose token is sent with the request.
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("shareInfo"), params, successListener(),
				errorListener);
	}

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					// An empty errCode means success. "0012" is treated as an expired login, and
					// the dialog is given a LoginActivity intent. Any other code shows errMsg.
					if (TextUtils.isEmpty(errCode)) {
						shareUrl=jsonObject.optString("shareUrl");
						shareText=jsonObject.optString("shareText");
						phoneMsg=jsonObject.optString("phoneMsg");
						invitationCode.setText(jsonObject.optString("invitationCode"));
					}else if("0012".equals(errCode)){
						Intent intent=new Intent(activity,LoginActivity.class);
						AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", activity, intent);
					} else {
						AlertDialogUtils.createDialog(errMsg,activity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	 /**
	    * 微信分享网页
	    * @param flag:分享朋友圈传1, 其他传0
	    */
	   private void wechatShare(int flag){
		  
	       WXWebpageObject webpage = new WXWebpageObject();
	       webpage.webpageUrl = shareUrl;
	       WXMediaMessage msg = new WXMediaMessage(webpage);
	       // The timeline uses shareText as its title, while a chat gets a fixed title with
	       // shareText as the description.
	       if(1 == flag){
	           msg.title = shareText;
	       }else{
	    	   msg.title ="来点财";
	       }
	       msg.description =shareText ;
	       // The thumbnail is decoded from the app resource on every share.
	       Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon2);
	       msg.setThumbImage(thumb);
	       SendMessageToWX.Req req = new SendMessageToWX.Req();
	       req.transaction = buildTransaction("webpage");
	       req.message = msg;
	       // Any flag other than 0 goes to the timeline.
	       req.scene =  (flag==0)? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
	       api.sendReq(req);
	   }
	   
	   private String buildTransaction(final String type) {
		      // Gives each request a distinct transaction id: the type followed by the current
		      // time in milliseconds, for example "webpage" plus that number. A null type gives
		      // the number alone.
		      return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		   }
}
