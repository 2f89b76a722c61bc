/*
 * Binds RebatBean records to item_rebate rows, writing the project name, trade status, dates and
 * amount as text and loading each row's platform logo from its URL. One ImageLoader instance,
 * fetched once in the constructor, serves every row, and its display options come from App. Beans
 * are read straight from the caller's list by position.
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
import com.soldazo.app.App;
import com.soldazo.bean.RebatBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class RebateAdapter extends BaseAdapter {  
	
	private List<RebatBean> listData;
	private Context mContext;
	private ImageLoader imageLoader;
	
    public RebateAdapter(List<RebatBean> listData,Context mContext) {  
            this.listData = listData;
            this.mContext = mContext;
            // ImageLoader is a process-wide singleton, and it has to be configured before the
            // first getView call reaches displayImage.
            imageLoader = ImageLoader.getInstance();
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
        RebatBean bean = this.listData.get(position);  

        if (convertView == null) {  
            convertView = View.inflate(this.mContext, R.layout.item_rebate, null);  
        }

        TextView tv_projectName = ViewHolder.get(convertView, R.id.tv_projectName);
        TextView tv_tradeStatus = ViewHolder.get(convertView, R.id.tv_tradeStatus);
        TextView tv_createdDate = ViewHolder.get(convertView, R.id.tv_createdDate);
        TextView tv_completeDate = ViewHolder.get(convertView, R.id.tv_completeDate);
        TextView tv_tradeAmt = ViewHolder.get(convertView, R.id.tv_tradeAmt);
        ImageView iv_platformLogoUrl = ViewHolder.get(convertView, R.id.iv_platformLogoUrl);

        tv_projectName.setText(bean.projectName);
        tv_tradeStatus.setText(bean.tradeStatus);
        tv_createdDate.setText(bean.createdDate);
        tv_completeDate.setText(bean.completeDate);
        // The amount is joined to a yuan sign by string concatenation, so a null tradeAmt shows as
        // "¥null".
        tv_tradeAmt.setText("¥"+bean.tradeAmt);
        
		// Logo loading is handed to the loader with the bean's URL and this row's ImageView; how
		// it caches images or handles a failed load depends on the options from App.getOptions2().
		imageLoader.displayImage(bean.platformLogoUrl, iv_platformLogoUrl,App.getInstance().getOptions2());
        
        return convertView;  
    }  
  
}
