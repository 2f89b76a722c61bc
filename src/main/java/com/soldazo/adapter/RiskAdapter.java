/*
 * Shows AnswerBean options as risk_item rows with a check mark, and keeps a single-choice
 * selection in a map from row position (as a string) to a checked flag. setStates clears every
 * recorded flag and marks one position. getView records unseen positions as unchecked and shows
 * the mark only where the entry is true.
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
import com.soldazo.bean.AnswerBean;
import com.soldazo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RiskAdapter extends BaseAdapter {
     
	private List<AnswerBean> listData;
	private Context mContext;
	/**
	 * Keys are String.valueOf(position), so the selection follows positions rather than beans.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	
    public RiskAdapter(List<AnswerBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
    }

    @Override  
    public int getCount() {  
            return listData.size(); 
    }  
  
    @Override  
    public AnswerBean getItem(int position) {  
            return listData.get(position);  
    }  
    
    /**
     * Only keys already in the map are cleared, but these are every position getView has drawn;
     * for example, after rows 0 to 3 are drawn, setStates(2) leaves only "2" true. The view must
     * be refreshed before the change shows.
     */
    public void setStates(int position){
    	for(String key:states.keySet()){
    		states.put(key,false);
    	}
    	states.put(String.valueOf(position), true);
    }
  
    @Override  
    public long getItemId(int position) {  
            return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	AnswerBean bean = getItem(position);
    	
        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.risk_item, null);  
        }
        
        TextView riskName = ViewHolder.get(convertView, R.id.tv_riskName);
        ImageView imageCheck = ViewHolder.get(convertView, R.id.imageCheck);
        riskName.setText(bean.tagName+bean.topicDesc);
        
        if (!states.containsKey(String.valueOf(position))){
        	states.put(String.valueOf(position), false);
        }
        
      	if(states.get(String.valueOf(position))!=null && states.get(String.valueOf(position))){
      		imageCheck.setVisibility(View.VISIBLE);
  		}else{
      		imageCheck.setVisibility(View.INVISIBLE);
  		}
        
        return convertView;  
    }  
  
}
