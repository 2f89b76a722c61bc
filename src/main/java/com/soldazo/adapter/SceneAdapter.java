/*
 * Fills a grid with CurrentSceneBean cards from grid_item. Each card shows the scene name with an
 * optional highlighted part, counts of recommendations and comments, an animated product count,
 * one of four rotating icons and up to three tags. The name highlight, icon choice and tag
 * visibility are recomputed on every call, so a reused cell shows only the current bean.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.RiseNumberTextView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class SceneAdapter extends BaseAdapter { 
	private Context mContext;
	private List<CurrentSceneBean> listData;
	private int[] drawables={R.drawable.icon_01,R.drawable.icon_02,R.drawable.icon_03,R.drawable.icon_04};
	
	
    public SceneAdapter(List<CurrentSceneBean> listData,Context mContext) {  
            this.listData = listData;
    		this.mContext = mContext;
    }

    @Override  
    public int getCount() {  
            return listData.size(); 
    }  
  
    @Override  
    public CurrentSceneBean getItem(int position) {  
            return listData.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
            return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
		CurrentSceneBean bean = getItem(position);
	    	
    	   
        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.grid_item, null);  
        }

        TextView sceneDesc = ViewHolder.get(convertView, R.id.sceneDesc);
        ImageView imgUrl = ViewHolder.get(convertView, R.id.imgUrl);
        TextView tag01 = ViewHolder.get(convertView, R.id.tag01);
        TextView tag02 = ViewHolder.get(convertView, R.id.tag02);
        TextView tag03 = ViewHolder.get(convertView, R.id.tag03);
        TextView highOpinionCount = ViewHolder.get(convertView, R.id.highOpinionCount);
        TextView commentCount = ViewHolder.get(convertView, R.id.commentCount);
        // RiseNumberTextView first gets the count as plain text and is then told below to animate
        // up to it.
        RiseNumberTextView rnTextView = ViewHolder.get(convertView, R.id.num);

        highOpinionCount.setText(bean.highOpinionCount+"人推荐");
        commentCount.setText(bean.commentCount+"人评论");
        rnTextView.setText(bean.productCount+"");
        
        // the part after '#' is highlighted
        if(bean.sceneName.contains("#")){
	        // The span starts where '#' was and runs the length of the text after it, measured in
	        // the string with '#' removed; for example, "ab#cd" shows "abcd" with "cd" colored
	        // from 2 to 4. With a second '#', only the segment between the two is colored.
	        int postion = bean.sceneName.indexOf("#");
	        String changeName=bean.sceneName.split("#")[1];
	        int bstart=postion;
	        int end=postion+changeName.length();
	        SpannableStringBuilder style = new SpannableStringBuilder(bean.sceneName.replace("#", ""));
	        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.topiclight)), bstart, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        sceneDesc.setText(style);      	
        }else{
        	sceneDesc.setText(bean.sceneName);
        }
        
        rnTextView.withNumber(bean.productCount);  
        // The count animation runs for 1000 ms and restarts each time the cell is bound, including
        // when a recycled cell is rebound during scrolling.
        rnTextView.setDuration(1000);  
        rnTextView.start(); 
        
        // Icons cycle by position modulo 4; for example, position 5 takes icon_02.
        imgUrl.setImageResource(drawables[position%4]);  

       // All tags are hidden first, so a reused cell drops the tags of its previous bean before
       // the size checks show the right ones.
       tag01.setVisibility(View.GONE);
       tag02.setVisibility(View.GONE);
       tag03.setVisibility(View.GONE);
       
       // Only lists of one, two or three tags are shown; a longer list matches none of the size
       // checks, so all three tags stay hidden.
       if(bean.tagList.size()>0){  
        	if(bean.tagList.size()==1){
        		tag01.setText(bean.tagList.get(0).name);
        		tag01.setVisibility(View.VISIBLE);
        	}
        	if(bean.tagList.size()==2){
        		tag01.setText(bean.tagList.get(0).name);
        		tag02.setText(bean.tagList.get(1).name);
        		tag01.setVisibility(View.VISIBLE);
        		tag02.setVisibility(View.VISIBLE);
        	}
        	if(bean.tagList.size()==3){
        		tag01.setText(bean.tagList.get(0).name);
        		tag02.setText(bean.tagList.get(1).name);
        		tag03.setText(bean.tagList.get(2).name);
        		tag01.setVisibility(View.VISIBLE);
        		tag02.setVisibility(View.VISIBLE);
        		tag03.setVisibility(View.VISIBLE);
        	}
        }
       
        
        return convertView;  
    }  
  
}
