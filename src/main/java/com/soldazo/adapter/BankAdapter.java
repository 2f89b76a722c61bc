/*
 * Takes the BankBean list, count and item lookup from MyBankAdapter and overrides only getView.
 * Each row shows banknm and an icon that is found by building a drawable name from bankno at bind
 * time.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.BankBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 选择银行列表：银行名称 banknm 和按 bankno 找到的银行图标。
 * 与 MyBankAdapter 同一个 bean，但渠道银行列表给的是 banknm/bankno，不是已绑定卡的字段。
 */
public class BankAdapter extends MyBankAdapter {
	/**
	 * getView uses its own copy of the context both to inflate rows and to look up the drawable.
	 */
	private Context mContext;

	public BankAdapter(List<BankBean> listData, Context mContext) {
		super(listData, mContext);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.bank_of_item, null);
		}
		TextView banknm = ViewHolder.get(convertView, R.id.banknm);
		ImageView bank_logo = ViewHolder.get(convertView, R.id.bank_logo);

		banknm.setText(bean.banknm);
		// The icon is found by name: bankno 7 looks up the drawable bank_7. getIdentifier returns
		// 0 when no drawable has that name.
		bank_logo.setImageResource(mContext.getResources().getIdentifier("bank_" + bean.bankno, "drawable",
				mContext.getPackageName()));
		return convertView;
	}
}
