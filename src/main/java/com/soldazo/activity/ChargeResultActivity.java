/*
 * Shows the outcome of a finished charge or trade, using only values passed in Intent extras, with
 * no request made. When the "type" extra is "0", the labels switch to charge wording, ll_show is
 * hidden and createdDate fills the completion-date view; otherwise completeDate is used. The back
 * button and the right-hand button both close BenmiActivity through AppManager and then finish
 * this screen.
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
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;

@SuppressLint("NewApi")
public class ChargeResultActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_price;
	private TextView tv_createdDate;
	private TextView tv_completeDate;
	private TextView tv_bankInfo;
	private String type;
	private TextView tv_pay;
	private TextView tv_hint;
	private TextView tv_modify;
	private TextView tv_fundName;
	private LinearLayout ll_show;


	@Override
	public int getMianLayout() {
		return R.layout.act_charge_result;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
		tv_completeDate = (TextView) findViewById(R.id.tv_completeDate);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_hint  = (TextView) findViewById(R.id.tv_hint);
		tv_modify  = (TextView) findViewById(R.id.tv_modify);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
	}

	@Override
	public void init() {
		tv_top_title.setText("交易详情");
		// The right button acts as a Done button, and its click is handled the same way as back.
		iv_right_operate.setText("完成");
		iv_right_operate.setVisibility(View.VISIBLE);
		if (getIntent()!=null) {
			type = getIntent().getStringExtra("type");
			// With type "0", createdDate is written to both tv_completeDate and tv_createdDate.
			if("0".equals(type))
			{
				tv_pay.setText("充值成功");
				tv_hint.setText("温馨提示:   充值交易已完成,您可在交易记录中查看更多详情");
				tv_modify.setText("充值完成日期");
				ll_show.setVisibility(View.GONE);
				tv_completeDate.setText(getIntent().getStringExtra("createdDate"));
				
			}else
			{
				// Any type other than "0", including a missing extra, takes this branch.
				tv_completeDate.setText(getIntent().getStringExtra("completeDate"));

			}
			// These three are set for every type. A missing extra gives null, which setText shows
			// as empty text.
			tv_price.setText(getIntent().getStringExtra("price"));
			tv_createdDate.setText(getIntent().getStringExtra("createdDate"));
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
		switch(v.getId()){
		case R.id.iv_back_operate:
			// Closing BenmiActivity as well means that leaving this screen does not return to it.
			AppManager.getAppManager().finishActivity(BenmiActivity.class);
			finish();

			break;	
		case R.id.iv_right_operate:
			AppManager.getAppManager().finishActivity(BenmiActivity.class);
			finish();

			break;
		case R.id.tv_phone:
			// ACTION_DIAL only opens the dialer with the number filled in, and placing the call is
			// left to the user.
			Intent intent3 = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-555-0100"));
			startActivity(intent3);
			break;
			default:
				break;
		}
	}

	

}
