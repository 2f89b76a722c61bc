/*
 * Shows the details of one transaction record received as the "recordBean" extra, filling every
 * label once in findViews. Empty dates, amounts and bank data show "--", and present amounts are
 * prefixed with "¥". For records of type "W", the trade amount is shown and two step indicators
 * are colored from tradeStatus. The back control finishes the screen.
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
public class WithDrawRecordDetail2Activity extends BaseActivity implements View.OnClickListener {

    private View iv_back_operate;
    private Button iv_right_operate;
    private TextView tv_top_title,tv_typeDesc,tv_typeDesc2,tv_tradeStatusDesc,tv_createdDate,tv_completeDate,tv_type;
    private TextView tv_tradeAmt,tv_bankInfo,tv_confirmAmt,tv_confirmDate,tv_success,tv_show,tv_show2,tv_pshow;
    private LinearLayout ll_trans_rule,ll_bonus,ll_no_bonus;
    /**
     * This stays null when the extra is absent, and the labels then keep their layout defaults.
     */
    private RecordBean recordBean;

    @Override
    public int getMianLayout() {
        return R.layout.act_record_detail4;
    }

    @Override
    public void findViews() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_back_operate = findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_typeDesc = (TextView) findViewById(R.id.tv_typeDesc);
        tv_typeDesc2 = (TextView) findViewById(R.id.tv_typeDesc2);
        tv_tradeStatusDesc = (TextView) findViewById(R.id.tv_tradeStatusDesc);
        tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);
        tv_completeDate = (TextView) findViewById(R.id.tv_completeDate);
        tv_tradeAmt = (TextView) findViewById(R.id.tv_tradeAmt);
        tv_bankInfo = (TextView) findViewById(R.id.tv_bankInfo);
        tv_confirmAmt = (TextView) findViewById(R.id.tv_confirmAmt);
        tv_confirmDate = (TextView) findViewById(R.id.tv_confirmDate);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_show2 = (TextView) findViewById(R.id.tv_show2);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_pshow = (TextView) findViewById(R.id.tv_pshow);
        ll_no_bonus = (LinearLayout) findViewById(R.id.ll_no_bonus);
        if (getIntent() != null) {
            recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
            if(recordBean!=null){
                tv_typeDesc.setText(recordBean.typeDesc);
                tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
                tv_createdDate.setText(recordBean.createdDate);
                tv_completeDate.setText(recordBean.completeDate);
                if(!TextUtils.isEmpty(recordBean.bankName)){
                    // The bank name is followed by the card number as masked by
                    // Tools.getProtectedMobile, but only when a bank name is present.
                    tv_bankInfo.setText(recordBean.bankName+Tools.getProtectedMobile(recordBean.bankCardNo));
                } else {
                    tv_bankInfo.setText("--");
                }
                if(TextUtils.isEmpty(recordBean.confirmDate)){
                    tv_confirmDate.setText("--");
                } else {
                    tv_confirmDate.setText(recordBean.confirmDate);
                }
                // For example, a confirmAmt of "100.00" shows "¥100.00", while an empty or null
                // value shows "--".
                if(TextUtils.isEmpty(recordBean.confirmAmt)){
                    tv_confirmAmt.setText("--");
                } else {
                    tv_confirmAmt.setText("¥"+recordBean.confirmAmt);
                }
                // Only type "W" fills the trade amount and colors the indicators, and other types
                // leave those views as the layout defines them.
                if("W".equals(recordBean.type)){
                    if(TextUtils.isEmpty(recordBean.tradeAmt)){
                        tv_tradeAmt.setText("--");
                    } else {
                        tv_tradeAmt.setText("¥"+recordBean.tradeAmt);
                    }
                    // Status 023 grays both indicators, 024 turns tv_typeDesc2 green with
                    // tv_success gray, and 122 turns both green. The codes are distinct, so at
                    // most one branch runs, and any other status leaves the backgrounds unchanged.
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
        // The title is set after findViews, which must already have assigned tv_top_title.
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
            // Opens the transaction rules for this record's fund by passing its fundCode as an
            // extra.
            case R.id.ll_trans_rule:
                Intent intent = new Intent(activity, TransRuleActivity.class);
                intent.putExtra("fundCode",recordBean.fundCode);
                startActivity(intent);
                break;
        }
    }
}
