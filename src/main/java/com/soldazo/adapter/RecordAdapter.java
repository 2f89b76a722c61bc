/*
 * Renders RecordBean transactions as record_of_item rows whose look depends on two codes in each
 * bean: the single-letter type and the tradeStatus string. The type sets the badge color behind
 * typeDesc and the unit suffix after the amount. Type and status together choose the line shown in
 * completeDate, and the status alone shows or hides the cancel button and tints the status text.
 * Every branch writes its view on each call, so a recycled row never keeps another row's state.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.RecordBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class RecordAdapter extends BaseAdapter {  
	
	private List<RecordBean> listData;
	private Context mContext;
	
        public RecordAdapter(List<RecordBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
    	}

	    @Override  
	    public int getCount() {  
            return listData.size(); 
	    }  
	  
	    @Override  
	    public RecordBean getItem(int position) {  
	            return listData.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	            return position;  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
		   RecordBean bean = getItem(position);
	    	
	        if (convertView == null) {  
	            convertView = View.inflate(this.mContext, R.layout.record_of_item, null);  
	        }
	        
	        TextView typeDesc = ViewHolder.get(convertView, R.id.typeDesc);
	        TextView tv_show = ViewHolder.get(convertView, R.id.tv_show);
	        TextView fundName = ViewHolder.get(convertView, R.id.fundName);
	        TextView tradeAmt = ViewHolder.get(convertView, R.id.tradeAmt);
	        TextView createdDate = ViewHolder.get(convertView, R.id.createdDate);
	        TextView tradeStatusDesc = ViewHolder.get(convertView, R.id.tradeStatusDesc);
	        TextView completeDate = ViewHolder.get(convertView, R.id.completeDate);
	        LinearLayout ll_show=ViewHolder.get(convertView, R.id.ll_show);
	        Button cancelTrade = ViewHolder.get(convertView, R.id.cancelTrade);
	        // The typeDesc background must be a GradientDrawable or this cast throws
	        // ClassCastException; its fill color is changed in place below.
	        GradientDrawable myGrad = (GradientDrawable)typeDesc.getBackground();
	        
	        // The record id rides on the button as its tag, so whoever handles the click can read
	        // which record it belongs to from the view alone.
	        cancelTrade.setTag(bean.id);
	        
	        // Type letters are compared ignoring case, so "p" and "P" match alike; a null or
	        // unlisted type falls through to the final branch and gets tv_yellow.
	        if("P".equalsIgnoreCase(bean.type) || "B".equalsIgnoreCase(bean.type)){
	        	myGrad.setColor(mContext.getResources().getColor(R.color.tv_red));
	        }else if("S".equalsIgnoreCase(bean.type) || "W".equalsIgnoreCase(bean.type)){
	        	myGrad.setColor(mContext.getResources().getColor(R.color.tv_blue));
	        }else if("A".equalsIgnoreCase(bean.type) || "G".equalsIgnoreCase(bean.type) || "M".equalsIgnoreCase(bean.type)){
	        	myGrad.setColor(mContext.getResources().getColor(R.color.tv_green));
	        }else {
	        	myGrad.setColor(mContext.getResources().getColor(R.color.tv_yellow));
	        }
	        
	        // S amounts get one unit suffix, B amounts get none, and every other type, including
	        // null, gets the other suffix.
	        if("S".equalsIgnoreCase(bean.type)){
	        	tv_show.setText("份");
	        }else if("B".equalsIgnoreCase(bean.type)){
	        	tv_show.setText("");
	        }else{
	        	tv_show.setText("元");
	        }
	        
	        typeDesc.setText(bean.typeDesc);
	        fundName.setText(bean.fundName);
	        tradeAmt.setText(bean.tradeAmt);
	        createdDate.setText(bean.createdDate);
	        ll_show.setVisibility(View.GONE);
	        // completeDate is written only for P with status 024, or for S, W or B with status
	        // 022. Every other combination leaves it empty.
	        completeDate.setText("");
	        // Unlike type, tradeStatus must match exactly. For P, S and W a non-empty completeDate
	        // is put into the message, and otherwise a generic waiting text is shown; for example,
	        // P with "024" and an empty date gets the waiting text.
	        if("P".equalsIgnoreCase(bean.type)){
	        	if("024".equals(bean.tradeStatus)){
		    		if(!TextUtils.isEmpty(bean.completeDate)){
		    			completeDate.setText("已提交申请,预计"+bean.completeDate+"完成交易");
		    		}else{
		    			completeDate.setText("请耐心等待基金公司确认");
		    		}
		    	}
	        }
	        if("S".equalsIgnoreCase(bean.type)){
	        	if("022".equals(bean.tradeStatus)){
		    		if(!TextUtils.isEmpty(bean.completeDate)){
		    			completeDate.setText("赎回款预计于"+bean.completeDate+"到账");
		    		}else{
		    			completeDate.setText("请耐心等待基金公司确认");
		    		}
		    	}
	        	
	        }
	        if("W".equalsIgnoreCase(bean.type)){
	        	if("022".equals(bean.tradeStatus)){
		    		if(!TextUtils.isEmpty(bean.completeDate)){
		    			completeDate.setText("提现款预计于"+bean.completeDate+"到账");
		    		}else{
		    			completeDate.setText("请耐心等待基金公司确认");
		    		}
		    	}
		    	
	        }
	        // B never shows a date, only the waiting text, even when completeDate is filled.
	        if("B".equalsIgnoreCase(bean.type)){
	        	if("022".equals(bean.tradeStatus)){
	    			completeDate.setText("请耐心等待基金公司确认");
	        	}
	        }
	        
	        // Status 022 or 023 shows the cancel button; any other status, including null, hides
	        // it and grays the status text.
	        if("022".equals(bean.tradeStatus) || "023".equals(bean.tradeStatus)){
	        	//动态交易中
	        	cancelTrade.setVisibility(View.VISIBLE);
	        	tradeStatusDesc.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
	        }else{
	        	cancelTrade.setVisibility(View.GONE);
	        	tradeStatusDesc.setTextColor(mContext.getResources().getColor(R.color.tv_gray));
	        }
	        
	        tradeStatusDesc.setText(bean.tradeStatusDesc);
	        
	        
	        return convertView;  
	    }  
	  
	
  
}
