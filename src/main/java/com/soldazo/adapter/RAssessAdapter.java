/*
 * Feeds a list of RAssessBean rows to an AdapterView, inflating rassess_of_item for each row and
 * writing five text fields from the bean. The adapter keeps the caller's list itself rather than a
 * copy, so getCount and getItem follow any change made to it. The row's position alone picks the
 * text color: the first row uses statusbar_general_color and every later row uses tv_black.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.RAssessBean;
import com.soldazo.utils.Tools;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class RAssessAdapter extends BaseAdapter {  
	
	private List<RAssessBean> listData;
	private Context mContext;
	
	
    public RAssessAdapter(List<RAssessBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
    }

    @Override  
    public int getCount() {  
            return listData.size(); 
    }  
  
    @Override  
    public RAssessBean getItem(int position) {  
            return listData.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
            // Ids are just positions, so an id names a slot rather than a bean, and it shifts
            // whenever the list changes.
            return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
		RAssessBean bean = getItem(position);
    	
        // A recycled row arrives non-null and is reused as it is; only a fresh row is inflated,
        // and it is not attached to parent.
        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.rassess_of_item, null);  
        }
                
        TextView typeDescs = ViewHolder.get(convertView, R.id.typeDesc);
        TextView threeYearYield = ViewHolder.get(convertView, R.id.threeYearYield);
        TextView threeYearGarde = ViewHolder.get(convertView, R.id.threeYearGarde);
        TextView fiveYearYield = ViewHolder.get(convertView, R.id.fiveYearYield);
        TextView fiveYearGrade = ViewHolder.get(convertView, R.id.fiveYearGrade);

        // Only typeDesc passes through Tools.ToDBC; the other four strings are shown unchanged.
        typeDescs.setText(Tools.ToDBC(bean.typeDesc));
        threeYearYield.setText(bean.threeYearYield);
        threeYearGarde.setText(bean.threeYearGarde);
        fiveYearYield.setText(bean.fiveYearYield);
        fiveYearGrade.setText(bean.fiveYearGrade);

        // Both branches set all five colors because a recycled view keeps its last colors: a view
        // drawn at position 0 and reused at position 3 is turned back to tv_black here.
        if(position>0){
        	typeDescs.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        	threeYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        	threeYearGarde.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        	fiveYearYield.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        	fiveYearGrade.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        }else{
        	typeDescs.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        	threeYearYield.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        	threeYearGarde.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        	fiveYearYield.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        	fiveYearGrade.setTextColor(mContext.getResources().getColor(R.color.statusbar_general_color));
        }
        
        return convertView;  
    }  
  
}
