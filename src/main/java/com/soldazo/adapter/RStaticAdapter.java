/*
 * Binds the RStaticBean risk figures to the hwreturn_of_item row that HwReturnAdapter also uses,
 * with the fund-return column hidden. Its two ids are reused for the risk values. The first item
 * acts as the header, and its position alone decides its color.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.RStaticBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

/**
 * 风险统计列表（评级页 rStatic）：类型、业绩基准风险、同类平均风险。
 * 用业绩收益表的行布局，本基金一列不用。第 0 行是表头，用主题色显示。
 */
public class RStaticAdapter extends BaseAdapter {
	private Context mContext;
	private List<RStaticBean> listData;

	public RStaticAdapter(List<RStaticBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public RStaticBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RStaticBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hwreturn_of_item, null);
			// The column is hidden once, when the row is inflated. Recycled rows were inflated
			// here as well, so the column stays hidden.
			ViewHolder.get(convertView, R.id.fundReturn).setVisibility(View.GONE);
		}
		TextView typeDesc = ViewHolder.get(convertView, R.id.typeDesc);
		// The return-table ids hold the risk values: benchmarkIndexReturn shows
		// benchmarkIndexRisk, and similarAvgReturn shows similarAvgRisk.
		TextView benchmarkIndexRisk = ViewHolder.get(convertView, R.id.benchmarkIndexReturn);
		TextView similarAvgRisk = ViewHolder.get(convertView, R.id.similarAvgReturn);

		typeDesc.setText(Tools.ToDBC(bean.typeDesc));
		benchmarkIndexRisk.setText(bean.benchmarkIndexRisk);
		similarAvgRisk.setText(bean.similarAvgRisk);
		// Position 0 gets statusbar_general_color and every other row gets tv_black. The color is
		// set on every call so that recycled rows are colored correctly.
		int color = mContext.getResources().getColor(
				position > 0 ? R.color.tv_black : R.color.statusbar_general_color);
		typeDesc.setTextColor(color);
		benchmarkIndexRisk.setTextColor(color);
		similarAvgRisk.setTextColor(color);
		return convertView;
	}
}
