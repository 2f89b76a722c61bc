/*
 * Binds a list of TopicBean fund entries to item_topic rows. Each row shows the minimum amount
 * with a suffix, net worth, fund type, net worth date and fund name. The daily yield is formatted
 * through ViewUtils.addTextShow with a "%" unit. The buy button opens FundDetailActivity and
 * passes the row's fund code.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.bean.TopicBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.utils.ViewUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class TopicAdapter extends BaseAdapter {
	private List<TopicBean> listData;
	private Context mContext;

	public TopicAdapter(List<TopicBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which is kept by reference rather
		// than copied.
		return listData.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Using the position as the id means ids shift when the list changes, so they are not
		// stable.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicBean bean = getItem(position);
		// A view is inflated only when none is recycled; otherwise every field below is
		// overwritten.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.item_topic, null);
		TextView lowestAmount=(TextView)ViewHolder.get(convertView,R.id.lowestAmount);
		TextView netWorth=(TextView)ViewHolder.get(convertView,R.id.netWorth);
		TextView fundTypeDesc=(TextView)ViewHolder.get(convertView,R.id.fundTypeDesc);
		final TextView netWorthDate=(TextView)ViewHolder.get(convertView,R.id.netWorthDate);
		TextView fundName=(TextView)ViewHolder.get(convertView,R.id.fundName);
	    final TextView dailyYield=(TextView)ViewHolder.get(convertView,R.id.dailyYield);
	    final Button btn_buy=(Button)ViewHolder.get(convertView,R.id.btn_buy);
	    lowestAmount.setText(bean.lowestAmount+"起投");
	    netWorth.setText(bean.netWorth);
	    fundTypeDesc.setText(bean.fundTypeDesc);
	    netWorthDate.setText(bean.netWorthDate);
	    fundName.setText(bean.fundName);
	    ViewUtils.addTextShow(mContext, dailyYield, bean.dailyYield, "%");
	    // A new listener is set on each bind, so a recycled row's button opens the fund of its
	    // current bean, captured as final, and never a previous one.
	    btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,FundDetailActivity.class);
				// The fund code travels under the key "fundCode".
				intent.putExtra("fundCode", bean.fundCode);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
