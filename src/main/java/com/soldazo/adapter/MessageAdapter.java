/*
 * Backs a list view of MessageBean rows with title, date, summary, tag text and a status icon. It
 * lets the owner mark one message or all of them as read by setting messageStatus to "1". Both
 * marking methods change the beans in the shared list and then call notifyDataSetChanged so the
 * visible rows are rebound.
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
import com.soldazo.bean.MessageBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MessageAdapter extends BaseAdapter{
	private Context mContext;
	private List<MessageBean> listData;
	public MessageAdapter(List<MessageBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return listData.get(position);
	}
	
	/**
	 * position must lie within the list, or get throws IndexOutOfBoundsException.
	 */
	public void setMessBean(int position){
		listData.get(position).messageStatus="1";
		notifyDataSetChanged();
	}

	public void setListData() {
		for (MessageBean item : listData) {
			item.messageStatus="1";
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean bean = getItem(position);
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.message_of_item,null);
		}
		TextView tv_title=ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_createdDate=ViewHolder.get(convertView, R.id.tv_createdDate);
		TextView tv_summury=ViewHolder.get(convertView, R.id.tv_summury);
		ImageView iv_status=ViewHolder.get(convertView, R.id.iv_status);
		TextView tv_mTgaDesc=ViewHolder.get(convertView, R.id.tv_mTgaDesc);
		
		tv_title.setText(bean.tittle);
		tv_createdDate.setText(bean.createdDate);
		tv_summury.setText(bean.summury);
		tv_mTgaDesc.setText(bean.mTgaDesc);
		// Only status "0" counts as unread; any other value, null included, takes the else branch.
		// The icon is the drawable named by the lowercased mTag, with "m" in front once read: mTag
		// "SYS" gives "sys" unread and "msys" read. getIdentifier returns 0 if no such drawable
		// exists, and a null mTag throws here.
		if("0".equals(bean.messageStatus)){
			iv_status.setImageResource(mContext.getResources().getIdentifier(bean.mTag.toLowerCase(), "drawable",
					mContext.getPackageName()));
			iv_status.setVisibility(View.VISIBLE);
			tv_mTgaDesc.setVisibility(View.GONE);
		}else{
			iv_status.setImageResource(mContext.getResources().getIdentifier("m"+bean.mTag.toLowerCase(), "drawable",
					mContext.getPackageName()));
			tv_mTgaDesc.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


}
