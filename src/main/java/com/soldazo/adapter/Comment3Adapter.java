/*
 * Shows read-only comment and reply rows from a list of CommentBean in item_comment3 layouts, with
 * no click handling. Each getView fills the text, user and author names, a formatted time, a label
 * chosen by whether the bean names an author, and the avatar loaded through the app's image
 * loader.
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
import com.soldazo.app.App;
import com.soldazo.bean.CommentBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class Comment3Adapter extends BaseAdapter {

	private Context mContext;
	private List<CommentBean> listData;

	// Keeps the caller's list reference; getCount and getItem read it on every call, so changes
	// show after notifyDataSetChanged.
	public Comment3Adapter(List<CommentBean> listData, Context context) {
		this.listData = listData;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentBean bean = getItem(position);
		// A recycled row is reused as it is, and every field is set again below, so none of the
		// previous item's content remains.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comment3, null);
		}
		TextView contentText = ViewHolder.get(convertView, R.id.contentText);
		TextView userName = ViewHolder.get(convertView, R.id.userName);
		TextView commentTime = ViewHolder.get(convertView, R.id.commentTime);
		TextView authorName = ViewHolder.get(convertView, R.id.authorName);
		TextView tv_show = ViewHolder.get(convertView, R.id.tv_show);
		
		CircleImageView userLogoUrl = ViewHolder.get(convertView,
				R.id.userLogoUrl);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);

		contentText.setText(bean.contentText);
		userName.setText(bean.userName);
		authorName.setText(bean.authorName);
		// A parse failure is swallowed, and the time text is cleared.
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			commentTime.setText(Tools.showTime(df.parse(bean.commentTime),"yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			commentTime.setText("");
		}
		
		// An empty or null authorName labels the row 评论; a named author labels it 回复.
		if(TextUtils.isEmpty(bean.authorName)){
			tv_show.setText("评论");
		}else{
			tv_show.setText("回复");
		}
		
		if (!TextUtils.isEmpty(bean.userLogoUrl)) {
			userLogoUrl.setImageUrl(bean.userLogoUrl, App.getInstance()
					.mImageLoader);
		} else {
			userLogoUrl.setImageUrl(null, App.getInstance().mImageLoader);
		}

		return convertView;
	}
}
