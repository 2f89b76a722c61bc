/*
 * Lists platforms with logo, name, location, a star rating and an add/remove watch-list button.
 * getView binds each row and draws stars from compositeScore. The button first checks login: a
 * logged-out tap opens LoginActivity. A logged-in tap posts platformAdd or platformRemove through
 * HttpVolleyRequest and flips isOpptional locally at once. Volley then calls back into
 * successListener, which shows a toast, or into revertListener, which puts the old flag back on
 * the matching beans and redraws the list.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;
import com.soldazo.bean.PlatformBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class PingTaiAdapter extends BaseAdapter {
    private List<PlatformBean> listData;
    private Context mContext;
    private ImageLoader imageLoader;
    public PingTaiAdapter(List<PlatformBean> listData, Context mContext) {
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlatformBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pingtai,null);
        }
        ImageView platformLogoUrl = ViewHolder.get(convertView, R.id.platformLogoUrl);
        TextView platformName = ViewHolder.get(convertView, R.id.platformName);
        TextView city = ViewHolder.get(convertView, R.id.city);
        LinearLayout ll_xing = ViewHolder.get(convertView, R.id.ll_xing);
        ImageView start= ViewHolder.get(convertView, R.id.start);


        platformName.setText(bean.platformName);
        // Province and city are joined with two spaces. A null part prints as "null".
        city.setText(bean.province+"  "+bean.city);
        // Only "N" shows the add icon. Any other value, null included, shows the remove icon.
        if ("N".equals(bean.isOpptional)){
            start.setImageResource(R.drawable.icon_add);
        } else {
            start.setImageResource(R.drawable.icon_reduce);
        }
        showStartLevel(bean.compositeScore,ll_xing);
        imageLoader.displayImage(bean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event on every tap, whether or not the user is logged in.
                MobclickAgent.onEvent(mContext, "F1_l_a_o");
                // A null user info means not logged in. Both request methods read the token from
                // it, so they are only reached from this branch.
                if (App.getInstance().getUserInfo() !=null){
                    //已经登陆状态

                    if ("N".equals(bean.isOpptional)) {
                        //未添加自选，去添加
                        platformAdd(bean.id);
                        // The local flag flips and the list redraws at once, without waiting for
                        // the server's reply. A network error flips it back.
                        listData.get(position).isOpptional = "Y";
                        notifyDataSetChanged();
                    } else {
                        // The remove path mirrors the add path: request first, then flip to "N"
                        // and redraw.
                        platformRemove(bean.id);
                        listData.get(position).isOpptional= "N";
                        notifyDataSetChanged();
                    }
                } else {
                    // Nothing is flipped or sent when logged out. The user is only sent to the
                    // login screen.
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));

                }
            }
        });
        return convertView;
    }

    /**
     * Maps a 0–10 score string onto the star ImageViews in ll by halving it. Every child of ll
     * must be an ImageView, or the cast fails.
     */
    public void showStartLevel(String starLevel,LinearLayout ll ){
        // "" or "0" shows all stars empty without parsing. A null or non-numeric score reaches
        // parseFloat below and throws.
        if("".equals(starLevel) || "0".equals(starLevel)){
            for(int i = 0 ; i < ll.getChildCount() ; i++){
                ImageView  imageView = (ImageView) ll.getChildAt(i);
                imageView.setImageResource(R.drawable.icon_xing3);
            }
            return;
        }
        float level = Float.parseFloat(starLevel);
        level = level/2;
        for(int i = 0 ; i < ll.getChildCount() ; i++){
            ImageView  imageView = (ImageView) ll.getChildAt(i);
            // Example with score "7": level is 3.5. Stars 0–2 are full because level is at least
            // i+1. Star 3 gets a half, since 3.5-3 is exactly 0.5. Star 4 is empty because 4 is
            // not below 3.5.
            if(i < level){
                if(0.5 == (level-i)){
                    imageView.setImageResource(R.drawable.icon_xing2);
                }else {
                    // A fraction other than exactly .5 gives an empty star at that slot. For score
                    // "5.4", level is 2.7 and star 2 is empty.
                    if (level < i + 1)
                        imageView.setImageResource(R.drawable.icon_xing3);
                    else
                        imageView.setImageResource(R.drawable.icon_xing1);
                }
            } else {
                imageView.setImageResource(R.drawable.icon_xing3);
            }
        }
    }
    /**
     * Builds the error callback for one request. It matches beans by id rather than position, so
     * it still finds the item if rows moved while the request was in flight. A null id restores
     * nothing, but the list still redraws.
     */
    private Response.ErrorListener revertListener(final String id, final String previous) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                for (PlatformBean item : listData) {
                    if (id != null && id.equals(item.id)) {
                        item.isOpptional = previous;
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * previous is "Y" because a remove starts from a bean marked as added. A failed request sets
     * it back to "Y".
     */
    private void platformRemove(String id) {
        HttpVolleyRequest<String> http = new HttpVolleyRequest<String>(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", id);
        http.HttpVolleyRequestStringPost(URLs.getTransPath("platformRemove"), params, successListener(0), revertListener(id, "Y"));

    }

    private void platformAdd(String id) {
        HttpVolleyRequest<String> http = new HttpVolleyRequest<String>(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", id);
        http.HttpVolleyRequestStringPost(URLs.getTransPath("platformAdd"), params, successListener(1), revertListener(id, "N"));

    }

    /**
     * key picks the message: 0 answers a remove, 1 answers an add. A reply shows a success toast
     * only when errCode is absent or empty and flag is "S". A non-empty errCode is shown as the
     * toast text.
     */
    private Response.Listener<String> successListener(final int key) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                Logger.e("TAG", baseData);
                switch (key) {
                    case 0:

                        try {
                            JSONObject json = new JSONObject(baseData);
                            json.optString("flag");
                            String errCode = json.optString("errCode");
                            if (TextUtils.isEmpty(errCode)) {
                                if ("S".equals(json.optString("flag"))) {


                                    Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only printed. No toast appears and the
                            // local flag stays as flipped.
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            JSONObject json = new JSONObject(baseData);
                            json.optString("flag");
                            String errCode = json.optString("errCode");
                            if (TextUtils.isEmpty(errCode)) {
                                if ("S".equals(json.optString("flag"))) {

                                    Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }


            }
        };
    }
}
