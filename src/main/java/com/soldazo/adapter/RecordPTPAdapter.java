/*
 * Lists RecordPTPBean trades as item_record rows showing the project name, raw status, creation
 * date, trade-type description and the amount with a yuan sign. The tradeType code picks the fill
 * color of the badge behind the type description by exact string match, and codes 03 to 05 all
 * share tv_blue.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.RecordPTPBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class RecordPTPAdapter extends BaseAdapter {  
	
	private List<RecordPTPBean> listData;
	private Context mContext;
	private int count=5;
	
	
    public RecordPTPAdapter(List<RecordPTPBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
    }

    @Override  
    public int getCount() {  
            return listData.size(); 
    }  
  
    @Override  
    public RecordPTPBean getItem(int position) {  
            return listData.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
            return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
	       RecordPTPBean bean = getItem(position);
    	
        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.item_record, null);  
        }

        TextView projectName = ViewHolder.get(convertView, R.id.projectName);
        TextView tradeStatus = ViewHolder.get(convertView, R.id.tradeStatus);
        TextView createdDate = ViewHolder.get(convertView, R.id.createdDate);
        TextView tradeAmt = ViewHolder.get(convertView, R.id.tradeAmt);
        TextView typeDesc = ViewHolder.get(convertView, R.id.typeDesc);
        // Casting the typeDesc background requires the layout to give it a GradientDrawable;
        // setColor then changes that drawable directly.
        GradientDrawable myGrad = (GradientDrawable)typeDesc.getBackground();
        
        projectName.setText(bean.projectName);
        // tradeStatus is shown as it is stored in the bean, not mapped to a description.
        tradeStatus.setText(bean.tradeStatus);
        createdDate.setText(bean.createdDate);
        typeDesc.setText(bean.tradeTypeDesc);
        // Concatenation renders a null amount as "¥null".
        tradeAmt.setText("¥"+bean.tradeAmt);

		// Matching is case-sensitive and has no final else, so a null or unlisted tradeType leaves
		// the badge at whatever color the drawable already had: the layout default on a fresh row,
		// or the previous row's color on a recycled one.
		if("TRADE_TYPE_01".equals(bean.tradeType)){
			myGrad.setColor(mContext.getResources().getColor(R.color.tv_red));
		}else if("TRADE_TYPE_02".equals(bean.tradeType)){
			myGrad.setColor(mContext.getResources().getColor(R.color.tv_yellow));
		}else if("TRADE_TYPE_03".equals(bean.tradeType)){
			myGrad.setColor(mContext.getResources().getColor(R.color.tv_blue));
		}else if("TRADE_TYPE_04".equals(bean.tradeType)){
			myGrad.setColor(mContext.getResources().getColor(R.color.tv_blue));
		}else if("TRADE_TYPE_05".equals(bean.tradeType)){
			myGrad.setColor(mContext.getResources().getColor(R.color.tv_blue));
		}
			
        return convertView;  
    }  
  
}
