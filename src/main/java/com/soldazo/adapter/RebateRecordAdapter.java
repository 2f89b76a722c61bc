/*
 * Shows RebatBean entries as item_rebate_record rows in an AdapterView, one row per list element,
 * in list order. Each row gets the creation date, the amount behind a fixed rebate label and the
 * withdrawal channel behind a fixed prefix; only these three views receive text.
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
import com.soldazo.bean.RebatBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class RebateRecordAdapter extends BaseAdapter {  
	
	private List<RebatBean> listData;
	private Context mContext;
	
	
    public RebateRecordAdapter(List<RebatBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
    }

    @Override  
    public int getCount() {  
            return listData.size(); 
    }  
  
    @Override  
    public RebatBean getItem(int position) {  
            return listData.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
            return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
				// Reading the list directly is the same as getItem(position); a position outside
				// the list throws IndexOutOfBoundsException from the list.
				RebatBean bean = listData.get(position);
        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.item_rebate_record, null);  
        }

        TextView createdDate = ViewHolder.get(convertView, R.id.createdDate);
        TextView tradeAmt = ViewHolder.get(convertView, R.id.tradeAmt);
        TextView tradeChannelDesc = ViewHolder.get(convertView, R.id.tradeChannelDesc);
        // The completion date, amount and logo views are looked up, but this method leaves them
        // untouched.
        TextView tv_completeDate = ViewHolder.get(convertView, R.id.tv_completeDate);
        TextView tv_tradeAmt = ViewHolder.get(convertView, R.id.tv_tradeAmt);
        ImageView iv_platformLogoUrl = ViewHolder.get(convertView, R.id.iv_platformLogoUrl);

        createdDate.setText(bean.createdDate);
        // String concatenation turns a null tradeAmt or tradeChannelDesc into the text "null"
        // after the label.
        tradeAmt.setText("返利:¥"+bean.tradeAmt);
        tradeChannelDesc.setText("提现至"+bean.tradeChannelDesc);
        
        return convertView;  
    }  
  
}
