/*
 * Shows the outcome of a redemption from string extras that RedeemFundDetailActivity has already
 * formatted: fund name, share, creation and completion dates, and masked bank details. The
 * title-bar right button is relabelled "完成", and both it and the back button only finish this
 * screen. The earlier redemption screens were closed before this one opened.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

/**
 * 赎回结果
 * 
 * 
 */
@SuppressLint("NewApi")
public class RedeemResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title, tv_fundName, tv_price, tv_createdDate,
			tv_bankInfo,tv_completeDate;
	private View iv_back_operate;
	private Button iv_right_operate;


	@Override
	public int getMianLayout() {

		return R.layout.act_redeem_result;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_completeDate=(TextView)findViewById(R.id.tv_completeDate);
		
	}
	@Override
	public void init() {

		tv_top_title.setText("交易详情");
		// The right-hand title button is reused as a done button here.
		iv_right_operate.setText("完成");
		iv_right_operate.setVisibility(View.VISIBLE);
		if (getIntent() != null) {
			// The share arrives already run through Tools.customFormat, so it is shown as it is.
			tv_price.setText(getIntent().getStringExtra("price"));
			tv_fundName.setText(getIntent().getStringExtra("fundName"));
			tv_createdDate.setText(getIntent().getStringExtra("createdDate"));
			tv_completeDate.setText(getIntent().getStringExtra("completeDate"));
			tv_bankInfo.setText(getIntent().getStringExtra("bankInfo"));

		}
	}

	@Override
	public void addListeners() {

		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_phone:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:400-000-0000"));
			startActivity(intent);
            
			break;
		case R.id.iv_back_operate:
			
			finish();
			break;
		// Done and back both just finish, since the screens beneath were already closed on
		// success.
		case R.id.iv_right_operate:
			
			finish();
			
			break;


		default:
			break;
		}
	}


}
