/*
 * Shows a trade channel description and an amount, both taken unchanged from string extras of the
 * launching intent, and closes when the back view is tapped; no request is made.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

/**
 * 提现详情
 */
@SuppressLint("NewApi")
public class TradeChannelActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title;
	private TextView tv_tradeChannelDesc;
	private TextView tv_usableRebateAmt;
	private View iv_back_operate;
	private Button iv_right_operate;

	private String tradeChannelDesc;
	private String usableRebateAmt;

	@Override
	public int getMianLayout() {
		return R.layout.act_coupon_result;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_tradeChannelDesc = (TextView) findViewById(R.id.tv_tradeChannelDesc);
		tv_usableRebateAmt = (TextView) findViewById(R.id.tv_usableRebateAmt);

		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

	}

	@Override
	public void init() {
		tv_top_title.setText("提现详情");

		// getIntent() is used without a null check here; a missing extra gives null, which is
		// passed straight to setText.
		usableRebateAmt = getIntent().getStringExtra("usableRebateAmt");
		tradeChannelDesc = getIntent().getStringExtra("tradeChannelDesc");

		tv_tradeChannelDesc.setText(tradeChannelDesc);
		tv_usableRebateAmt.setText(usableRebateAmt);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		// The right button is registered, but onClick only handles the back view, so tapping it
		// does nothing.
		iv_right_operate.setOnClickListener(this);
	}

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
