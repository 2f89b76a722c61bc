/*
 * Shows the list of finance platforms and opens the detail screen for a tapped row. init binds
 * PingTaiAdapter to listData and requests searchPlatform once by GET with no parameters. The
 * success listener appends the parsed resultList to that same list and tells the adapter to
 * redraw. A row tap passes that platform's id to PlatformDetailActivity.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.PingTaiAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPingTaiActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private TextView tv_pingtai;
	ListView listView;
	PingTaiAdapter adapter;

	@Override
	public void findViews() {
		iv_back_operate=(ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view=(ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate=(Button) findViewById(R.id.iv_right_operate);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		listView=(ListView) findViewById(R.id.listView);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(activity, PlatformDetailActivity.class);
				intent.putExtra("platformId", listData.get(position).id);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * The adapter built in init holds this same list, so the rows change only when this list is
	 * edited and notifyDataSetChanged is called.
	 */
	private List<PlatformBean> listData=new ArrayList<PlatformBean>();
	

	@Override
	public int getMianLayout() {
		return R.layout.act_pingtai2;
	}

	@Override
	public void init() {
		tv_top_title.setText("理财平台");
		iv_back_operate.setImageResource(R.drawable.back);
		adapter=new PingTaiAdapter(listData, activity);
		listView.setAdapter(adapter);
		searchPlatform();
	}
	
	private void searchPlatform(){
		HashMap<String,String>params = new HashMap<String,String>();
		HttpVolleyRequest<String>httpVolleyRequest=new HttpVolleyRequest<String>(this);
		// Key 0 selects the only parsing branch in successListener.
		httpVolleyRequest.HttpVolleyRequestStringGet(URLs.getTransPath("searchPlatform"), params, successListener(0), errorListener);
	}
	
	Response.ErrorListener errorListener=new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    	// Only closes the progress dialog, and the list keeps whatever it already showed.
	    	mDialogHelper.stopProgressDialog();
	    }
	};
	
	/**
	 * key picks how the body is handled: 0 parses the platform list, and any other value ignores
	 * the body.
	 */
	private Response.Listener<String> successListener(final int key){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				System.out.println("baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						String error = jsonObject.optString("errCode");
				        jsonObject.optString("errMsg");
				        // An empty errCode means success. An error code, or a missing or empty
				        // resultList, leaves the list untouched and shows no message.
				        if (TextUtils.isEmpty(error)) {
				        	if(!TextUtils.isEmpty(jsonObject.optString("resultList"))){
				        		Gson gson=new Gson();
				        		List<PlatformBean> childList=gson.fromJson(jsonObject.optString("resultList"), new TypeToken<List<PlatformBean>>(){}.getType());
						        if(childList.size()>0){
						        	// New platforms are appended without clearing. Here
						        	// searchPlatform is called only from init, so the list is
						        	// filled once per screen.
						        	listData.addAll(childList);
						        }
						        adapter.notifyDataSetChanged();
				        	}
				        }
					} catch (JSONException e) {
						// Malformed JSON is only printed, and the list stays as it was.
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_add:
			
			startActivity(new Intent(activity, AddPTActivity.class));
			
			break;
		default:
			break;
		}
	}
}
