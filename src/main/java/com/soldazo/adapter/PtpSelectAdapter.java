/*
 * Shows platforms that can be browsed or, in edit mode, multi-selected. The flag field switches
 * modes. In browse mode a row tap opens PlatformDetailActivity. In edit mode the tap toggles a
 * check icon. The toggle updates two shared structures: states, keyed by row position, and list,
 * which holds the selected platform ids. getList and setStates let the owner read the choice and
 * clear it.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.app.App;
import com.soldazo.bean.PlatformBean;
import com.soldazo.fragment.PtpFragment;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class PtpSelectAdapter extends BaseAdapter {
    private List<PlatformBean> listData;
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * True means edit mode: the check icon is visible and taps toggle selection instead of opening
     * details.
     */
    private boolean flag;
    private PtpFragment ptpFragment;
    /**
     * Ids of the selected platforms, in tap order. It is filled and emptied only by the row click
     * handler and setStates.
     */
    private List<String> list =new ArrayList<>();
    public List<String> getList() {
        return list;
    }

    /**
     * Replaces the selection list outright. Later toggles add to and remove from the new list, and
     * states is left unchanged.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public PtpFragment getPtpFragment() {
        return ptpFragment;
    }

    public void setPtpFragment(PtpFragment ptpFragment) {
        this.ptpFragment = ptpFragment;
    }


    /**
     * Empties the id list and sets every known position back to false, so all check icons show
     * unselected on the next redraw. The caller must call notifyDataSetChanged for that redraw.
     */
    public void setStates() {
        list.clear();
        // put on a key that already exists does not change the map's structure. So writing while
        // iterating here does not throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Boolean>> iter = states.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            states.put(entry.getKey().toString(),false);
        }
    }
    /**
     * Keys are row positions as strings, e.g. "3", not platform ids. Selection therefore follows
     * the slot, not the bean, if listData is reordered.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    public PtpSelectAdapter(List<PlatformBean> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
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

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlatformBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ptp_select_item,null);
        }
        final ImageView platformLogoUrl = ViewHolder.get(convertView, R.id.platformLogoUrl);
        TextView platformName = ViewHolder.get(convertView, R.id.platformName);
        TextView city = ViewHolder.get(convertView, R.id.city);
        final ImageView iv_del = ViewHolder.get(convertView, R.id.iv_del);
        LinearLayout ll_select = ViewHolder.get(convertView, R.id.ll_select);
        iv_del.setTag(position);
        if (flag) {
            iv_del.setVisibility(View.VISIBLE);
        } else {
            iv_del.setVisibility(View.GONE);
        }

        final boolean res;// 先用一个boolean对象接收
        // A missing entry counts as unselected and is stored as false. The click handler unboxes
        // the value with == true, so it relies on getView having stored an entry first.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false)
        { // 判断状态
            res = false;
            states.put(String.valueOf(position), false);
        }
        else {
            res = true;
        }
        if (res){
            iv_del.setImageResource(R.drawable.icon_select1);
        } else {
            iv_del.setImageResource(R.drawable.icon_unselet);
        }
        platformName.setText(bean.platformName);
        city.setText(bean.province+"  "+bean.city);
        imageLoader.displayImage(bean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());

        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    // Toggles the entry for this row and keeps the id list in step with it.
                    // Deselecting removes the first matching id, so a duplicate id would leave one
                    // copy behind.
                    if (states.get(String.valueOf(position)) == true) { // 进行判断
                        // 是否是选中状态
                        states.put(String.valueOf(position), false);
                        list.remove(bean.id);
                    } else if (states.get(String.valueOf(position)) == false) {
                        states.put(String.valueOf(position), true);
                        list.add(bean.id);
                    }
                    // Redraws so the check icon reflects the new state. The icon is only set in
                    // getView.
                    notifyDataSetChanged();
                } else {
                    // Outside edit mode, a tap opens the detail screen and passes the platform id
                    // as "platformId".
                    Intent intent = new Intent(mContext, PlatformDetailActivity.class);
                    intent.putExtra("platformId", bean.id);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
