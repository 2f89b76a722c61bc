/*
 * Runs a two-request chain from the result WeChat delivers through IWXAPI.handleIntent. A
 * successful SendAuth response's code is posted to the getAccessToken path, and that reply's
 * access_token and openid are then posted to getUserInfo. One listener factory serves both
 * replies, told apart by its key, and one error listener serves both requests. Success ends by
 * opening WeiXinRegisterActivity and finishing; the failure paths finish without opening anything.
 */
package com.bralanex.finance.ldc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldazo.activity.WeiXinRegisterActivity;
import com.soldazo.bean.TokenBean;
import com.soldazo.bean.WeiXinBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat starts this screen with its answer to LoginActivity's sign-in request. The auth code is traded
 * for an access token (getAccessToken), the token for the WeChat profile (getUserInfo), and the profile
 * goes to WeiXinRegisterActivity as the extra "weiXin". Any failure shows its message and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is local because it is only needed to dispatch this one intent to onReq
		// or onResp.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		// No layout is set, so an intent that handleIntent does not accept leaves nothing to show
		// and the screen closes.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful sign-in response (errCode 0) goes on; a cancelled or denied login, or
		// any other response type, just closes.
		if (resp.errCode != 0 || !(resp instanceof SendAuth.Resp)) {
			finish();
			return;
		}
		// The one-time code goes to the app's own server, which trades it for a token; key 0
		// routes that reply to the token branch.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", ((SendAuth.Resp) resp).code);
		new HttpVolleyRequest<String>(this).HttpVolleyRequestString(URLs.getTransPath("getAccessToken"), params,
				successListener(0), errorListener);
	}

	/**
	 * Key 0 handles the token reply and starts the profile request; any other key handles the
	 * profile reply. Both first check the raw JSON.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				try {
					JSONObject json = new JSONObject(baseData);
					// optString gives an empty string when errCode is absent, so only a reply that
					// carries errCode counts as an error.
					if (!TextUtils.isEmpty(json.optString("errCode"))) {
						Toast.makeText(WXEntryActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object ends the flow without a message.
					finish();
					return;
				}
				if (key == 0) {
					TokenBean token = new Gson().fromJson(baseData, TokenBean.class);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("access_token", token.access_token);
					params.put("openid", token.openid);
					new HttpVolleyRequest<String>(WXEntryActivity.this).HttpVolleyRequestString(
							URLs.getTransPath("getUserInfo"), params, successListener(1), errorListener);
				} else {
					Intent intent = new Intent(WXEntryActivity.this, WeiXinRegisterActivity.class);
					// The JSON text already checked above is parsed again by Gson, this time into
					// WeiXinBean.
					intent.putExtra("weiXin", new Gson().fromJson(baseData, WeiXinBean.class));
					startActivity(intent);
					finish();
				}
			}
		};
	}

	/**
	 * Shared by both requests; a network or HTTP failure closes the screen without a message.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			finish();
		}
	};
}
