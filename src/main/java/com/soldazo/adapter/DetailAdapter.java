/*
 * Binds each DetailBean in the list to a recycled detail_of_item row showing fund name, market
 * value and yield, and hides the in-transit and frozen-share rows when their text is empty or a
 * zero string. Each bind attaches click handlers that capture that row's bean. Buy writes fund
 * code, name and channel into the App-wide cache map and opens ApplyFundActivity. Sell and the
 * fund-area taps pass the bean as "detailBean", and the operations icon opens addOp's three-item
 * dialog.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.AccountDetailActivity;
import com.soldazo.activity.ApplyFundActivity;
import com.soldazo.activity.BonusDetailActivity;
import com.soldazo.activity.BonusFundActivity;
import com.soldazo.activity.RedeemFundActivity;
import com.soldazo.app.App;
import com.soldazo.bean.DetailBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class DetailAdapter extends BaseAdapter {
	/*
	 * 数据源
	 */
	private List<DetailBean> listData;
	/*
	 * 上下文
	 */
	private Context mContext;

	/*
	 * 构造函数，初始化数据源和上下文
	 */
	public DetailAdapter(List<DetailBean> listData, Context context) {
		super();
		// The list is kept by reference, so a caller that changes it must call
		// notifyDataSetChanged before the ListView sees the new rows.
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
	public DetailBean getItem(int position) {
		return listData.get(position);
	}

	/*
	 * 获取数据 ID
	 */
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever items are inserted or removed.
		return position;
	}

	/**
	 * 描述：获取每个Item
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DetailBean bean = listData.get(position);
		if (convertView == null) {
			// A reused row keeps the visibility and listeners its previous item left, which is why
			// every branch below sets both states.
			convertView = View.inflate(mContext, R.layout.detail_of_item, null);
		}
		final TextView fundName = ViewHolder.get(convertView, R.id.fundName);
		TextView marketWorth = ViewHolder.get(convertView, R.id.marketWorth);
		TextView fundYield = ViewHolder.get(convertView, R.id.fundYield);
		TextView tv_underwayAmt = ViewHolder.get(convertView,
				R.id.tv_underwayAmt);
		TextView tv_freezerShare = ViewHolder.get(convertView,
				R.id.tv_freezerShare);
		Button btn_buy = ViewHolder.get(convertView, R.id.btn_buy);
		Button btn_sale = ViewHolder.get(convertView, R.id.btn_sale);
		ImageView btn_op = ViewHolder.get(convertView, R.id.btn_op);
		LinearLayout ll_cl_fund = ViewHolder
				.get(convertView, R.id.ll_cl_fund);
		LinearLayout ll_freezerShare = ViewHolder.get(convertView,
				R.id.ll_freezerShare);
		LinearLayout ll_underwayAmt = ViewHolder.get(convertView,
				R.id.ll_underwayAmt);
		
		fundName.setText(bean.fundName);
		marketWorth.setText(bean.marketWorth);
		ViewUtils.setTextShow(mContext, fundYield, bean.fundYield, "");
		// Only the exact strings "0.00" and "0" count as zero, so "0.0" still shows the row. A
		// value like "12.50" shows the row with that text, and setting VISIBLE restores a row that
		// a recycled view had hidden.
		if (TextUtils.isEmpty(bean.underwayAmt) || "0.00".equals(bean.underwayAmt) || "0".equals(bean.underwayAmt)) {
			ll_underwayAmt.setVisibility(View.GONE);
		}else{
			ll_underwayAmt.setVisibility(View.VISIBLE);
			tv_underwayAmt.setText(bean.underwayAmt);
		}
		if (TextUtils.isEmpty(bean.freezerShare) || "0.00".equals(bean.freezerShare) || "0".equals(bean.freezerShare)) {
			ll_freezerShare.setVisibility(View.GONE);
		}else{
			ll_freezerShare.setVisibility(View.VISIBLE);
			tv_freezerShare.setText(bean.freezerShare);
		}

		// Listeners are replaced on every bind so the captured final bean matches this position,
		// not the item the recycled view last showed.
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An existing cache map is updated in place and keeps its other keys; a new map is
				// created only when none exists. Either way the three fund keys are set before
				// ApplyFundActivity starts.
				if (App.getInstance().getCacheData() != null) {
					Map<String, String> cacheData = App.getInstance()
							.getCacheData();
					cacheData.put("fundCode", bean.fundCode);
					cacheData.put("fundName", bean.fundName);
					cacheData.put("channelCode", bean.channelCode);
					App.getInstance().setCacheData(cacheData);
				} else {
					Map<String, String> cacheData = new HashMap<String, String>();
					cacheData.put("fundCode", bean.fundCode);
					cacheData.put("fundName", bean.fundName);
					cacheData.put("channelCode", bean.channelCode);
					App.getInstance().setCacheData(cacheData);
				}
				Intent intent = new Intent(mContext, ApplyFundActivity.class);
				intent.putExtra("channelCode", bean.channelCode);
				mContext.startActivity(intent);
			}
		});

		btn_sale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, RedeemFundActivity.class);
				intent.putExtra("detailBean", bean);
				mContext.startActivity(intent);

			}
		});
		btn_op.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addOp(bean);
			}
		});
		ll_cl_fund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AccountDetailActivity.class);
				intent.putExtra("detailBean", bean);
				mContext.startActivity(intent);
			}
		});
		fundName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The Bundle puts the bean under the same "detailBean" extras key as the fund-area
				// tap, so both launches carry it the same way.
				Intent intent2 = new Intent(mContext, AccountDetailActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("detailBean", bean);
		        intent2.putExtras(bundle);
				mContext.startActivity(intent2);
			}
		});
		
		return convertView;
	}

	/**
	 * A fresh dialog is built on each call. Array indexes 0, 1 and 2 map to the switch cases
	 * below, so reordering the array changes which action each item runs.
	 */
	public void addOp(final DetailBean bean) {
		final String[] arrayFruit = new String[] { "赎回 ",
				"申购", "修改分红"};
		
		Dialog alertDialog = new AlertDialog.Builder(mContext)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Redeem opens only when fundShare is non-empty and parses above zero:
							// "10.5" opens RedeemFundActivity, while "", "0" or "-1" show the
							// toast instead.
							if (!TextUtils.isEmpty(bean.fundShare)) {
								if (Double.valueOf(bean.fundShare) > 0) {
									Intent intent = new Intent(mContext,
											RedeemFundActivity.class);
									intent.putExtra("detailBean", bean);
									mContext.startActivity(intent);
								}else{
									Toast.makeText(mContext, "您没有可赎回的份额", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, "您没有可赎回的份额", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// This is the same cache update and launch as the buy button in
							// getView, so a change to one path should be mirrored in the other.
							if (App.getInstance().getCacheData() != null) {
								Map<String, String> cacheData = App
										.getInstance().getCacheData();
								cacheData.put("fundCode", bean.fundCode);
								cacheData.put("fundName", bean.fundName);
								cacheData.put("channelCode", bean.channelCode);
								App.getInstance().setCacheData(cacheData);
							} else {
								Map<String, String> cacheData = new HashMap<String, String>();
								cacheData.put("fundCode", bean.fundCode);
								cacheData.put("fundName", bean.fundName);
								cacheData.put("channelCode", bean.channelCode);
								App.getInstance().setCacheData(cacheData);
							}
							Intent intent = new Intent(mContext,ApplyFundActivity.class);
							intent.putExtra("channelCode", bean.channelCode);
							mContext.startActivity(intent);
							break;
						case 2:
							// A flag of "N" only shows the current dividend mode on
							// BonusDetailActivity. There, bonusType "0" picks the cash label and
							// any other value picks the reinvest label. Any other flag, null
							// included, opens BonusFundActivity with the bean.
							if ("N".equals(bean.bonusTypeChangable)) {
								Intent intent1 = new Intent(mContext, BonusDetailActivity.class);
								intent1.putExtra("bankAccount", bean.bankCardNo);
								intent1.putExtra("fundName", bean.fundName);
								if ("0".equals(bean.bonusType)) {
									intent1.putExtra("bonusTypeDesc", "现金分红");
								}else{
									intent1.putExtra("bonusTypeDesc", "红利再投");
								}
								mContext.startActivity(intent1);
							}else{
								Intent intent2 = new Intent(mContext,BonusFundActivity.class);
								intent2.putExtra("detailBean", bean);
								mContext.startActivity(intent2);
							}
							break;
						default:
							break;
						}
					}
				}).create();
		alertDialog.show();
	}
}
