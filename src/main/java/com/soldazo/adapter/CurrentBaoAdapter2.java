/*
 * Binds CurrentBean rows into the current_bao_item2 layout for display only: issuer, seven-day
 * yield with "%" and product name, with no button, stars or minimum amount.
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
import com.soldazo.bean.CurrentBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CurrentBaoAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<CurrentBean> listData;

	public CurrentBaoAdapter2(List<CurrentBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public CurrentBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CurrentBean bean = getItem(position);
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; each bound field is set again
			// below, so a reused row keeps nothing from its earlier item.
			convertView = View.inflate(mContext,
					R.layout.current_bao_item2, null);
		}
		TextView issuingAgency = ViewHolder.get(convertView,
				R.id.issuingAgency);

		TextView sevenDayYield = ViewHolder.get(convertView,
				R.id.sevenDayYield);
		TextView productName = ViewHolder.get(convertView, R.id.productName);

		issuingAgency.setText(bean.issuingAgency);
		sevenDayYield.setText(bean.sevenDayYield + "%");
		// Cuts the issuer before the first matching suffix, testing the longer 管理 forms before
		// plain 股份有限公司; a null or empty name stays as set above.
		if (!TextUtils.isEmpty(bean.issuingAgency)) {
			if (bean.issuingAgency.contains("管理有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0,
						bean.issuingAgency.indexOf("管理有限公司")));
			} else if (bean.issuingAgency.contains("管理股份有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0,
						bean.issuingAgency.indexOf("管理股份有限公司")));
			} else if (bean.issuingAgency.contains("管理有限责任公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0,
						bean.issuingAgency.indexOf("管理有限责任公司")));
			} else if (bean.issuingAgency.contains("股份有限公司")) {
				issuingAgency.setText(bean.issuingAgency.substring(0,
						bean.issuingAgency.indexOf("股份有限公司")));
			}
		}
		productName.setText(bean.productName);
		return convertView;
	}
}
