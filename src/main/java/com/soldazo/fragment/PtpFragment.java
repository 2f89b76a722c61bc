/*
 * Shows the user's selected platforms as a list fetched from the server, and deletes them either
 * one at a time through a confirm dialog or several at once from a delete bar shown in edit mode.
 * onResume calls platformOptlist, and its reply goes to successListener(0), which fills listData
 * (shared with PtpSelectAdapter) and switches between the list and an empty message. Deletions go
 * through platformRemove to successListener(3); when the reply's flag is "S" the adapter state is
 * reset and the list is fetched again. refrshView and onFish switch edit mode on and off, and
 * initData reads a "flag" boolean from the fragment's arguments.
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
import com.soldazo.adapter.PtpSelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.PlatformBean;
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

public class PtpFragment extends BaseFragment implements View.OnClickListener {
	private ListView hot_list;
	private TextView tv_show;
	/**
	 * The adapter is given this list by reference, so replies update it in place and then notify
	 * the adapter.
	 */
	private List<PlatformBean> listData = new ArrayList<PlatformBean>();
	private PtpSelectAdapter adapter;
	/**
	 * Starting edit mode, read from the "flag" argument in initData and passed on to the adapter.
	 */
	private boolean flag;
	private LinearLayout ll_show;
	private ImageView iv_del;
	

	@Override
	public int getMianLayout() {
		return R.layout.frg_hot;
	}
	
	@Override
	public void initView() {
		hot_list=(ListView) mianView.findViewById(R.id.hot_list);
		tv_show=(TextView) mianView.findViewById(R.id.tv_show);
		ll_show=(LinearLayout) mianView.findViewById(R.id.ll_show);
		iv_del=(ImageView) mianView.findViewById(R.id.iv_del);
	}

	@Override
	public void initData() {
		// getArguments() must be non-null here; a missing "flag" key reads as false.
		flag=getArguments().getBoolean("flag");
	    adapter=new PtpSelectAdapter(listData, activity);
	    adapter.setFlag(flag);
	    adapter.setPtpFragment(this);
	    hot_list.setAdapter(adapter);
		
	}

	@Override
	public void initListener() {
		iv_del.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the list again every time the fragment resumes, so the list shows the server's
		// current state.
		platformOptlist();
	}

	/**
	 * 编辑按钮 显示删除
	 */
	public void refrshView()
	{
		ll_show.setVisibility(View.VISIBLE);
		adapter.setFlag(true);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 完成按钮 隐藏删除
	 */
	public void onFish()
	{
		ll_show.setVisibility(View.GONE);
		adapter.setFlag(false);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Holds the row most recently picked by del; the dialog itself uses the bean passed to it.
	 */
	private PlatformBean bean;
	/**
	 * Looks up the row at positon and asks for confirmation before deleting; an index out of range
	 * throws inside the try and is only printed, so no dialog opens.
	 */
	public void del(int positon)
	{
		try{
			bean=listData.get(positon);
			createDelSelectDialog(bean, activity);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_del:
			// Calls the server only when the adapter's list holds at least one entry; otherwise a
			// toast asks the user to tick the platforms to delete.
			if(adapter.getList().size()>0)
			{
			  platformRemove(Tools.getTypes(adapter.getList()));
			}
			else
			{
				Toast.makeText(activity, "请勾选要删除的平台", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both requests share this listener; on a network error it only closes the progress dialog and
	 * leaves the list and views as they are.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			
		}
	};

	private void platformOptlist() {
		HashMap<String, String> params=new HashMap<String, String>();
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(activity);
		// The token is sent only when a user is logged in; otherwise the list request goes out
		// with no parameters.
		if(App.getInstance().getUserInfo()!=null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("platformOptlist"), params, successListener(0), errorListener);
	}
	
	/**
	 * list返回以逗号分隔的字符串
	 */
	public String getTypes(List<String> list){
		StringBuffer sb=new StringBuffer();
		for(String type:list){
			sb.append(type+",");
		}
		// Example: ["a","b"] builds "a,b," and the substring drops the trailing comma to give
		// "a,b"; an empty list gives "".
		return sb.toString().length()==0 ? "" : sb.toString().substring(0, sb.toString().length()-1);
	}
	
	/**
	 * 删除选项
	 */
	private void platformRemove(String id) {
		// The progress dialog opened here is closed by whichever listener receives the reply.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("id", id);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("platformRemove"), params, successListener(3), errorListener);
	}
	
	/**
	 * key selects how the reply is read: 0 for the platform list and 3 for a removal; any other
	 * key only closes the progress dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						final String errCode=jsonObject.optString("errCode");
						final  String errMsg=jsonObject.optString("errMsg");
						// A reply counts as a success only when errCode is missing or empty; a
						// list reply that carries an error code gets no response.
						if(TextUtils.isEmpty(errCode)){
							if(!TextUtils.isEmpty(jsonObject.optString("resultlist")))
							{
								Gson gson=new Gson();
								List<PlatformBean> datas=gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<PlatformBean>>(){}.getType());
								// A non-empty result replaces listData completely; an empty one
								// shows tv_show and hides both the list and the delete bar.
								if(datas.size()>0)
								{
									listData.clear();
									listData.addAll(datas);
									hot_list.setVisibility(View.VISIBLE);
									tv_show.setVisibility(View.GONE);
								}
								else
								{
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
						JSONObject  json=new JSONObject(baseData);
						String flag=json.optString("flag");
						final String errCode=json.optString("errCode");
						if(TextUtils.isEmpty(errCode)){
					     // Only a flag of "S" counts as a completed removal; the adapter state is
					     // reset and the list is fetched again so the deleted rows go away.
					     if("S".equals(json.optString("flag"))){
					    	 adapter.setStates();
					    		platformOptlist();
					     }
						}else{
							  // Error code "0012" opens LoginActivity; any other code is shown as
							  // is in a toast.
							  if("0012".equals(errCode)){
								  activity.startActivity(new Intent(activity,LoginActivity.class));
							  }else{
								  Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
							  }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	break;
				default:
					break;
	     }
		}
		};
	}
	/**
	 * 删除选项dialog
	 */
	public void createDelSelectDialog(final PlatformBean bean, Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// Because cancelable is set to false last, the back key does not close the dialog; only
		// the ok and cancel buttons dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		final Button ok = (Button) dialog.findViewById(R.id.ok);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		title.setText("删除自选");
		message.setText("确认删除<"+bean.platformName+">");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
				    // Removes this one platform by its id, through the same request the bulk
				    // delete uses.
				    platformRemove(bean.id);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}
