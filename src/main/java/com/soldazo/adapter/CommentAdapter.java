/*
 * Binds read-only comment summaries from a list of CommentBean into item_comment rows: star
 * rating, text sized to one or two lines, the time string as received, counts and avatar. The only
 * interaction is an avatar tap, which opens OrderListActivity with either the current user's own
 * list or the comment author's list. showStartLevel turns the composite score into star images.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.OrderListActivity;
import com.soldazo.app.App;
import com.soldazo.bean.CommentBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CircleImageView;

import java.util.List;

@SuppressLint({ "ResourceAsColor" })
public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentBean> listData;

	// Keeps the caller's list reference, not a copy; it must not be null, since getCount and
	// getItem read it directly.
	public CommentAdapter(List<CommentBean> listData, Context context) {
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

		final CommentBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comment, null);
		}
		TextView contentText = ViewHolder.get(convertView, R.id.contentText);
		TextView userName = ViewHolder.get(convertView, R.id.userName);
		TextView commentTime = ViewHolder.get(convertView, R.id.commentTime);
		TextView highOpinionCount = ViewHolder.get(convertView,
				R.id.highOpinionCount);
		TextView replyCount = ViewHolder.get(convertView, R.id.replyCount);
		
		LinearLayout ll_xing = ViewHolder.get(convertView,
				R.id.ll_xing);

		CircleImageView userLogoUrl = ViewHolder.get(convertView,
				R.id.userLogoUrl);
		userLogoUrl.setDefaultImagId(R.drawable.yhmz);
		
		// Star painting runs first, on every bind, so a recycled row's stars are always replaced.
		showStartLevel(bean.compositeScore, ll_xing);

		if (!TextUtils.isEmpty(bean.contentText)) {
			// Counts characters, not bytes: 21 characters get two lines and 20 get one.
			if (bean.contentText.length() > 20) {
				contentText.setLines(2);
				contentText.setText( bean.contentText);
			} else {
				contentText.setLines(1);
				contentText.setText( bean.contentText);
			}
		} else {
			// Cleared explicitly so a recycled row never shows the previous item's text. The line
			// setting stays as it was last set.
			contentText.setText("");
		}
		// Shown exactly as received, without the date parsing the other comment adapters apply.
		commentTime.setText(bean.commentTime);
		userName.setText(bean.userName);
		highOpinionCount.setText(bean.highOpinionCount + "有用");
		replyCount.setText(bean.replyCount + "回复");

		if (!TextUtils.isEmpty(bean.userLogoUrl)) {
			userLogoUrl.setImageUrl(bean.userLogoUrl, App.getInstance()
					.mImageLoader);
		}else{
			userLogoUrl.setImageResource(R.drawable.yhmz);
		}
		
		userLogoUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, OrderListActivity.class);
				// Compares the comment's userId with the logged-in user's id. A guest always gets
				// orderHerList, with herId set to the comment author.
				if (App.getInstance().getUserInfo() != null && bean.userId.equals(App.getInstance().getUserInfo().id)) {
					intent.putExtra("type", "orderMyList");
				} else {
					intent.putExtra("type", "orderHerList");
					intent.putExtra("herId", bean.userId);
				}
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	// Same scoring as in Comment2Adapter: the score is halved into a star count. "5" gives 2.5, so
	// children 0 and 1 get icon_xing1, child 2 gets icon_xing2 and the rest get icon_xing3. "" and
	// "0" set every child to icon_xing3; null or other non-numeric text makes parseFloat throw.
	public void showStartLevel(String starLevel, LinearLayout ll) {
		ImageView imageView;
		if ("".equals(starLevel) || "0".equals(starLevel)) {
			for (int i = 0; i < ll.getChildCount(); i++) {
				imageView = (ImageView) ll.getChildAt(i);
				imageView.setImageResource(R.drawable.icon_xing3);
			}
			return;

		}
		float xings = Float.parseFloat(starLevel) / 2f;

		for (int i = 0; i < ll.getChildCount(); i++) {
			// Every child of ll must be an ImageView, or this cast throws.
			imageView = (ImageView) ll.getChildAt(i);
			if (i < xings) {

				if (0.5 == (xings - i)) {
					imageView.setImageResource(R.drawable.icon_xing2);
				} else {
					imageView.setImageResource(R.drawable.icon_xing1);
				}
			} else {
				imageView.setImageResource(R.drawable.icon_xing3);
			}
		}
	}

}
