/*
 * Routes the user from a launch screen to either the guide or the main screen after a two-second
 * delay. init reads the "firststart" flag from the "user_info" preferences. On a first start it
 * schedules the GUIDE message straight away; otherwise it first asks the server for a start image,
 * tag list and target URL, registers the push alias and tags, and then schedules MENU. All
 * navigation runs through mHandler, so clicks can cancel or pre-empt the delayed message and
 * onDestroy drops anything still queued. getDeviceInfo is a static helper that builds a JSON
 * string of device identifiers and is not called elsewhere in this class.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Defaults to true but is overwritten from preferences in init; it decides whether next posts
	 * GUIDE or MENU and which message a splash-image tap removes.
	 */
	private boolean isFirst = true;
	private CustomNetworkImageView iv_splash;
	private Button btn_tiao;
	private RelativeLayout rl_show;
	private SharedPreferences sp;
	protected static final int GUIDE = 0;
	protected static final int MENU = 1;
	/**
	 * Target URL from the start-image response; onClick treats a splash-image tap as meaningful
	 * only when this is non-empty.
	 */
	private String destUrl;
	private ImageLoader imageLoader;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GUIDE:
				Intent splash_intent = new Intent(SplashActivity.this,
						GuideActivity.class);
				startActivity(splash_intent);
				SplashActivity.this.finish();
				break;
			case MENU:
				// MENU still sends users without stored user info to the guide, so a returning
				// user with no user record never reaches MainActivity from here.
				if (App.getInstance().getUserInfo() == null) {
					Intent menu_intent = new Intent(SplashActivity.this,
							GuideActivity.class);
					startActivity(menu_intent);
					SplashActivity.this.finish();
				} else {
					Intent menu_intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(menu_intent);
					SplashActivity.this.finish();
				}
				break;
			}
		};
	};

	/**
	 * 进入下一个界面的处理
	 */
	private void next() {
		// Posting from a worker thread works because mHandler was created on the activity's
		// looper, so handleMessage still runs on the main thread two seconds later.
		new Thread() {
			@Override
			public void run() {
				if (isFirst) {

					mHandler.sendEmptyMessageDelayed(GUIDE, 2000);
				} else {

					mHandler.sendEmptyMessageDelayed(MENU, 2000);

				}
			};

		}.start();
	}

	@Override
	public void findViews() {
		iv_splash = (CustomNetworkImageView) findViewById(R.id.iv_splash);
		btn_tiao = (Button) findViewById(R.id.btn_tiao);
		rl_show = (RelativeLayout) findViewById(R.id.rl_show);
	}

	@Override
	public void addListeners() {
		iv_splash.setOnClickListener(this);
		btn_tiao.setOnClickListener(this);

	}

	@Override
	public int getMianLayout() {
		return R.layout.act_splash;
	}

	@Override
	public void init() {
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// A missing key counts as a first start; nothing in this class writes the flag back, so
		// the guide path repeats until other code stores false.
		isFirst = sp.getBoolean("firststart", true);
		imageLoader = ImageLoader.getInstance();
		
		// shareSetting comes from BaseActivity; when gesture_Flag is set, App is told
		// setAppBackGround(true) before any navigation is scheduled.
		if (shareSetting.getBoolean("gesture_Flag", false)) {
			App.getInstance().setAppBackGround(true);
		}
		if (isFirst) {
			next();
		} else {
			getStartImg();
		}
	}

	/**
	 * 获取启动图片
	 */
	private void getStartImg() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("appCode", "PTP");
		// The token is added only when user info exists, so launches without a user record still
		// request an image.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("getStartImg"),
				params, successListener(0), errorListener);

	}

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				// key is always 0 here because getStartImg is the only caller of successListener.
				switch (key) {
				case 0:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success; the response then supplies imgUrl,
						// destUrl and a JSON array string under taglist.
						if (TextUtils.isEmpty(errCode)) {
							String imgUrl = jsonObject.optString("imgUrl");
							destUrl = jsonObject.optString("destUrl");
							Gson gson = new Gson();
							List<TagBean> datas = gson.fromJson(jsonObject
									.optString("taglist"),
									new TypeToken<List<TagBean>>() {
									}.getType());
							// LinkedHashSet drops duplicate tags while keeping server order, e.g.
							// tags a, b, a become {a, b}.
							Set<String> tagSet = new LinkedHashSet<String>();
							if (datas != null && datas.size() > 0) {
								for (TagBean tagBean : datas) {
									tagSet.add(tagBean.tag);
								}
							}
							// The alias is the user id; without user info no push registration
							// happens, even though the tags were parsed.
							if (App.getInstance().getUserInfo() != null) {
								JPushInterface.setAliasAndTags(
										getApplicationContext(), App
												.getInstance().getUserInfo().id,
										tagSet, new TagAliasCallback() {
											@Override
											public void gotResult(
													int arg0, String arg1,
													Set<String> arg2) {
												switch (arg0) {
												case 0:
													Logger.e("TAG",
															"Set tag and alias success");
													break;
												default:
													break;
												}
											}
										});
							}
							// The splash image is shown only when a non-empty image URL came back;
							// the delayed navigation is scheduled either way.
							if (!TextUtils.isEmpty(imgUrl)) {
								iv_splash.setImageUrl(imgUrl, App.getInstance().mImageLoader);
								rl_show.setVisibility(View.VISIBLE);
							}
							next();

						} else if ("0012".equals(errCode)) {
							// Code 0012 clears the user info and posts MENU directly instead of
							// calling next; the MENU branch then picks the guide if getUserInfo
							// returns null.
							App.getInstance().clearUserInfo(null);
							mHandler.sendEmptyMessageDelayed(MENU, 2000);
						} else {
							// Any other error code is shown raw in a toast before the normal
							// delayed navigation.
							Toast.makeText(activity, errCode, Toast.LENGTH_SHORT)
									.show();
							next();
						}

					} catch (JSONException e) {
						// Malformed JSON still calls next, so the splash does not stall on a bad
						// response.
						e.printStackTrace();
						next();
					}
					break;
				}
			}
		};
	}

	/**
	 * Network failures likewise fall through to next, keeping the two-second exit.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			next();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes every pending GUIDE or MENU message so a destroyed splash cannot start another
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Builds {"mac": ..., "device_id": ...}, where device_id falls back from the telephony id to
	 * the MAC address and then to ANDROID_ID, each time the earlier value is empty. Any exception,
	 * such as a SecurityException from getDeviceId, makes it return null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_splash:
			// With a target URL present, tapping the image cancels the pending message for the
			// current path, so no automatic navigation follows.
			if (!TextUtils.isEmpty(destUrl)) {
				if (isFirst) {
					mHandler.removeMessages(GUIDE);
				} else {
					mHandler.removeMessages(MENU);
				}
			}
			break;
		case R.id.btn_tiao:
			// Skip removes MENU and opens MainActivity at once, whatever the login state.
			mHandler.removeMessages(MENU);
			Intent intent = new Intent(activity, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}
}
