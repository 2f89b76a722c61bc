/*
 * Displays a transaction's outcome entirely from Intent extras and never contacts the server. The
 * purchase screens fill it with text; onClick closes it from either the back button or the
 * right-hand "完成" button.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

@SuppressLint("NewApi")
public class ApplyResultActivity extends BaseActivity implements android.view.View.OnClickListener{
	private TextView tv_top_title,tv_title,tv_fundName,tv_price,tv_bankInfo,tv_createdDate,tv_completeDate;
    private View iv_back_operate;
    private Button iv_right_operate;
    private String type;
    private LinearLayout ll_show;
    
	@Override
	public int getMianLayout() {
		// Any extra that is absent leaves its text view empty, because getStringExtra returns
		// null.
		return R.layout.act_coupon_result2;
	}
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_price =  (TextView) findViewById(R.id.tv_price);
		tv_fundName =  (TextView) findViewById(R.id.tv_fundName);
		tv_createdDate =  (TextView) findViewById(R.id.tv_createdDate);
		tv_bankInfo =  (TextView) findViewById(R.id.tv_bankInfo);
		tv_completeDate =  (TextView) findViewById(R.id.tv_completeDate);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
	}

	@Override
	public void init() {
		tv_top_title.setText("交易详情");
		// Relabels the title bar's right button and makes it visible, so that it works as the
		// finish action handled in onClick.
		iv_right_operate.setText("完成");
		iv_right_operate.setVisibility(View.VISIBLE);
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			tv_title.setText(getIntent().getStringExtra("title"));
			tv_price.setText(getIntent().getStringExtra("price"));
			tv_fundName.setText(getIntent().getStringExtra("fundName"));
			tv_createdDate.setText(getIntent().getStringExtra("createdDate"));
			tv_completeDate.setText(getIntent().getStringExtra("completeDate"));
			tv_bankInfo.setText(getIntent().getStringExtra("bankInfo"));
			// Only type "0" shows ll_show. A missing type, as when ApplyFundDetailActivity's
			// second button opens this screen with no extras, hides it.
			if("0".equals(type)){
				ll_show.setVisibility(View.VISIBLE);
			}else{
				ll_show.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_phone:
			Intent intent3 =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+"400-000-0000"));  
		     startActivity(intent3);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		// The right button does the same as back: it only closes this screen.
		case R.id.iv_right_operate:
			finish();
			break;
		}
	}
}
