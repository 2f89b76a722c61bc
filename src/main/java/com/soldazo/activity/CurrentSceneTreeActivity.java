/*
 * Shows a header-only screen with the act_current_tree layout and a back button that finishes the
 * activity. init fills in the title and back icon and starts no request. currentProducts builds a
 * token-only parameter map and posts it to the currentProducts endpoint, with successListener(0)
 * and errorListener handling the reply. getTypes comma-joins a list of strings.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentSceneTreeActivity extends BaseActivity implements
        View.OnClickListener
{
    
    private ImageView iv_back_operate;
    
    private Button iv_right_operate;
    
    private TextView tv_top_title;
    
    /**
     * Must run before addListeners and init, which both use these header views.
     */
    @Override
    public void findViews()
    {
        iv_back_operate = (ImageView)this.findViewById(R.id.iv_back_operate);
        iv_right_operate = (Button)this.findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView)this.findViewById(R.id.tv_top_title);
    }
    
    @Override
    public void addListeners()
    {
        // Clicks from either header button reach onClick; only the back id has an action.
        iv_back_operate.setOnClickListener(this);
        iv_right_operate.setOnClickListener(this);
        
    }
    
    @Override
    public int getMianLayout()
    {
        return R.layout.act_current_tree;
    }
    
    @Override
    public void init()
    {
        tv_top_title.setText("活期理财");
        iv_back_operate.setImageResource(R.drawable.back);
    }
    
    /**
     * 
     * 请求方法
     */
    private void currentProducts()
    {
        // The token goes in only when user info is present, so a logged-out request carries an
        // empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        HttpVolleyRequest<String> apiRequest = new HttpVolleyRequest<String>(this);
        if (App.getInstance().getUserInfo() != null)
            params.put("token", App.getInstance().getUserInfo().token);
        apiRequest.HttpVolleyRequestStringPost(URLs.getTransPath("currentProducts"),
                params,
                successListener(0),
                errorListener);
    }
    
    /**
     * 
     * 获取投资类型
     */
    public String getTypes(List<String> data)
    {
        // Builds "a,b," for ["a","b"] and cuts the last comma to return "a,b"; an empty list
        // short-circuits to "".
        StringBuffer sb = new StringBuffer();
        for (String da : data)
        {
            sb.append(da + ",");
        }
        if (sb.toString().length() == 0)
        {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
    
    /**
     * Failure handling only dismisses the progress dialog; the screen stays as it is.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener()
    {
            
        @Override
        public void onErrorResponse(VolleyError error)
        {
            mDialogHelper.stopProgressDialog();
        }
    };
    
    private Response.Listener<String> successListener(final int key)
    {
        return new Response.Listener<String>()
        {
            // 成功
            @Override
            public void onResponse(String baseData)
            {
                // Dismissing the dialog first means it closes whatever the body contains.
                mDialogHelper.stopProgressDialog();
                Logger.e("TAG", "baseData==" + baseData);
                System.out.println("baseData==" + baseData);
                switch(key)
                {
                    case 0:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(baseData);
                            String errCode = jsonObject.optString("errCode");
                            jsonObject.optString("errMsg");
                            
                            // A non-empty errCode is treated as failure and skips the resultlist
                            // check.
                            if (TextUtils.isEmpty(errCode))
                            {
                                if (!TextUtils.isEmpty(jsonObject.optString("resultlist")))
                                {
                                    new Gson();
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // Parse failures are printed to the stack trace and otherwise ignored.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }
    
    @Override
    public void onClick(View v)
    {
        // Finishing here returns to the previous screen; other view ids are ignored.
        switch(v.getId())
        {
            case R.id.iv_back_operate:
                this.finish();// 返回
                break;
        }
    }
}
