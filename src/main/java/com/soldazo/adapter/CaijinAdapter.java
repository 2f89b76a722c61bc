/*
 * Renders GiftAssetBean entries from item_caijin, switching between two panels by the bean's
 * status string. Statuses "0" and "1", and status "4" without a fund name, show the ll_nosale
 * panel. Other statuses show ll_sale with the fund name, code, amount and total yield, plus a
 * settlement line and a withdraw button chosen by status. The sale button opens
 * ActiveWebViewActivity on the bean's activity page, while the withdraw button only gets the asset
 * id as its tag.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.ActiveWebViewActivity;
import com.soldazo.bean.GiftAssetBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CaijinAdapter extends BaseAdapter {
	private List<GiftAssetBean> listData;
	private Context mContext;
	private String tradeStatus;
	private String haveBank,haveAcount;
	public CaijinAdapter(List<GiftAssetBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}

	public int getCount() {
		return listData.size();
	}

	public String getHaveAcount() {
		return haveAcount;
	}

	public void setHaveAcount(String haveAcount) {
		this.haveAcount = haveAcount;
	}

	public String getHaveBank() {
		return haveBank;
	}

	public void setHaveBank(String haveBank) {
		this.haveBank = haveBank;
	}

	public GiftAssetBean getItem(int position) {
		return listData.get(position);
	}
	
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftAssetBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_caijin, null);
		}
		TextView assetDesc = ViewHolder.get(convertView, R.id.assetDesc);
		TextView fundCode= ViewHolder.get(convertView, R.id.fundCode);
		TextView fundName= ViewHolder.get(convertView, R.id.fundName);
		TextView totalYiledAmt= ViewHolder.get(convertView, R.id.totalYiledAmt);
		TextView assetAmt= ViewHolder.get(convertView, R.id.assetAmt);
		TextView endSettleDate= ViewHolder.get(convertView, R.id.endSettleDate);
		TextView invalidDate= ViewHolder.get(convertView, R.id.invalidDate);
		LinearLayout ll_nosale= ViewHolder.get(convertView, R.id.ll_nosale);
		LinearLayout ll_sale= ViewHolder.get(convertView, R.id.ll_sale);
		Button btn_sale= ViewHolder.get(convertView, R.id.btn_sale);
		Button btn_Withdraw = ViewHolder.get(convertView, R.id.btn_Withdraw);
		assetDesc.setText(bean.assetDesc);
		if("0".equals(bean.status)||"1".equals(bean.status)){
			ll_nosale.setVisibility(View.VISIBLE);
			ll_sale.setVisibility(View.GONE);
			// For these statuses only the purchase validity date is filled; the sold-panel fields
			// stay as the layout or an earlier binding left them, but hidden.
			invalidDate.setText("购买有效期:"+bean.invalidDate);
		}else if("4".equals(bean.status)){
			if(TextUtils.isEmpty(bean.fundName)){
				ll_nosale.setVisibility(View.VISIBLE);
				ll_sale.setVisibility(View.GONE);
			}else{
				ll_nosale.setVisibility(View.GONE);
				ll_sale.setVisibility(View.VISIBLE);
				fundName.setText(bean.fundName);
				fundCode.setText(bean.fundCode);
				assetAmt.setText(bean.assetAmt);
				totalYiledAmt.setText(bean.totalYiledAmt);
				if("2".equals(bean.status)){
					btn_Withdraw.setVisibility(View.GONE);
					endSettleDate.setText("彩金活动收益将在"+bean.endSettleDate+"结算完成");
				}else if("3".equals(bean.status)){
					btn_Withdraw.setVisibility(View.VISIBLE);
					endSettleDate.setText("彩金活动收益已结束,可在"+bean.endWithdrawDate+"前提现");
				}else{
					btn_Withdraw.setVisibility(View.GONE);
					endSettleDate.setText("");
				}
			}
		}else{
			// Every other status lands here, including null. "2" hides withdraw and names the
			// settlement end date, and "3" shows withdraw with endWithdrawDate. With any other
			// value, both stay as the recycled row had them.
			ll_nosale.setVisibility(View.GONE);
			ll_sale.setVisibility(View.VISIBLE);
			fundName.setText(bean.fundName);
			fundCode.setText(bean.fundCode);
			assetAmt.setText(bean.assetAmt);
			totalYiledAmt.setText(bean.totalYiledAmt);
			if("2".equals(bean.status)){
				btn_Withdraw.setVisibility(View.GONE);
				endSettleDate.setText("彩金活动收益将在"+bean.endSettleDate+"结算完成");
			}else if("3".equals(bean.status)){
				btn_Withdraw.setVisibility(View.VISIBLE);
				endSettleDate.setText("彩金活动收益已结束,可在"+bean.endWithdrawDate+"前提现");
			}
		}
		// The bean is final so this listener captures the current row's bean; the listener is
		// replaced on each bind.
		btn_sale.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ActiveWebViewActivity.class);
				// The gift asset id is appended with "&", so actUrl must already carry a query
				// string; actUrl ending "?a=1" with id "15" gives "?a=1&giftAssetId=15".
				intent.putExtra("pageUrl", bean.actUrl+"&giftAssetId="+bean.id);
				mContext.startActivity(intent);
			}
		});
		// No click listener is attached to withdraw in this method; the asset id is stored on the
		// button as its tag, for whichever handler receives the click.
		btn_Withdraw.setTag(bean.id);
		return convertView;
	}
}
