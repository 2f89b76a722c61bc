/*
 * Shows investment topics, each as a title and a numbered drawable. The title is split onto two
 * lines after six characters. The image is looked up by name from the row position, so the images
 * follow list order and do not come from the bean.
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
import com.soldazo.bean.FundTopicBean;
import com.soldazo.utils.ViewHolder;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class InVestAdapter extends BaseAdapter {
    private Context mContext;
    private List<FundTopicBean> listData;


    public InVestAdapter(List<FundTopicBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public int getCount() {
        return listData.size();
    }

    public FundTopicBean getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        FundTopicBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_invest, null);
        }
        TextView topicTitle = ViewHolder.get(convertView, R.id.topicTitle);
        ImageView smallImgUrl = ViewHolder.get(convertView, R.id.smallImgUrl);

        // Breaks the title after six characters: "ABCDEFGH" becomes "ABCDEF\nGH". A title shorter
        // than six characters is shown whole.
        topicTitle.setText(bean.topicTitle.length() < 6 ? bean.topicTitle : bean.topicTitle.subSequence(0, 6) + "\n" + bean.topicTitle.subSequence(6, bean.topicTitle.length()));
        // Position 0 resolves the drawable named jiangb1, position 1 jiangb2, and so on;
        // getIdentifier returns 0 when no drawable has that name.
        smallImgUrl.setImageResource(mContext.getResources().getIdentifier("jiangb" + (position + 1), "drawable", mContext.getPackageName()));
        return convertView;
    }


}
