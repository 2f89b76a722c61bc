/*
 * Shows one trade record, received as a serialized RecordBean under the "recordBean" extra,
 * filling in its type, status, completion date and bank label. Binding happens in findViews, init
 * sets the title, and addListeners wires the back button.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordBean;
import com.soldazo.utils.Tools;

/**
 * 
 * 交易记录详情
 * 
 */
@SuppressLint("NewApi")
public class ChargeRecordDetail2Activity extends BaseActivity implements
		View.OnClickListener {
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private TextView tv_typeDesc,tv_typeDesc2,tv_tradeStatusDesc,tv_completeDate,tv_tradeAmt,tv_bankInfo;
	private TextView tv_success;
	private LinearLayout ll_bonus;
	private RecordBean recordBean;
	@Override
	public int getMianLayout() {
		return R.layout.act_record_detail3;
	}
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_typeDesc=(TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2=(TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc=(TextView) findViewById(R.id.tv_tradeStatusDesc);
		tv_completeDate=(TextView) findViewById(R.id.tv_completeDate);
		tv_tradeAmt=(TextView) findViewById(R.id.tv_tradeAmt);
		tv_bankInfo=(TextView) findViewById(R.id.tv_bankInfo);
		ll_bonus=(LinearLayout) findViewById(R.id.ll_bonus);
		tv_success=(TextView) findViewById(R.id.tv_success);
		// A missing extra leaves every field at its layout default.
		if (getIntent() != null) {
			recordBean=(RecordBean) getIntent().getSerializableExtra("recordBean");		
			if (recordBean!=null) {
				tv_typeDesc.setText(recordBean.typeDesc);
				tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
				tv_completeDate.setText(recordBean.completeDate);
				// Without a bank name, the bank label falls back to "--" instead of showing a bare
				// account number.
				if(!TextUtils.isEmpty(recordBean.bankName)){
					tv_bankInfo.setText(recordBean.bankName+Tools.getProtectedMobile(recordBean.bankCardNo));
				} else {
					tv_bankInfo.setText("--");
				}
				// Only records of type "C" show the amount and recolour the progress markers;
				// other types keep the layout's defaults.
				if("C".equals(recordBean.type)){
					if(TextUtils.isEmpty(recordBean.tradeAmt)){
						tv_tradeAmt.setText("--");
					} else {
						tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
					}
					// Status "023" greys both markers, "024" turns only the first green, and "122"
					// turns both green; any other status keeps the layout backgrounds.
					if("023".equals(recordBean.tradeStatus)){
						tv_typeDesc2.setBackgroundResource(R.drawable.gray_oval_shape);
						tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
					}
					if("024".equals(recordBean.tradeStatus)){
						tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
						tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
					}
					if("122".equals(recordBean.tradeStatus)){
						tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
						tv_success.setBackgroundResource(R.drawable.green_oval_shape);
					}
				}
			}	
		}
	}

	@Override
	public void init() {
		tv_top_title.setText("交易记录");
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_trans_rule:
			//交易规则
			Intent intent=new Intent(activity,TransRuleActivity.class);
			intent.putExtra("fundCode", recordBean.fundCode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
