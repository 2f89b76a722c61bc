/*
 * Renders a read-only coupon list: each row shows the coupon's value, title, expiry date and
 * description, and a status image picked from discountStatus. No selection state is kept; each
 * getView call fills the row from its bean, reusing the recycled row view when one is given.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.CouponBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CouponAdapter extends BaseAdapter {


    private List<CouponBean> listData;
    private Context mContext;

    public CouponAdapter(List<CouponBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public CouponBean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coupon_item, null);
        }
        TextView tv_discountAmt = ViewHolder.get(convertView, R.id.tv_discountAmt);
        TextView tv_discountTitle = ViewHolder.get(convertView, R.id.tv_discountTitle);
        TextView tv_effectiveDate = ViewHolder.get(convertView, R.id.tv_effectiveDate);
        TextView tv_discountStatusDesc = ViewHolder.get(convertView, R.id.tv_discountStatusDesc);
        ImageView tv_discountStatus = ViewHolder.get(convertView, R.id.tv_discountStatus);
        LinearLayout ll_desc = ViewHolder.get(convertView, R.id.ll_desc);
        tv_discountAmt.setText(bean.valueDesc);
        tv_discountTitle.setText(bean.discountTitle);
        // The date follows a fixed label and colon; a null date shows as the text "null" through
        // string concatenation.
        tv_effectiveDate.setText("截止日期:"+bean.effectiveDate);
        // A null description is shown as empty text.
        tv_discountStatusDesc.setText(bean.discountDesc == null ? "" : bean.discountDesc);
        // Every row gets the same background drawable.
        ll_desc.setBackgroundResource(R.drawable.yhqzxws);
        // Status "1" sets the image content, while "2" and "3" clear the image and set a
        // background drawable instead; at most one of the three checks can match, and other
        // values, including null, run none of them.
        if("1".equals(bean.discountStatus)){
            tv_discountStatus.setImageResource(R.drawable.nonactivated);
        }
        if("2".equals(bean.discountStatus)){
            tv_discountStatus.setImageDrawable(null);
            tv_discountStatus.setBackgroundResource(R.drawable.activate);
        }
        if("3".equals(bean.discountStatus)){
            tv_discountStatus.setImageDrawable(null);
            tv_discountStatus.setBackgroundResource(R.drawable.finish);
        }

        return convertView;
    }
}
