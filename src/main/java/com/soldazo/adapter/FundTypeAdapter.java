/*
 * Shows a list of fund types in which one row at a time is marked as chosen. The choice lives in
 * states, a map from row position (as a string) to a flag. setStates marks a tapped position, and
 * setCodes marks the row whose code matches a given id. getView adds a false entry for any row
 * that has none, then shows the check image and yellow text only for a marked row.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.FundTypeBean;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FundTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<FundTypeBean> listData;
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();


    public FundTypeAdapter(List<FundTypeBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public int getCount() {
        return listData.size();
    }

    public FundTypeBean getItem(int position) {
        return listData.get(position);
    }

    /**
     * Clears every key already in the map, then marks position; with entries "0" to "3" and
     * position 2, only "2" ends up true. The position is not checked against the list size.
     */
    public void setStates(int position) {
        for (String key : states.keySet()) {
            states.put(key, false);
        }

        states.put(String.valueOf(position), true);


    }

    /**
     * Resets the flag for every row from 0 to size-1 and marks each row whose code equals id. The
     * id must be non-null because equals is called on it, and duplicate codes would mark several
     * rows.
     */
    public void setCodes(String id) {
        for (int i = 0; i < listData.size(); i++) {
            states.put(String.valueOf(i), false);
            if (id.equals(listData.get(i).code)) {
                states.put(String.valueOf(i), true);
            }
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FundTypeBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.type_fund_item, null);
        }
        TextView companyName = ViewHolder.get(convertView, R.id.tv_name);
        ImageView imageCheck = ViewHolder.get(convertView, R.id.imageCheck);

        companyName.setText(bean.name);
        // Null is tested first, so the Boolean is unboxed only when present. After this line every
        // shown row has an entry, which the lookup below relies on.
        if (states.get(String.valueOf(position)) == null || (states.get(String.valueOf(position)) == false)) {
            states.put(String.valueOf(position), false);
        }

        if (states.get(String.valueOf(position)).booleanValue()) {
            imageCheck.setVisibility(View.VISIBLE);
            companyName.setTextColor(mContext.getResources().getColor(R.color.tv_yellow));
        } else {
            imageCheck.setVisibility(View.INVISIBLE);
            companyName.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
        }

        return convertView;
    }

    /**
     * Callback type with a single onDel taking the item to remove; nothing in this adapter calls
     * it.
     */
    public static interface CollectDel {

        public void onDel(Object o);
    }
}
