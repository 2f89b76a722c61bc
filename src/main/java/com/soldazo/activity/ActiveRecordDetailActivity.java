/*
 * Shows a single trade record passed in through the Intent as the serializable "recordBean".
 * findViews both looks up the views and fills them from that record, so the screen is populated
 * before init sets the title. Amount, share and the progress markers are filled only for records
 * of type "A". The rule row opens TransRuleActivity for the record's fund code.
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

/**
 * 交易记录详情
 */
@SuppressLint("NewApi")
public class ActiveRecordDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View    iv_back_operate;
	private Button   iv_right_operate;
	
	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_createdDate;
	private TextView tv_completeDate;
	private TextView tv_fundName;
	private TextView tv_tradeAmt;
	private TextView tv_confirmShare;
	private TextView tv_success;
	private TextView tv_show;
	private TextView tv_show2;
	private TextView tv_type;
	private TextView tv_pshow;
	private LinearLayout ll_trans_rule;
	
	/**
	 * Also read later by onClick to get fundCode for the rule screen.
	 */
	private RecordBean recordBean;

	@Override
	public int getMianLayout() {
		return R.layout.act_record_detail2;
	}

	@Override
	public void findViews() {
		tv_top_title        = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate     = findViewById(R.id.iv_back_operate);
		iv_right_operate    = (Button) findViewById(R.id.iv_right_operate);
		tv_typeDesc         = (TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2        = (TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc  = (TextView) findViewById(R.id.tv_tradeStatusDesc);
		tv_createdDate      = (TextView) findViewById(R.id.tv_createdDate);
		tv_completeDate     = (TextView) findViewById(R.id.tv_completeDate);
		tv_fundName         = (TextView) findViewById(R.id.tv_fundName);
		tv_tradeAmt         = (TextView) findViewById(R.id.tv_tradeAmt);
		tv_confirmShare     = (TextView) findViewById(R.id.tv_confirmShare);
		tv_success          = (TextView) findViewById(R.id.tv_success);
		tv_show             = (TextView) findViewById(R.id.tv_show);
		tv_show2            = (TextView) findViewById(R.id.tv_show2);
		tv_type             = (TextView) findViewById(R.id.tv_type);
		tv_pshow            = (TextView) findViewById(R.id.tv_pshow);
		ll_trans_rule       = (LinearLayout) findViewById(R.id.ll_trans_rule);
		
		// With no extra, or an extra that is not a RecordBean, the labels keep their layout
		// defaults.
		if(getIntent()!=null){
			recordBean = (RecordBean)getIntent().getSerializableExtra("recordBean");
			if(recordBean!=null){
				
				tv_typeDesc.setText(recordBean.typeDesc);
				tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
				tv_createdDate.setText(recordBean.createdDate);
				tv_completeDate.setText(recordBean.completeDate);
				tv_fundName.setText(recordBean.fundName);
				// Records of any other type leave the amount, share and progress markers at their
				// layout defaults.
				if("A".equals(recordBean.type)){
					// An empty or null amount shows "--"; otherwise the currency sign is prefixed,
					// e.g. "100.00" becomes "¥100.00".
					if(TextUtils.isEmpty(recordBean.tradeAmt)){
						tv_tradeAmt.setText("--");
					}else{
						tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
					}
					// Same rule for shares, e.g. "50" becomes "50份", with "--" when empty.
					if(TextUtils.isEmpty(recordBean.confirmShare)){
						tv_confirmShare.setText("--");
					}else{
						tv_confirmShare.setText(recordBean.confirmShare+"份");
					}
					// 按交易状态标记进度节点
					if("023".equals(recordBean.tradeStatus)){
						// Status "023": both markers gray.
						tv_typeDesc2.setBackgroundResource(R.drawable.gray_oval_shape);
						tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
					}
					if("024".equals(recordBean.tradeStatus)){
						// Status "024": the middle marker turns green, the final one stays gray.
						tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
						tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
					}
					if("122".equals(recordBean.tradeStatus)){
						// Status "122": both markers green.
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
		ll_trans_rule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_trans_rule:
			// Passes the fund code of the record shown, so the rule screen matches this trade.
			Intent intent = new Intent(activity, TransRuleActivity.class);
			intent.putExtra("fundCode", recordBean.fundCode);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
