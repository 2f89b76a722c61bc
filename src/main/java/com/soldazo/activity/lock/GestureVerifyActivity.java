/*
 * Checks a drawn gesture against the pattern saved under "gesture_pwd". init shows the user's
 * avatar when a logo URL exists, reads the saved pattern and hands it to a GestureContentView
 * whose success and failure callbacks post messages 1 and 2 to handler. Message 1 marks the app as
 * not in the background and closes the screen. Message 2 counts down from five attempts and opens
 * the login screen once none remain. The back key and back view go to MainActivity instead of
 * simply closing. The links on this screen lead to setting a new gesture or to logging in with
 * another account.
 */
package com.soldazo.activity.lock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.MainActivity;
import com.soldazo.activity.lock.widget.GestureContentView;
import com.soldazo.activity.lock.widget.GestureDrawline;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private TextView mTextForget;
	private TextView mTextOther;
	private TextView curAccount;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private RelativeLayout mTopLayout;
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;//右边按钮

	private String gesturePwd;//手势密码（正确）
	/**
	 * Remaining attempts, lowered by one on each failure message.
	 */
	private int errTimes = 5;//验证错误次数

	private String account;

	ImageView user_img;


	@Override
	public int getMianLayout() {
		return R.layout.activity_gesture_verify;
	}

	@Override
	public void findViews() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mTextOther = (TextView) findViewById(R.id.text_other_account);
		curAccount = (TextView) findViewById(R.id.tv_account);
		iv_back_operate=findViewById(R.id.iv_back_operate);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		user_img=(ImageView) findViewById(R.id.user_img);
	}

	@Override
	public void init() {
		activity=this;
		tv_top_title.setText("手势密码");
		// The avatar is loaded only when user info exists and has a non-empty logo URL; otherwise
		// user_img keeps its layout image.
		if (App.getInstance().getUserInfo()!=null){
			String imgUrl = App.getInstance().getUserInfo().userLogoUrl;

			if (!TextUtils.isEmpty(imgUrl)){
				ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().userLogoUrl, user_img,
						App.getInstance().getOptions());
			}
		}
		// Defaults to an empty string when no pattern has been saved.
		gesturePwd=shareSetting.getString("gesture_pwd", "");

		mGestureContentView = new GestureContentView(this, true, gesturePwd,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						// The callbacks only post messages; the work runs later in handleMessage
						// on the thread whose Looper the handler was bound to.
						handler.sendEmptyMessage(1);
					}

					@Override
					public void checkedFail() {
						handler.sendEmptyMessage(2);
					}

				});
		// 设置手势解锁视图
		mGestureContentView.setParentView(mGestureContainer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_operate:
				Intent main1 = new Intent(this, MainActivity.class);
				activity.startActivity(main1);
				activity.finish();
				break;
			// Opens the gesture setup screen and closes this one, so the user leaves without
			// passing the check.
			case R.id.text_forget_gesture://忘记手势
				Intent ges = new Intent(this, GestureEditActivity.class);
				activity.startActivity(ges);
				activity.finish();
			break;
		case R.id.text_other_account:
			// Unlike the forget link, this leaves the verify screen on the back stack.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("gestureType", "1");//手势
			activity.startActivity(intent);
			break;
		}
	}

	String verifyPwd = "";

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Logger.e("handler>>>>>", msg.obj.toString());
				verifyPwd = msg.obj.toString();
				// Left-pads msg.obj's text with zeros to six characters: "123" gives count 3 and
				// becomes "000123"; values of six or more characters are kept as they are.
				if (verifyPwd.length() < 6) {
					String sum = "";
					int count = 6 - verifyPwd.length();
					for (int i = 0; i < count; i++) {
						sum += "0";
					}
					verifyPwd = sum.trim() + verifyPwd;
				}
				
				break;
			case 1:
				// 改变为非后台状态
				App.getInstance().setAppBackGround(false);
				showToast("验证成功");
				GestureVerifyActivity.this.finish();
				break;
			case 2:
				mGestureContentView.clearDrawlineState(1300L);
				mTextTip.setVisibility(View.VISIBLE);
				// Starting at 5, the first failure leaves 4 and shows "密码错误,还剩4次"; the fifth
				// failure reaches 0, clears the tip and opens login.
				errTimes--;
				if (errTimes > 0) {
					String tips = "密码错误,还剩"+errTimes+"次";
					mTextTip.setText(Html
							.fromHtml("<font color='#e84a4a'>" +
									tips+ "</font>"));
					// 左右移动动画
					Animation shakeAnimation = AnimationUtils.loadAnimation(
							GestureVerifyActivity.this, R.anim.shake);
					mTextTip.startAnimation(shakeAnimation);
				}else{
					mTextTip.setText("");
				}
				// This activity is not finished here, so any later failure message lowers errTimes
				// below zero and opens login again.
				if (errTimes <= 0) {
					Intent login = new Intent(GestureVerifyActivity.this, LoginActivity.class);
					login.putExtra("gestureType", "1");
					startActivity(login);
				}
				break;
			default:
				break;
			}
		}
	};

	private String getProtectedMobile(String phoneNumber) {
		// 手机号不为空,且长度不小于11位
		String retVal = "";
		// Keeps the first three characters and characters 7 to 10, with "****" in between:
		// "13812345678" becomes "138****5678". Characters 3 to 6 and anything after the eleventh
		// are dropped, and null or shorter input gives "".
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
			StringBuilder builder = new StringBuilder();
			builder.append(phoneNumber.subSequence(0, 3));
			builder.append("****");
			builder.append(phoneNumber.subSequence(7, 11));
			retVal = builder.toString();
		}
		return retVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key leads to MainActivity and closes this screen; every other key keeps its
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			Intent main1 = new Intent(this, MainActivity.class);
			activity.startActivity(main1);
			activity.finish();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void addListeners() {
		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
	}
	
	
}
