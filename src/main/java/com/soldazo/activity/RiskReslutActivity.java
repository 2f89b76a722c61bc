/*
 * Shows a risk-type label passed in the "riskDesc" extra, coloring it when it matches one of three
 * fixed type names and leaving the default color otherwise. The next button posts the integer 1 on
 * the default EventBus before closing, back simply closes, and the right-hand button does nothing.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

import de.greenrobot.event.EventBus;

@SuppressLint({ "NewApi", "NewApi" })
public class RiskReslutActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title,tv_riskName;
	private View iv_back_operate;
	private Button iv_right_operate,next;
	private String  riskDesc;
	public int getMianLayout() {
		return R.layout.act_risk_reslut;
	}
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_riskName = (TextView) findViewById(R.id.tv_riskName);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		next =  (Button) findViewById(R.id.next);
	}
	public void init() {
		tv_top_title.setText("风险评测");
		// The extra may be absent, in which case riskDesc is null, no color matches and the label
		// text is set to null.
		if (getIntent() != null) {
			riskDesc = getIntent().getStringExtra("riskDesc");
			if ("稳健型".equals(riskDesc)) {
				tv_riskName.setTextColor(getResources().getColor(R.color.tv_green));
			}
			if ("保守型".equals(riskDesc)) {
				tv_riskName.setTextColor(getResources().getColor(R.color.statusbar_general_color));
			}
			if ("积极型".equals(riskDesc)) {
				tv_riskName.setTextColor(getResources().getColor(R.color.tv_yellow));
			}
			tv_riskName.setText(riskDesc);
		}
	}
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.next:
			// Subscribers to Integer events on the default bus receive this 1 before the screen
			// closes.
			EventBus.getDefault().post(1);
			finish();
			break;
		case R.id.iv_right_operate:
			break;
		}
	}
}
