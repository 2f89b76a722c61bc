/*
 * Binds CurrentBean rows that work in two modes chosen by flag. Outside edit mode, a tap on a row
 * opens CurrentBaoDetailActivity with the item id. In edit mode the check icon shows, and a tap
 * toggles the row's mark in states and adds or removes the item id in list. setStates clears both
 * so a new selection starts empty. setFlag does not redraw, so rows show the new mode only when
 * they are next bound.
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
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.bean.CurrentBean;
import com.soldazo.fragment.CurrentFragment;
import com.soldazo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自选列表，编辑状态下可勾选删除
 * 
 */
@SuppressLint("ResourceAsColor")
public class CurrentSelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<CurrentBean> listData;

	private CurrentFragment currentFragment;

	public CurrentFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(CurrentFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * Ids of the marked items, in the order they were marked; setStates clears whichever list is
	 * current, including one passed to setList.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Marks are keyed by position as a string, so a mark follows the row position and not the item
	 * at it.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Empties the selected ids and sets each known position to false, keeping the keys. Putting a
	 * value for an existing key is not a structural change, so it does not disturb the running
	 * iteration.
	 */
	public void setStates() {
		list.clear();
		Iterator iter = states.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			states.put(key, false);
		}
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public CurrentSelectAdapter(List<CurrentBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * When true, rows show iv_del and taps mark rows; when false, taps open the detail screen.
	 */
	private boolean flag;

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
			convertView = View.inflate(mContext,
					R.layout.current_select_item, null);
		}
		TextView issuingAgency = ViewHolder.get(convertView,
				R.id.issuingAgency);
		TextView sevenDayYield = ViewHolder
				.get(convertView, R.id.sevenDayYield);
		TextView productName = ViewHolder.get(convertView, R.id.productName);
		ImageView iv_del = ViewHolder.get(convertView, R.id.iv_del);
		LinearLayout ll_select  = ViewHolder
				.get(convertView, R.id.ll_select);
          iv_del.setTag(position);
		if (flag) {
			iv_del.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
		}
		// res is true only for a position already marked; a missing entry is created as false so
		// the click handler can unbox it.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null) {
			states.put(String.valueOf(position), false);
		} else {
			if (states.get(String.valueOf(position)) == true) {
				res = true;
			} else {
				states.put(String.valueOf(position), false);
			}
		}
		if (res) {
			iv_del.setImageResource(R.drawable.icon_select1);
		} else {
			iv_del.setImageResource(R.drawable.icon_unselet);
		}
		issuingAgency.setText(bean.issuingAgency);
		sevenDayYield.setText(bean.sevenDayYield + "%");
		// The issuer is cut before the first matching suffix, longer 管理 forms first, as in the
		// other CurrentBean adapters.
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
		
		ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				if (flag) {
					// The entry exists because getView put it for this position before its
					// listener was set. Unmarking removes the first equal id from list, and
					// marking appends it.
					if (states.get(String.valueOf(position))) {
						states.put(String.valueOf(position), false);
						list.remove(bean.id);
					} else {
						states.put(String.valueOf(position), true);
						list.add(bean.id);
					}
					// Redraws so the row's icon switches between icon_select1 and icon_unselet.
					notifyDataSetChanged();
				} else {
					Intent intent = new Intent(mContext,
							CurrentBaoDetailActivity.class);
					intent.putExtra("id", bean.id);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
