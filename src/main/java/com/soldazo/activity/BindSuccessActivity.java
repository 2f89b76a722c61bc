/*
 * A completion screen that follows account opening and offers two ways on: go on to
 * BindCardActivity, or leave. Both the buttons and createDialog first close BindIdCardActivity and
 * TransPwdActivity through AppManager, then finish this screen, so back navigation does not return
 * to the account-opening steps. Only the continue path forwards channelCode. The header back
 * button finishes only this screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class BindSuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_top_title;
	private View iv_back_operate;          
	private Button iv_right_operate,btn_bind,btn_exit;
	private String channelCode;

	@Override
	public int getMianLayout() {
		return R.layout.act_bind_email;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		// Records an analytics event while the views are looked up, so it fires each time this
		// screen is built.
		MobclickAgent.onEvent(activity, "o_r_o");
    }

	@Override
	public void init() {
		tv_top_title.setText("开户完成");
		if (getIntent()!=null) {
			// channelCode is used only as the extra forwarded to BindCardActivity.
			channelCode = getIntent().getStringExtra("channelCode");
		}
		
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}
	
	/**
	 * 选择提示框
	 * 
	 * @param messgage
	 * @param act
	 */
	public void createDialog(String messgage, Context act) {
		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// 显示
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView tv_messge = (TextView) dialog.findViewById(R.id.message);
		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_messge.setText(messgage);
		ok.setText("继续绑卡");
		cancel.setText("确定退出");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				// Earlier flow screens are closed before the next one starts, so the new
				// BindCardActivity sits above neither of them.
				AppManager.getAppManager().finishActivity(
						BindIdCardActivity.class);
				AppManager.getAppManager().finishActivity(
						TransPwdActivity.class);
				// new Intent(Intent) copies the inner intent, so this gives the same result as
				// building it directly.
				Intent intent = new Intent(new Intent(activity,
						BindCardActivity.class));
				intent.putExtra("channelCode", channelCode);
				startActivity(intent);

				// Finishing after startActivity removes this screen from the back stack as well.
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AppManager.getAppManager().finishActivity(
						BindIdCardActivity.class);
				AppManager.getAppManager().finishActivity(
						TransPwdActivity.class);
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Does the same as the dialog's OK button, without asking first.
		case R.id.btn_bind:
			AppManager.getAppManager().finishActivity(
					BindIdCardActivity.class);
			AppManager.getAppManager().finishActivity(
					TransPwdActivity.class);
			Intent intent = new Intent(new Intent(this,
					BindCardActivity.class));
			intent.putExtra("channelCode", channelCode);
			startActivity(intent);

			finish();
			break;
		case R.id.btn_exit:
			AppManager.getAppManager().finishActivity(
					BindIdCardActivity.class);
			AppManager.getAppManager().finishActivity(
					TransPwdActivity.class);
			finish();
			break;
		// Unlike btn_exit, this closes only this screen and leaves BindIdCardActivity and
		// TransPwdActivity open.
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

}
