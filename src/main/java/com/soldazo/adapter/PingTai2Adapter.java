/*
 * Shows platforms as a plain list of logo and name, one PlatformBean per row. getView reuses or
 * inflates item_pingtai2 and sets the name text. It then passes the logo URL to the shared
 * Universal Image Loader instance with the App's second display options, and the image arrives
 * asynchronously.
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
import com.soldazo.bean.PlatformBean;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PingTai2Adapter extends BaseAdapter {
    private List<PlatformBean> listData;
    private Context mContext;
    private ImageLoader imageLoader;
    public PingTai2Adapter(List<PlatformBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
        // getInstance returns the process-wide loader singleton. It must be initialised before
        // displayImage runs.
        imageLoader = ImageLoader.getInstance();

    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public PlatformBean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PlatformBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pingtai2,null);
        }
        ImageView platformLogoUrl = ViewHolder.get(convertView, R.id.platformLogoUrl);
        TextView platformName = ViewHolder.get(convertView, R.id.platformName);

        platformName.setText(bean.platformName);

        // Rows are recycled, so the loader binds this request to the given ImageView. The newest
        // request for that view replaces any earlier one still pending.
        imageLoader.displayImage(bean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());

        return convertView;
    }

}
