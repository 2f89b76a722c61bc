/*
 * Fragment that lists the user's saved insurance products and lets them remove entries. The list
 * reloads from the server on every onResume, and listData is the list shared with
 * Insurance2Adapter. refrshView and onFish switch the adapter in and out of edit mode, which also
 * shows or hides the delete bar. A single entry is removed through del, which the adapter can
 * reach through setInsuranceFragment, followed by a confirm dialog. Several checked entries are
 * removed at once as a comma-joined id string. A successful removal resets the adapter's states
 * and reloads the list.
 */
package com.soldazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.adapter.Insurance2Adapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.InsuraceBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceFragment extends BaseFragment implements View.OnClickListener {

    private ListView hot_list;
    private Insurance2Adapter adapter;
    /**
     * Shared with the adapter and refilled in place by the list reply, so the adapter sees changes
     * after notifyDataSetChanged.
     */
    private List<InsuraceBean> listData = new ArrayList<InsuraceBean>();
    private LinearLayout ll_show;
    private ImageView iv_del;
    /**
     * Initial edit-mode setting taken from the fragment arguments.
     */
    private boolean flag;
    private InsuraceBean bean;
    private TextView tv_show;

    @Override
    public int getMianLayout() {
        return R.layout.frg_hot;

    }

    @Override
    public void initView() {
        hot_list = (ListView) mianView.findViewById(R.id.hot_list);
        tv_show = (TextView) mianView.findViewById(R.id.tv_show);
        ll_show = (LinearLayout) mianView.findViewById(R.id.ll_show);
        iv_del = (ImageView) mianView.findViewById(R.id.iv_del);
    }

    @Override
    public void initData() {
        flag = getArguments().getBoolean("flag");
        adapter = new Insurance2Adapter(listData, activity);
        adapter.setFlag(flag);
        adapter.setInsuranceFragment(this);
        hot_list.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        iv_del.setOnClickListener(this);
    }


    /**
     * Asks for confirmation before removing one product; OK sends that product's id to the same
     * remove endpoint used for batch deletes.
     */
    public void createDelSelectDialog(final InsuraceBean bean, final Context ctx) {
        final CustomDialog dialog = new CustomDialog(ctx, R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        title.setText("删除自选");

        message.setText("确认删除<" + bean.productName + ">");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                insuranceRemove(bean.id);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        optInsurancelist();
    }

    @Override
    public void refrshView() {
        ll_show.setVisibility(View.VISIBLE);
        adapter.setFlag(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFish() {
        ll_show.setVisibility(View.GONE);
        adapter.setFlag(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the product at the position given by the adapter and asks for confirmation; an
     * out-of-range position is caught and only logged.
     */
    public void del(int positon) {

        try {
            bean = listData.get(positon);
            createDelSelectDialog(bean, activity);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                // The adapter's list holds the checked entries. When there are none, only a toast
                // is shown and no request is sent.
                if (adapter.getList().size() > 0) {
                    String types = Tools.getTypes(adapter.getList());
                    insuranceRemove(types);
                } else {
                    Toast.makeText(activity, "请勾选要删除的平台", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 自选保险列表
     */
    private void optInsurancelist() {


        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
        if (App.getInstance().getUserInfo() != null) {
            params.put("token", App.getInstance().getUserInfo().token);
        }

        request.HttpVolleyRequestString(URLs.getTransPath("optInsurancelist"), params, successListener(0), errorListener);

    }

    /**
     * 移除自选
     */
    private void insuranceRemove(String id) {
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the list request, this reads the token without checking that user info exists.
        params.put("token", App.getInstance().getUserInfo().token);
        params.put("id", id);
        request.HttpVolleyRequestStringPost(URLs.getTransPath("insuranceRemove"), params, successListener(3), errorListener);

    }

    /**
     * Joins the strings with commas, dropping the trailing comma. ["a","b"] gives "a,b," and then
     * "a,b"; an empty list gives "".
     */
    public String getTypes(List<String> list) {
        StringBuffer sb = new StringBuffer();
        for (String type : list) {
            sb.append(type + ",");
        }
        return sb.toString().length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Builds a reply handler: key 0 parses the product list and key 3 handles a removal. Either
     * way, the progress dialog is stopped first.
     */
    private Response.Listener<String> successListener(final int key) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String baseData) {
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);

                JSONObject jsonObject;
                switch (key) {
                    case 0:
                        try {
                            jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            String errMsg = jsonObject.optString("errMsg");
                            if (TextUtils.isEmpty(errCode)) {

                                // When resultlist is absent, the current list and visibility are
                                // left as they were.
                                if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
                                    Gson gson = new Gson();
                                    List<InsuraceBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<InsuraceBean>>() {
                                    }.getType());
                                    // A non-empty result replaces listData. An empty one clears
                                    // listData, hides the list and delete bar and shows tv_show.
                                    if (datas.size() > 0) {
                                        listData.clear();
                                        listData.addAll(datas);
                                        tv_show.setVisibility(View.GONE);
                                        hot_list.setVisibility(View.VISIBLE);
                                    } else {
                                        listData.clear();
                                        tv_show.setVisibility(View.VISIBLE);
                                        hot_list.setVisibility(View.GONE);
                                        ll_show.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();

                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        try {
                            JSONObject json = new JSONObject(baseData);
                            json.optString("flag");
                            String errCode = json.optString("errCode");
                            if (TextUtils.isEmpty(errCode)) {
                                // Only a "S" flag counts as a removed item; the adapter's states
                                // are reset and the list is reloaded to match the server.
                                if ("S".equals(json.optString("flag"))) {
                                    adapter.setStates();
                                    optInsurancelist();
                                }
                            } else if ("0012".equals(errCode)) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {
                                Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        // Only closes the progress dialog; the list keeps its previous contents when a request
        // fails.
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mDialogHelper.stopProgressDialog();
        }
    };


}
