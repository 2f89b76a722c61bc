/*
 * Sets a new gesture pattern by having the user draw it twice. A first draw of at least four
 * characters is kept in memory and shown on the indicator; the second draw must equal it. On a
 * match the pattern and a set flag are written through editor, the app is marked as not in the
 * background and the screen closes. On a mismatch a shaking red tip appears and the line stays 1.3
 * seconds; the next draw is compared with the same first pattern. The reset button clears the
 * stored pattern and flag and returns to the first-draw state.
 */
package com.soldazo.activity.lock;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.lock.widget.GestureContentView;
import com.soldazo.activity.lock.widget.GestureDrawline;
import com.soldazo.activity.lock.widget.LockIndicator;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;

public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	private Button mBtnReset;
	private LockIndicator mLockIndicator;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**
	 * True until the first valid draw is accepted; it goes back to true only through the reset
	 * button.
	 */
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;

	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	private TextView tv_top_title;
	private View iv_back_operate;

	// icon圆点列表
	private void updateCodeList(String inputCode) {
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back_operate:
				GestureEditActivity.this.finish();
				break;
			case R.id.btn_reset:
				// mFirstPassword is not cleared here, but because mIsFirstInput is true again the
				// next valid draw overwrites it.
				mIsFirstInput = true;
				// 移除设置密码标识并清空已保存的手势密码
				editor.putBoolean("gesture_Flag", false).commit();
				editor.putString("gesture_pwd", "").commit();

				updateCodeList("");
				mTextTip.setText(getString(R.string.set_gesture_pattern));
				break;
		}
	}

	/**
	 * 检查输入的密码是否符合要求
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// Null, empty or shorter than four characters is rejected: "123" fails, "1234" passes.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}


	@Override
	public int getMianLayout() {
		return R.layout.activity_gesture_edit;
	}

	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		mBtnReset = (Button) findViewById(R.id.btn_reset);

		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		tv_top_title= (TextView) findViewById(R.id.tv_top_title);
	}

	@Override
	public void init() {
		activity=this;

		tv_top_title.setText("设置手势密码");

		// Unlike the verify screen, which passes true and the stored pattern, this passes false
		// and an empty string; all logic here runs in onGestureCodeInput, and the two check
		// callbacks are left empty.
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#e84a4a'>最少链接4个点, 请重新输入</font>"));
							// An invalid draw returns early, so it never advances from the first
							// draw to the confirming draw.
							mGestureContentView.clearDrawlineState(0L);
							return;
						}
						if (mIsFirstInput) {
							mFirstPassword = inputCode;
							updateCodeList(inputCode);
							mGestureContentView.clearDrawlineState(0L);
							mBtnReset.setText("请重新输入手势");
						} else {
							// The confirming draw must equal the first one exactly, character for
							// character.
							if (inputCode.equals(mFirstPassword)) {
								App.getInstance().setAppBackGround(false);
								mGestureContentView.clearDrawlineState(0L);
								showToast("设置成功");
								// The pattern is written before the flag, and both are committed
								// before finish.
								editor.putString("gesture_pwd", mFirstPassword).commit();
								editor.putBoolean("gesture_Flag", true).commit();
								GestureEditActivity.this.finish();
							} else {
								mTextTip.setText(Html
										.fromHtml("<font color='#e84a4a'>与上一次绘制不一致，请重新绘制</font>"));
								// 左右移动动画
								Animation shakeAnimation = AnimationUtils
										.loadAnimation(GestureEditActivity.this,
												R.anim.shake);
								mTextTip.startAnimation(shakeAnimation);
								// 保持绘制的线，1.3秒后清除
								mGestureContentView.clearDrawlineState(1300L);
							}
						}
						// Reached after an accepted first draw and after a mismatch, so after a
						// mismatch the next draw is again compared with mFirstPassword.
						mIsFirstInput = false;
					}

					@Override
					public void checkedSuccess() {

					}

					@Override
					public void checkedFail() {

					}

				});
		// 设置手势解锁视图
		mGestureContentView.setParentView(mGestureContainer);

		// The indicator starts with no points marked.
		updateCodeList("");
	}

	@Override
	public void addListeners() {
		mBtnReset.setOnClickListener(this);

		iv_back_operate.setOnClickListener(this);
	}
}
