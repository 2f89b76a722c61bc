/*
 * Binds FundBean rows to the fund_manage_item layout in two modes switched by setFlag. With the
 * flag off, tapping a row opens FundDetailActivity for its fund code. With it on, a select icon
 * appears and a tap toggles the row's mark in states while adding its fund code to or removing it
 * from list. getList returns the chosen codes, and setStates clears them and unmarks every row;
 * the fragment reference is only stored and returned.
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
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.fragment.FundFragment;
import com.soldazo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FundManageAdapter extends BaseAdapter {
	private List<FundBean> listData;
	/**
	 * Fund codes of the rows marked in edit mode, in tap order; emptied by setStates.
	 */
	private List<String> list = new ArrayList<String>();
	private Context mContext;
	/**
	 * When true, rows show the select icon and taps toggle marks instead of opening details;
	 * getView reads it on each call, so a change shows after notifyDataSetChanged.
	 */
	private boolean flag;
	private FundFragment fundFragment;

	public FundManageAdapter(List<FundBean> listData, Context context) {
		this.listData = listData;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * Marks per row, keyed by String.valueOf(position) rather than by fund, so a mark stays with
	 * its position if listData is reordered.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Overwriting keys that already exist while iterating changes only values, not the map's
	 * structure.
	 */
	public void setStates() {
		list.clear();
		Iterator<Map.Entry<String, Boolean>> iter = states.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			states.put(entry.getKey().toString(), false);
		}
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public FundFragment getFundFragment() {
		return fundFragment;
	}

	public void setFundFragment(FundFragment fundFragment) {
		this.fundFragment = fundFragment;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public FundBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FundBean bean = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fund_manage_item,
					null);
		}

		TextView tv_fund_name = ViewHolder.get(convertView, R.id.tv_fund_name);
		TextView tv_dailyYield = ViewHolder
				.get(convertView, R.id.tv_dailyYield);
		TextView tv_fund_code = ViewHolder.get(convertView, R.id.tv_fund_code);
		TextView tv_net_worth_value = ViewHolder.get(convertView,
				R.id.tv_net_worth_value);
		TextView tv_net_worth_date = ViewHolder.get(convertView,
				R.id.tv_net_worth_date);
		TextView tv_fund_type_desc = ViewHolder.get(convertView,
				R.id.tv_fund_type_desc);
		TextView tv_yieldDesc = ViewHolder.get(convertView, R.id.yieldDesc);

		LinearLayout ll_select = ViewHolder.get(convertView, R.id.ll_select);

		tv_fund_name.setText(bean.fundName);
		tv_fund_code.setText(bean.fundCode);
		tv_net_worth_value.setText(bean.netWorth);
		tv_net_worth_date.setText(bean.netWorthDate);
		tv_fund_type_desc.setText(bean.fundTypeDesc);

		tv_yieldDesc.setText(bean.yieldDesc);

		ImageView iv_del = ViewHolder.get(convertView, R.id.iv_del);

		iv_del.setTag(position);

		if (flag) {
			iv_del.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
		}

		// A missing or false entry shows as unselected and is stored as false, so the click
		// listener below always finds a value for this position.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		if (res) {
			iv_del.setImageResource(R.drawable.icon_select1);
		} else {
			iv_del.setImageResource(R.drawable.icon_unselet);
		}

		// Funds of type INVEST_TYPE08 or INVEST_TYPE09 show the seven-day yield in red with no
		// sign; all others show the daily yield.
		if ("INVEST_TYPE08".equals(bean.fundType)
				|| "INVEST_TYPE09".equals(bean.fundType)) {
			tv_dailyYield.setText(bean.sevenDayYield + "%");
			tv_dailyYield
					.setTextColor(mContext.getResources().getColor(
							R.color.tv_red));

		} else {
			// A null dailyYield fails this test and, like an empty one, shows "- -".
			if (bean.dailyYield != null && bean.dailyYield.contains("-")) {
				tv_dailyYield.setTextColor(mContext.getResources().getColor(
						R.color.tv_green));
				tv_dailyYield.setText(bean.dailyYield + "%");
			} else {
				if (TextUtils.isEmpty(bean.dailyYield)) {
					tv_dailyYield.setTextColor(mContext.getResources()
							.getColor(R.color.tv_red));
					tv_dailyYield.setText("- -");
				} else {
					tv_dailyYield.setTextColor(mContext.getResources()
							.getColor(R.color.tv_red));
					// Zero written as "0" or "0.00" shows as "0.00%" with no plus; any other value
					// without a minus, such as "0.5", shows as "+0.5%".
					if ("0".equals(bean.dailyYield)
							|| "0.00".equals(bean.dailyYield)) {

						tv_dailyYield.setText("0.00%");
					} else {
						tv_dailyYield.setText("+" + bean.dailyYield + "%");
					}

				}

			}
		}

		ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag) {
					// getView stored this entry, so it is not null here; the toggled value decides
					// whether the code joins or leaves list, and the refresh redraws the icon.
					if (states.get(String.valueOf(position)))
						// 改变数据源状态值
						states.put(String.valueOf(position), false);
					else {
						states.put(String.valueOf(position), true);
					}
					if (states.get(String.valueOf(position))) {
						list.add(bean.fundCode);
					} else {
						list.remove(bean.fundCode);
					}
					notifyDataSetChanged();
				} else {
					// Outside edit mode the code is passed under the "fundCode" extra.
					Intent intent = new Intent(mContext,
							FundDetailActivity.class);
					intent.putExtra("fundCode", bean.fundCode);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}
}
