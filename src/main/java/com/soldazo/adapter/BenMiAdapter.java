/*
 * Shows each DetailBean as a fund holding row from benmi_of_item, with bank card, fund name and
 * code, share, yield and seven-day yield, plus buy and sale buttons. Empty fields get fixed
 * placeholder text, so a recycled row does not keep a previous bean's values. Both buttons open
 * ChargeActivity. Buy passes type "0". Sale passes type "1" with the share and bank details, but
 * only when the holding is not zero; otherwise it shows a dialog.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.ChargeActivity;
import com.soldazo.bean.DetailBean;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BenMiAdapter extends BaseAdapter {
	private List<DetailBean> listData;
	private Context mContext;

	public BenMiAdapter(List<DetailBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}

	public int getCount() {
		return listData.size();
	}

	public DetailBean getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final DetailBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.benmi_of_item, null);
		}
		TextView tv_fundName = ViewHolder.get(convertView, R.id.tv_fundName);
		TextView tv_fundCode = ViewHolder.get(convertView, R.id.tv_fundCode);
		TextView tv_marketWorth = ViewHolder.get(convertView, R.id.tv_marketWorth);
		TextView tv_fundYield = ViewHolder.get(convertView, R.id.tv_fundYield);
		TextView tv_fundShare = ViewHolder.get(convertView, R.id.tv_fundShare);
		TextView tv_sevenDayYield = ViewHolder.get(convertView, R.id.tv_sevenDayYield);
		TextView tv_fundTypeDesc = ViewHolder.get(convertView,R.id.tv_fundTypeDesc);
		Button btn_buy = ViewHolder.get(convertView, R.id.btn_buy);
		Button btn_sale =  ViewHolder.get(convertView, R.id.btn_sale);
		TextView banknm = ViewHolder.get(convertView, R.id.banknm);
		// With no card number the row shows a no-card notice; otherwise it shows the bank name,
		// followed in parentheses by the card number passed through Tools.getProtectedMobile.
		if(TextUtils.isEmpty(bean.bankCardNo)){
			banknm.setText("暂无银行卡信息");
		}else{
			banknm.setText(bean.bankName+"("+Tools.getProtectedMobile(bean.bankCardNo)+")");
		}
		if(TextUtils.isEmpty(bean.fundName)){
			tv_fundName.setText("");
			tv_fundTypeDesc.setText("");
		}else{
			tv_fundName.setText(bean.fundName);
			// The type caption is the fixed money-market text whenever a fund name exists, not a
			// value taken from the bean.
			tv_fundTypeDesc.setText("货币型");
		}
		if(TextUtils.isEmpty(bean.fundCode)){
			tv_fundCode.setText("");
		}else{
			tv_fundCode.setText(bean.fundCode);
		}
		// Both the market-value field and the share field display fundShare, falling back to "--"
		// and "0.00" respectively when it is empty.
		if(TextUtils.isEmpty(bean.fundShare)){
			tv_marketWorth.setText("--");
		}else{
			tv_marketWorth.setText(bean.fundShare);
		}
		if(TextUtils.isEmpty(bean.fundYield)){
			tv_fundYield.setText("0.00");
		}else{
			tv_fundYield.setText(bean.fundYield);
		}
		if(TextUtils.isEmpty(bean.fundShare)){
			tv_fundShare.setText("0.00");
		}else{
			tv_fundShare.setText(bean.fundShare);
		}
		tv_sevenDayYield.setText(bean.sevenDayYield+"%");
		// Listeners are set on every bind because the buttons are reused; replacing them keeps
		// each click tied to the current row's bean.
		btn_buy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ChargeActivity.class);
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		});
		btn_sale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(bean.fundShare)){
					// Zero is detected only as the exact strings "0" or "0.00"; a value such as
					// "0.0" goes on to the sale screen.
					if("0".equals(bean.fundShare)||"0.00".equals(bean.fundShare)){
						AlertDialogUtils.createDialog("您的持仓市值是0,不能提现", mContext);
					}else{
						Intent intent = new Intent(mContext, ChargeActivity.class);
						intent.putExtra("type", "1");
						// The amount handed over is usabelShare, while the zero check above looks
						// at fundShare.
						intent.putExtra("fundShare", bean.usabelShare);
						intent.putExtra("bankAccount", bean.bankCardNo);
						intent.putExtra("bankHeadOffice", bean.bankName);
						mContext.startActivity(intent);
					}
				}else{
				
					AlertDialogUtils.createDialog("您的持仓市值是0,不能提现", mContext);
				}
			}
		});
		return convertView;
	}

}
