/*
 * Lists company names with highlighted rows: a map from position strings to flags records which
 * rows are checked, setStates or setIds update it, and getView reads it to show the check mark and
 * yellow text for checked rows and gray text otherwise. Neither setter calls notifyDataSetChanged,
 * so the caller must refresh the list after changing the flags.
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
import com.soldazo.bean.CompanyBean;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CompanyNameAdapter extends BaseAdapter {


    private List<CompanyBean> listData;
    private Context mContext;


    /**
     * Keys are String.valueOf(position); a missing key is treated as unchecked.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public CompanyNameAdapter(List<CompanyBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public CompanyBean getItem(int position) {
        return listData.get(position);
    }

    /**
     * Only keys already in the map are cleared; after rows 0 and 1 have been drawn, setStates(2)
     * leaves {0:false, 1:false, 2:true}.
     */
    public void setStates(int position) {
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        states.put(String.valueOf(position), true);
    }

    /**
     * Checks every row whose bean id equals id, so rows with duplicate ids end up checked
     * together; id must be non-null because equals is called on it.
     */
    public void setIds(String id){
        for(int i=0; i< listData.size();i++){
            states.put(String.valueOf(i), false);
            if( id.equals(listData.get(i).id)){
                states.put(String.valueOf(i), true);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CompanyBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.company_fund_item, null);
        }
        TextView companyName = ViewHolder.get(convertView, R.id.tv_companyName);
        ImageView imageCheck = ViewHolder.get(convertView, R.id.imageCheck);
        companyName.setText(bean.companyName);
        // Stores false for rows with no flag yet, so the next line's unboxing always has a value.
        if( states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false  ){
            states.put(String.valueOf(position), false);
        }
        if (states.get(String.valueOf(position))) {
            imageCheck.setVisibility(View.VISIBLE);
            companyName.setTextColor(mContext.getResources().getColor(R.color.tv_yellow));
        } else {
            imageCheck.setVisibility(View.INVISIBLE);
            companyName.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
        }
        return convertView;
    }
}
