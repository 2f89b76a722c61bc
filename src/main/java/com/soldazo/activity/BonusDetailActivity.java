/*
 * Read-only screen that shows a fund name, an account number and a bonus-type description, all
 * taken from Intent extras in init. The account number is passed through Tools.getProtectedMobile
 * before it is shown. Only the header back button does anything; it finishes the screen.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.utils.Tools;

@SuppressLint("NewApi")
public class BonusDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title;
	private View iv_back_operate;          
	private Button iv_right_operate;
	private TextView tv_fundName,tv_bankAccount,tv_bonusTypeDesc;
	private String bankAccount,fundName,bonusTypeDesc;

	@Override
	public int getMianLayout() {
		return R.layout.act_fenhong_fund_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_bankAccount = (TextView) findViewById(R.id.tv_bankAccount);
		tv_bonusTypeDesc = (TextView) findViewById(R.id.bonusTypeDesc);
    }

	@Override
	public void init() {
		tv_top_title.setText("修改分红方式");
		if (getIntent()!=null) {
			bankAccount = getIntent().getStringExtra("bankAccount");
			fundName = getIntent().getStringExtra("fundName");
			bonusTypeDesc = getIntent().getStringExtra("bonusTypeDesc");
			tv_fundName.setText(fundName);
			// The raw bankAccount extra is never set on a view; only the result of
			// Tools.getProtectedMobile is displayed.
			tv_bankAccount.setText(Tools.getProtectedMobile(bankAccount));
			tv_bonusTypeDesc.setText(bonusTypeDesc);
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	/**
	 * The right button is registered in addListeners but falls to default here, so tapping it does
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

}
