/*
 * Binds Product2Bean items to item_licai2 rows. It shows bid status, name, rate, term and either a
 * minimum investment or a trade amount, plus a strip of activity icons. The flag field, set from
 * outside before the list draws, picks which amount appears. The term rule matches the month/day
 * rule used for the other product list.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.Product2Bean;
import com.soldazo.utils.ViewHolder;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProductInfoAdapter extends BaseAdapter {
    private List<Product2Bean> listData;
    private Context mContext;
    /**
     * Created here but not used by getView. The activity icons below load through App's
     * mImageLoader instead.
     */
    ImageLoader imageLoader;
    public ProductInfoAdapter(List<Product2Bean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();

    }
    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * When this equals "2", rows show tradeAmt. Any other value, null included, shows the minimum
     * investment. Call notifyDataSetChanged after changing it so visible rows redraw.
     */
    String flag;
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
    @Override
    public Product2Bean getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product2Bean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_licai2,null);
        }
        TextView tv_projectName =  ViewHolder.get(convertView, R.id.tv_projectName);
        TextView tv_annualInterestRate =  ViewHolder.get(convertView, R.id.tv_annualInterestRate);
        TextView tv_investMonth =  ViewHolder.get(convertView, R.id.tv_investMonth);
        TextView tv_minInvestAmt =  ViewHolder.get(convertView, R.id.tv_minInvestAmt);
         TextView tv_bidStatus =  ViewHolder.get(convertView, R.id.tv_bidStatus);
        LinearLayout ll_icon=  ViewHolder.get(convertView, R.id.ll_icon);
        tv_bidStatus.setText(bean.bidStatusDesc);

        // Without this step a recycled row would keep the previous item's icons and add the new
        // ones after them.
        ll_icon.removeAllViews();//首先需要在列表中清除图标View
        // A null activityList leaves the strip empty. An empty list does the same.
        if (bean.activityList !=null){
            for (int i=0 ;i < bean.activityList.size();i++){
                ImageView image = new ImageView(mContext);
                final CustomNetworkImageView  imageView = new CustomNetworkImageView(mContext);
                // The size and margin are raw pixels, not dp, so the icons look smaller on denser
                // screens.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        42, 42);
                param.rightMargin = 10;
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setDefaultImage(true);  //设置使用默认图片功能
                // Each icon is a new view loaded from its item's imgUrl through the App-wide image
                // loader.
                imageView.setImageUrl(bean.activityList.get(i).imgUrl,App.getInstance().mImageLoader);
                ll_icon.addView(imageView);
            }
        }

        if ("N".equals(bean.rebateFlag)) {
            tv_projectName.setText(bean.projectName);
        } else {
            tv_projectName.setText(bean.projectName);
        }
        tv_annualInterestRate.setText(bean.annualInterestRate +"%");
        if (!TextUtils.isEmpty(bean.investMonth)){
            // investMonth must parse as an integer, or parseInt throws. "6" gives "6个月", while "0"
            // falls back to investDays, e.g. "30天".
            if (Integer.parseInt(bean.investMonth) > 0) {
                tv_investMonth.setText(bean.investMonth+"个月");
            } else {
                tv_investMonth.setText(bean.investDays+"天");
            }
        } else {
            tv_investMonth.setText("");
        }

        if ("2".equals(flag)) {
            // In flag "2" mode the amount has no "起投" suffix, so '500' shows '¥500'.
            tv_minInvestAmt.setText("¥"+bean.tradeAmt);
        } else {
            // With any other flag, a null or empty minimum shows '¥0.00起投'. Otherwise '100' shows
            // '¥100起投'.
            if (TextUtils.isEmpty(bean.minInvestAmt)) {
                tv_minInvestAmt.setText("¥0.00起投");
            } else {
                tv_minInvestAmt.setText("¥"+bean.minInvestAmt+"起投");
            }
        }

        return convertView;
    }

}
