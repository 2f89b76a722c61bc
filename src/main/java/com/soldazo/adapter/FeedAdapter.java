/*
 * Shows FeedBean entries as feed_of_item rows with a date, summary, reply label and unread
 * background. The two read-marking methods change readFlag on the shared beans and call
 * notifyDataSetChanged, so getView rebinds with the read background.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.FeedBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class FeedAdapter extends BaseAdapter {
	/*
	 * 数据源
	 */
	private List<FeedBean> listData;
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 构造函数，初始化数据源和上下文
	 */
	public FeedAdapter(List<FeedBean> listData, Context context) {
		super();
		this.listData = listData;
		this.mContext = context;
	}

	/*
	 * 获取数据源的数目
	 */
	@Override
	public int getCount() {
		return listData.size();
	}

	/*
	 * 获取某位置的数据
	 */
	@Override
	public FeedBean getItem(int position) {
		return listData.get(position);
	}

	/**
	 * The position must be inside the list or get throws. Only that item's readFlag becomes "1".
	 */
	public void setMessBean(int position) {
		listData.get(position).readFlag = "1";
		notifyDataSetChanged();
	}
	
	public void setListData() {
		for (FeedBean bean : listData) {
			bean.readFlag = "1";
		}
		notifyDataSetChanged();
	}
	

	/*
	 * 获取数据 ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 描述：获取每个Item
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.feed_of_item, null);
		}
		TextView tv_createdDate = ViewHolder.get(convertView,
				R.id.tv_createdDate);
		TextView tv_summury = ViewHolder.get(convertView, R.id.tv_summury);
		TextView tv_mTgaDesc = ViewHolder.get(convertView, R.id.tv_mTgaDesc);
		LinearLayout ll_read = ViewHolder.get(convertView, R.id.ll_read);

		tv_createdDate.setText(bean.createdDate);
		tv_summury.setText(bean.summury);
		// Summaries longer than 20 characters get two lines: a 25-character summary spans two
		// lines, while a 12-character one stays on one.
		if (bean.summury.length() > 20) {
			tv_summury.setLines(2);
		}else{
			tv_summury.setLines(1);
		}
		// Only "0" means not replied; any other value, null included, shows the replied label.
		if ("0".equals(bean.replyStatus)) {
			tv_mTgaDesc.setText("未回复");
		}else{
			tv_mTgaDesc.setText("已回复");
		}
		
		// readFlag "0" gets the selector background. Any other value gets the plain qian colour,
		// which the read-marking methods produce by writing "1".
		if ("0".equals(bean.readFlag)) {
			ll_read.setBackgroundResource(R.drawable.commom_ll2_view_selector);
		}else{
			ll_read.setBackgroundResource(R.color.qian);
		}

		return convertView;
	}
}
