/*
 * Lists BankBean entries as rows with a bank logo and a label made of the head-office name
 * followed by the account number, passed through Tools.getProtectedMobile, in parentheses.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.BankBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyBankAdapter extends BaseAdapter{
	private Context mContext;
	private List<BankBean> listData;
	public MyBankAdapter(List<BankBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public BankBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankBean bean = getItem(position);
		// A null convertView is inflated from bank_of_item2; a reused one has both views rebound
		// below.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.bank_of_item2,null);
		}
		TextView banknm=ViewHolder.get(convertView, R.id.banknm);
		ImageView bank_logo=ViewHolder.get(convertView, R.id.bank_logo);
		
		// The logo is looked up by name at run time: bankNo "X" needs a drawable called "bank_X",
		// and getIdentifier gives 0 when none exists.
		banknm.setText(bean.bankHeadOffice+"("+Tools.getProtectedMobile(bean.bankAccount)+")");
		bank_logo.setImageResource(mContext.getResources().getIdentifier("bank_"+bean.bankNo, "drawable",
				mContext.getPackageName()));
		return convertView;
	}
}
