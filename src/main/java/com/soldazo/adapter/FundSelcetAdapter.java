/*
 * Shows a list of funds with name, code, type and daily yield, and lets a signed-in user star or
 * unstar each fund. A star tap flips the row's isOpptional flag between "N" and "Y" at once,
 * redraws the list, and posts addOptFund or cancelOptFund with the user's token and the fund code.
 * The reply goes to successListener, which shows a toast or opens LoginActivity. A network error
 * goes through restoreOnError, which puts the old flag back and redraws. Without a signed-in user,
 * the tap opens LoginActivity and changes nothing.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.lidroid.xutils.exception.DbException;
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSelcetAdapter extends BaseAdapter {
    private Context mContext;
    private List<FundBean> listData;
    private int[] colors = new int[]{R.color.risk_hight, R.color.risk_center, R.color.risk_low};
    private HashMap<Integer, Boolean> isSelected;
    private int ps;
    private List<FundBean> beans;
    /**
     * Default text colors of the yield view, read once from the first inflated row before any
     * color is set on it, so a row with no yield can fall back to the layout's own color even on a
     * recycled view.
     */
    private ColorStateList mYieldColors;

    public FundSelcetAdapter(List<FundBean> listData, Context mContext) {
        isSelected = new HashMap<Integer, Boolean>();
        this.listData = listData;
        this.mContext = mContext;
        try {
            // Loads every stored FundBean row; on DbException the stack trace is printed and beans
            // stays null.
            beans = App.getInstance().getDb().findAll(FundBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public int getCount() {
        return listData.size();
    }

    public FundBean getItem(int position) {
        return listData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Views are reused through convertView, so every view whose look depends on the bean is set
     * again on each call rather than only at inflation.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FundBean bean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.fund_select_item, null);
            if (mYieldColors == null) {
                mYieldColors = ((TextView) convertView.findViewById(R.id.dailyYield)).getTextColors();
            }
        }
        TextView fundName = ViewHolder.get(convertView, R.id.tv_fund_name);
        TextView dailyYield = ViewHolder.get(convertView, R.id.dailyYield);
        TextView tv_fund_code = ViewHolder.get(convertView, R.id.tv_fund_code);
        TextView tv_fund_type_desc = ViewHolder.get(convertView, R.id.tv_fund_type_desc);
        TextView risk = ViewHolder.get(convertView, R.id.risk);
        final ImageView img_start = ViewHolder.get(convertView, R.id.start);

        fundName.setText(bean.fundName);
        img_start.setTag(bean);
        ps = position;
        // Yield display: a value containing "-" is green with "%" appended ("-1.2" shows "-1.2%").
        // "0" shows "--" and any other value shows in red with a "+" prefix ("3.5" shows "+3.5%").
        // A null or empty yield shows "- -" in the layout's text color.
        if (!TextUtils.isEmpty(bean.yield)) {
            if (bean.yield.contains("-")) {
                dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_green));
                dailyYield.setText(bean.yield + "%");
            } else if (TextUtils.isEmpty(bean.yield)) {
                dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                dailyYield.setText("- -");
            } else if ("0".equals(bean.yield)) {
                dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                dailyYield.setText("--");
            } else {
                dailyYield.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                dailyYield.setText("+" + bean.yield + "%");
            }
        } else {
            if (mYieldColors != null) {
                dailyYield.setTextColor(mYieldColors);
            }
            dailyYield.setText("- -");
        }

        tv_fund_code.setText(bean.fundCode);
        tv_fund_type_desc.setText(bean.fundTypeDesc);

        // Only the exact value "N" counts as not starred and shows star2; "Y", null or any other
        // value shows star1.
        if ("N".equals(bean.isOpptional)) {
            img_start.setImageResource(R.drawable.star2);
        } else {
            img_start.setImageResource(R.drawable.star1);
        }

        img_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "F1_o");
                // The add and cancel calls read the user's token, so they run only after this
                // check passes.
                if (App.getInstance().getUserInfo() != null) {

                    // The request is built before the flag is flipped, so restoreOnError captures
                    // the value from before the tap: "N" is captured, the row shows "Y" at once,
                    // and a network error sets it back to "N".
                    if ("N".equals(bean.isOpptional)) {
                        addOptFund(bean);
                        listData.get(position).isOpptional = "Y";
                        notifyDataSetChanged();
                    } else {
                        cancelOptFund(bean);
                        listData.get(position).isOpptional = "N";
                        notifyDataSetChanged();
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }


            }
        });

        return convertView;
    }

    /**
     * Posts cancelOptFund; key 0 selects the removal reply handling in successListener.
     */
    private void cancelOptFund(final FundBean fundBean) {
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(mContext);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("fundCode", fundBean.fundCode);

        request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"), params, successListener(0), restoreOnError(fundBean));
    }


    /**
     * Posts addOptFund; key 1 selects the add reply handling in successListener.
     */
    private void addOptFund(final FundBean fundBean) {
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(mContext);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("fundCode", fundBean.fundCode);

        request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"), params, successListener(1), restoreOnError(fundBean));
    }

    /**
     * 网络请求，回调
     **/
    private Response.Listener<String> successListener(final int key) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                Logger.e("TAG", baseData);
                // Key 0 handles a removal reply and key 1 an add reply; both parse the body as
                // JSON the same way, and only the success toast text differs.
                switch (key) {
                case 0:
                    try {
                        JSONObject object = new JSONObject(baseData);
                        String flag = object.optString("flag");
                        String errCode = object.optString("errCode");
                        // An empty errCode with flag "S" shows the success toast, and an empty
                        // errCode with any other flag shows nothing. errCode "0012" opens
                        // LoginActivity and any other code is shown as a toast. None of these
                        // paths changes the star flag back; only a network error does that.
                        if (TextUtils.isEmpty(errCode)) {
                            if ("S".equals(object.optString("flag"))) {
                                Toast.makeText(mContext, "删除自选成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ("0012".equals(errCode)) {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    try {
                        JSONObject object = new JSONObject(baseData);
                        String flag = object.optString("flag");
                        String errCode = object.optString("errCode");
                        if (TextUtils.isEmpty(errCode)) {
                            if ("S".equals(object.optString("flag"))) {
                                Toast.makeText(mContext, "添加自选成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ("0012".equals(errCode)) {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                Toast.makeText(mContext, errCode, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        };
        return listener;
    }

    /**
     * Captures the fund's current flag before the click changes it and puts it back when the
     * request fails, so the star shows the state the server still holds.
     */
    private Response.ErrorListener restoreOnError(final FundBean fundBean) {
        final String previous = fundBean.isOpptional;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The shared errorListener runs first, then the captured flag is put back and the
                // list is redrawn so the star matches it.
                errorListener.onErrorResponse(volleyError);
                fundBean.isOpptional = previous;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Does nothing itself; restoreOnError puts the star back after a network error.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }
    };


}
