/*
 * Shows stocks as rows with name, value and percentage, and tints each row's marker background
 * with a colour picked by row position.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.StockBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

 @SuppressLint("ResourceAsColor")
public class StockAdapter extends BaseAdapter {
	// Context
	private Context mContext;
	// 数据源
	private List<StockBean> listData;
	
	/**
	 * Eleven colour resources indexed directly by position, so the list must hold at most eleven
	 * stocks.
	 */
	private int[] colors = new int[] {
			R.color.stock_one,
			R.color.stock_two, 
			R.color.stock_three,
			R.color.stock_four, 
			R.color.stock_five,
			R.color.stock_six, 
			R.color.stock_seven,
			R.color.stock_et, 
			R.color.stock_nine, 
			R.color.stock_ten, 
			R.color.stock_el};
	
	
	// 构造方法
	public StockAdapter(List<StockBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}


	// 覆写方法
	@Override
	public int getCount() {
		return listData.size();
	}

	public StockBean getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StockBean bean = getItem(position);
		// 试图重用
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.stock_of_item, null);
		}
		TextView stockName = ViewHolder.get(convertView, R.id.stockName);
		TextView stockWorth= ViewHolder.get(convertView, R.id.stockWorth);
		TextView worthPercent = ViewHolder.get(convertView, R.id.worthPercent);
		
		View iv_yes = ViewHolder.get(convertView, R.id.iv_yes);
		
		stockName.setText(bean.stockName);
		// Only a value of exactly "0" is shown as "--". Any other string, such as "0.00", is shown
		// as given.
		if("0".equals(bean.stockWorth)){
			stockWorth.setText("--");
		}else{
			stockWorth.setText(bean.stockWorth);
		}
		// A '%' is appended to the value, so "1.25" shows as "1.25%".
		worthPercent.setText(bean.worthPercent+"%");
		
		// The iv_yes background must be a GradientDrawable from the layout, or this cast throws
		// ClassCastException. getColor turns the resource id into an actual colour before
		// setColor.
		GradientDrawable myGrad = (GradientDrawable)iv_yes.getBackground();		
		myGrad.setColor(mContext.getResources().getColor(colors[position]));
	
		return convertView;
	}

}
