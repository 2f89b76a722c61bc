/*
 * Binds ValueBean history rows (trade date, net worth value, daily yield) into value_of_item
 * views. The yield is colored and formatted by its sign. The flagValue set at construction decides
 * whether positive yields get a leading "+".
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.ValueBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ValueAdapter extends BaseAdapter {
	private List<ValueBean> listData;
	private Context mContext;
	/**
	 * When true, positive yields show without "+"; negative yields are unaffected.
	 */
	private boolean flagValue;
	private int colors[] = {R.color.stock_one,R.color.stock_two,R.color.stock_three,R.color.stock_four,
			R.color.stock_five,R.color.stock_six,R.color.stock_seven,R.color.stock_et,R.color.stock_nine,
			R.color.stock_ten,R.color.stock_el};
	public ValueAdapter(List<ValueBean> listData, Context mContext,boolean flagValue) {
		this.listData = listData;
		this.mContext = mContext;
		this.flagValue=flagValue;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public ValueBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueBean bean = getItem(position);
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.value_of_item, null);
		TextView tradeDate=(TextView)ViewHolder.get(convertView,R.id.tradeDate);
		TextView netWorthValue=(TextView)ViewHolder.get(convertView,R.id.netWorthValue);
	    TextView  dailyYield=(TextView)ViewHolder.get(convertView,R.id.dailyYield);
	    tradeDate.setText(bean.tradeDate);
	    netWorthValue.setText(bean.netWorthValue);
	    dailyYield.setText(bean.dailyYield);
	    // Cases are tested in order. An empty or null yield shows black "- -". Any "-" gives
	    // green, as in "-0.5" → "-0.5%". Exactly "0" gives red "--", but "0.00" is not "0" and
	    // becomes "+0.00%". Any other value is red, so "1.23" shows "+1.23%", or "1.23%" when
	    // flagValue is true.
	    if(!TextUtils.isEmpty(bean.dailyYield)){
	          if(bean.dailyYield.contains("-")){
	        	  dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_green));
		    	  dailyYield.setText(bean.dailyYield+"%");
	          }else if(TextUtils.isEmpty(bean.dailyYield)){
	        	   dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
		    	   dailyYield.setText("- -");
	          }else if("0".equals(bean.dailyYield)){
	        	      dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
		    	      dailyYield.setText("--");
	          }else{
	        	  dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
	        	  if(flagValue){
	        		  dailyYield.setText(bean.dailyYield+"%");
	        	  }else{
	        		  dailyYield.setText("+"+bean.dailyYield+"%"); 
	        	  }
	          }
	    }else{
	    	 dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
	    	 dailyYield.setText("- -");
	    }
		return convertView;
	}

}
