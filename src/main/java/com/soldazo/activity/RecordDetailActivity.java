/*
 * Shows the details of one fund trade record, passed in as a serialized RecordBean under the
 * intent extra "recordBean". findViews binds the views and also fills them from that bean,
 * choosing labels, units and status-dot backgrounds by the record's type ("P", "B", "S") and its
 * tradeStatus code. init only sets the title. onClick either closes the screen or opens
 * TransRuleActivity for the record's fundCode, which is why the bean is kept in a field after the
 * views are filled.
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

@SuppressLint("NewApi")
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_createdDate;
	private TextView tv_completeDate;
	private TextView tv_fundName;
	private TextView tv_tradeAmt;
	private TextView tv_fee;
	private TextView tv_bankInfo;
	private TextView tv_confirmNav;
	private TextView tv_confirmDate;
	private TextView tv_confirmAmt;
	private TextView tv_confirmShare;
	private TextView tv_success;
	private TextView tv_show;
	private TextView tv_show2;
	private TextView tv_pshow;
	private TextView tv_type;
	private TextView tv_newBonusTypeDesc;
	private TextView tv_oldBonusTypeDesc;
	private LinearLayout ll_no_bonus;
	private LinearLayout ll_bonus;
	private LinearLayout ll_trans_rule;
	/**
	 * Set in findViews from the intent and read again in onClick for its fundCode; it stays null
	 * when the extra is absent.
	 */
	private RecordBean recordBean;
	@Override
	public int getMianLayout() {
		return R.layout.act_record_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate =  findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_typeDesc = (TextView) findViewById(R.id.tv_typeDesc);
		tv_typeDesc2 = (TextView) findViewById(R.id.tv_typeDesc2);
		tv_tradeStatusDesc = (TextView) findViewById(R.id.tv_tradeStatusDesc);
		tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
		tv_completeDate = (TextView) findViewById(R.id.tv_completeDate);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_tradeAmt = (TextView) findViewById(R.id.tv_tradeAmt);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
		tv_confirmShare = (TextView) findViewById(R.id.tv_confirmShare);
		tv_confirmNav = (TextView) findViewById(R.id.tv_confirmNav);
		tv_confirmDate = (TextView) findViewById(R.id.tv_confirmDate);
		tv_success = (TextView) findViewById(R.id.tv_success);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show2 = (TextView) findViewById(R.id.tv_show2);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_newBonusTypeDesc = (TextView) findViewById(R.id.tv_newBonusTypeDesc);
		tv_oldBonusTypeDesc = (TextView) findViewById(R.id.tv_oldBonusTypeDesc);
		tv_pshow = (TextView) findViewById(R.id.tv_pshow);
		tv_confirmAmt = (TextView) findViewById(R.id.tv_confirmAmt);
		ll_no_bonus = (LinearLayout) findViewById(R.id.ll_no_bonus);
		ll_bonus = (LinearLayout) findViewById(R.id.ll_bonus);
		ll_trans_rule = (LinearLayout) findViewById(R.id.ll_trans_rule);
		// The views are filled here, right after they are looked up, not in init; with no intent
		// or no bean every view keeps its layout default.
		if(getIntent()!=null){
			recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
			if(recordBean!=null){
				tv_typeDesc.setText(recordBean.typeDesc);
				tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
				tv_createdDate.setText(recordBean.createdDate);
				tv_completeDate.setText(recordBean.completeDate);
				tv_fundName.setText(recordBean.fundName);
				// Optional fields fall back to "--" when null or empty (TextUtils.isEmpty covers
				// both); money values get a "¥" prefix, e.g. fee "1.50" is shown as "¥1.50".
				if(TextUtils.isEmpty(recordBean.fee)){
					tv_fee.setText("--");
				}else{
					tv_fee.setText("¥"+recordBean.fee);
				}
				// Bank info appears only when bankName is present; the card number goes through
				// Tools.getProtectedMobile and is appended right after the name with no separator.
				if(!TextUtils.isEmpty(recordBean.bankName)){
					tv_bankInfo.setText(recordBean.bankName+Tools.getProtectedMobile(recordBean.bankCardNo));
				}else{
					tv_bankInfo.setText("--");
				}
				if(TextUtils.isEmpty(recordBean.confirmNav)){
					tv_confirmNav.setText("--");
				}else{
					tv_confirmNav.setText(recordBean.confirmNav);
				}
				if(TextUtils.isEmpty(recordBean.confirmDate)){
					tv_confirmDate.setText("--");
				}else{
					tv_confirmDate.setText(recordBean.confirmDate);
				}
				if(TextUtils.isEmpty(recordBean.confirmAmt)){
					tv_confirmAmt.setText("--");
				}else{
					tv_confirmAmt.setText("¥"+recordBean.confirmAmt);
				}
				// Type "P" (pay) labels the rows as subscription money and confirmed shares;
				// tradeAmt is money here and gets "¥", while confirmShare gets the share suffix
				// "份".
				if("P".equals(recordBean.type)){
					tv_typeDesc2.setText("支付");
					tv_show.setText("申购资金:");
					if(TextUtils.isEmpty(recordBean.tradeAmt)){
						tv_tradeAmt.setText("--");
					}else{
						tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
					}
					tv_show2.setText("确认份额:");
					if(TextUtils.isEmpty(recordBean.confirmShare)){
						tv_confirmShare.setText("--");
					}else{
						tv_confirmShare.setText(recordBean.confirmShare+"份");
					}
					// The two status dots tv_typeDesc2 and tv_success show progress: "023" leaves
					// both gray, "024" greens the first, "122" greens both. These are separate
					// ifs, so any other status keeps the backgrounds the layout defines.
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
				// Type "B" shows the bonus block with the old and new bonus types; every other
				// type, including "P" and "S", shows the no-bonus block and the clickable
				// trade-rule row instead.
				if("B".equals(recordBean.type)){
					ll_bonus.setVisibility(View.VISIBLE);
					// For "B", both "022" and "024" mean the first step is done and the second is
					// pending; "122" marks both done.
					if("022".equals(recordBean.tradeStatus)
							||"024".equals(recordBean.tradeStatus)){
						tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
						tv_success.setBackgroundResource(R.drawable.gray_oval_shape);
					}
					if("122".equals(recordBean.tradeStatus)){
						tv_typeDesc2.setBackgroundResource(R.drawable.green_oval_shape);
						tv_success.setBackgroundResource(R.drawable.green_oval_shape);
					}
					if(TextUtils.isEmpty(recordBean.oldBonusTypeDesc)){
						tv_oldBonusTypeDesc.setText("--");
					}else{
						tv_oldBonusTypeDesc.setText(recordBean.oldBonusTypeDesc);
					}
					if(TextUtils.isEmpty(recordBean.newBonusTypeDesc)){
						tv_newBonusTypeDesc.setText("--");
					}else{
						tv_newBonusTypeDesc.setText(recordBean.newBonusTypeDesc);
					}
				}else{
					ll_no_bonus.setVisibility(View.VISIBLE);
					ll_trans_rule.setVisibility(View.VISIBLE);
				}
				// Type "S" reuses tv_show and tv_pshow for redemption wording; tradeAmt is a share
				// count here, so "100" is shown as "100份" rather than with "¥". Types other than
				// "P" and "S" leave tv_tradeAmt and tv_confirmShare untouched.
				if("S".equals(recordBean.type)){
					tv_show.setText("赎回份额:");
					tv_pshow.setText("预计资金到账日期:");
					if(TextUtils.isEmpty(recordBean.tradeAmt)){
						tv_tradeAmt.setText("--");
					}else{
						tv_tradeAmt.setText(recordBean.tradeAmt+"份");
					}
					if(TextUtils.isEmpty(recordBean.confirmShare)){
						tv_confirmShare.setText("--");
					}else{
						tv_confirmShare.setText(recordBean.confirmShare+"份");
					}
					// For redemptions only "022" (first dot green) and "122" (both green) change
					// the dots.
					if("022".equals(recordBean.tradeStatus)){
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
		// The trade-rule row can only be clicked when findViews made it visible, which happens
		// only for records whose type is not "B".
		ll_trans_rule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		// Opens the trade rules screen, passing the current record's fundCode under the "fundCode"
		// extra.
		case R.id.ll_trans_rule://交易规则
			intent = new Intent(activity,TransRuleActivity.class);
			intent.putExtra("fundCode", recordBean.fundCode);
			startActivity(intent);
			break;
		// Clicks on iv_right_operate reach this branch and do nothing.
		default:
			break;
		}
	}
	
}
