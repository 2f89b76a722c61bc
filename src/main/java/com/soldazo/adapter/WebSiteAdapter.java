/*
 * Lists a platform's website records, one item_website row per PlatformDetailBean.WebSite. Each
 * row copies the domain name, record time, company nature, company name and ICP number into text
 * views without formatting. The list is held by reference, rows are recycled, and the position
 * serves as the item id.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.PlatformDetailBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class WebSiteAdapter extends BaseAdapter {
	private List<PlatformDetailBean.WebSite> listData;
	private Context mContext;

	public WebSiteAdapter(List<PlatformDetailBean.WebSite> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public PlatformDetailBean.WebSite getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlatformDetailBean.WebSite bean = getItem(position);
		// A view is inflated only when none is recycled. Every bind rewrites all five fields, so a
		// reused row keeps nothing from its previous item.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.item_website, null);
		TextView domainName=(TextView) ViewHolder.get(convertView, R.id.domainName);
		TextView recordTime=(TextView) ViewHolder.get(convertView, R.id.recordTime);
		final TextView companyNature=(TextView) ViewHolder.get(convertView, R.id.companyNature);
		TextView companyName=(TextView) ViewHolder.get(convertView, R.id.companyName);
		TextView icpNo=(TextView) ViewHolder.get(convertView, R.id.icpNo);

		domainName.setText(bean.domainName);
		recordTime.setText(bean.recordTime);
		companyNature.setText(bean.companyNature);
		companyName.setText(bean.companyName);
		icpNo.setText(bean.icpNo);

		return convertView;
	}

}
