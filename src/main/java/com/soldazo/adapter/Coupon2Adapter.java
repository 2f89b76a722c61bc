/*
 * Shows coupons as rows with a single choice: tapping a row or its checkbox marks that position in
 * a shared flag map, copies that coupon's discountCode and discountDesc into the adapter, and
 * redraws the list so only that row looks chosen. Callers read the choice back through
 * getDiscountCode and getDiscountDesc. setTag("1") hides the checkboxes while the rows stay
 * tappable.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.CouponBean;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class Coupon2Adapter extends BaseAdapter {


    private List<CouponBean> listData;
    private Context mContext;

    /**
     * Position-string keys to selected flags; an absent key means not selected, and after any tap
     * at most one key is true.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * "1" hides every checkbox in getView; any other value, including null, shows them.
     */
    private String tag;
    /**
     * Set by a tap to the chosen coupon's code; stays null until the first tap unless the caller
     * sets it.
     */
    private String discountCode;
    private String discountDesc;

    public Coupon2Adapter(List<CouponBean> listData, Context mContext) {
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CouponBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coupon_item2, null);
        }
        TextView discountTag = ViewHolder.get(convertView, R.id.discountTag);
        TextView discountTitle = ViewHolder.get(convertView, R.id.discountTitle);
        TextView tv_discountDesc = ViewHolder.get(convertView, R.id.discountDesc);
        TextView effectiveDate = ViewHolder.get(convertView, R.id.effectiveDate);
        final CheckBox checkbox = ViewHolder.get(convertView, R.id.checkbox);

        final LinearLayout ll_bg = ViewHolder.get(convertView, R.id.ll_bg);

        discountTag.setText(bean.discountTag);
        discountTitle.setText(bean.discountTitle);
        tv_discountDesc.setText(bean.discountDesc);
        effectiveDate.setText(bean.effectiveDate);
        if ("1".equals(tag)) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
        }
        boolean res = false;
        // Rows without a flag get false stored, so a later tap clears them along with the rest.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else {
            res = true;
        }
        // Because every tap ends in a redraw that resets the box from the map, tapping an already
        // checked box cannot uncheck it: the listener marks the row true again.
        checkbox.setChecked(res);
        // The selected row gets the tv_gray3 background, the others the general background.
        if(res){
            ll_bg.setBackgroundResource(R.color.tv_gray3);
        }else{
            ll_bg.setBackgroundResource(R.color.bg_general_color);
        }
        // Both listeners do the same work; position and bean are captured anew on each getView
        // call, so a reused row view acts for the item it currently shows.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                discountCode = bean.discountCode;
                discountDesc = bean.discountDesc;
                // Redrawing applies the new flags to every visible row, which also clears the
                // previously chosen one.
                notifyDataSetChanged();
            }
        });
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), true);
                discountCode = bean.discountCode;
                discountDesc = bean.discountDesc;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
