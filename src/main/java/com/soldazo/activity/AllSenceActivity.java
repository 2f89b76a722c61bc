/*
 * Shows a paged list of scenes with pull-to-refresh at both ends and opens a tapped scene in
 * SenceWebViewActivity. The page counter drives every request: init and pull-down load page 1, and
 * pull-up asks for the next page. sceneList sends page and size, plus the token when a user is
 * cached. The success listener replaces listData on page 1 and appends on later pages, and each
 * failure path steps page back so the next pull-up asks for the same page again.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SceneTagAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSenceActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_top_title;
	private View iv_back_operate;
	PullToRefreshListView hot_list;
	SceneTagAdapter adapter;
	/**
	 * page is 1-based, and each request asks for size rows (10 here).
	 */
	private int page = 1, size = 10;
	List<CurrentSceneBean>listData=new ArrayList<CurrentSceneBean>();
	@Override
	public int getMianLayout() {
		return R.layout.act_all_scene;
	}

	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		hot_list=(PullToRefreshListView) findViewById(R.id.hot_list);
	}

	@Override
	public void init() {
		tv_top_title.setText("场景");
		// BOTH enables pull-down to reload and pull-up to fetch the next page on the same list.
		hot_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new SceneTagAdapter(listData, activity);
		hot_list.setAdapter(adapter);
		// The progress dialog covers only the first load, while later pulls show the list's own
		// indicator.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		sceneList();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		hot_list.setOnRefreshListener(onRefresh);
		hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position counts the pull-to-refresh header row
				Intent intent=new Intent(activity,SenceWebViewActivity.class);
				intent.putExtra("id", listData.get(position-1).id);
				intent.putExtra("pageUrl", listData.get(position-1).sceneHtmlUrl);
				// The whole CurrentSceneBean is passed as an extra, which compiles only because it
				// is Serializable or Parcelable.
				intent.putExtra("sceneBean",listData.get(position-1));
				startActivity(intent);
			}
		});
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView>onRefresh=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page=1;
			sceneList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// page is raised before the request, and the listeners roll it back if no new rows
			// arrive.
			page++;
			sceneList();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void sceneList(){
		HashMap<String,String>params=new HashMap<String,String>();
		HttpVolleyRequest<String>request=new HttpVolleyRequest<String>(AllSenceActivity.this);
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		// Without a cached user the list is requested with no token.
		if(App.getInstance().getUserInfo()!=null){
    		params.put("token", App.getInstance().getUserInfo().token);
    	}
		request.HttpVolleyRequestString(URLs.getTransPath("sceneList"), params,successListener(0), errorListener);
		
	}
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			// Stops the pull indicator whether the request came from a pull or from init.
			hot_list.onRefreshComplete();
			// Undoes a pull-up: a failed request for page 3 sets page back to 2, so the next
			// pull-up asks for 3 again. page never drops below 1.
			if (page > 1) page--;
		}
	};
	
	private Response.Listener<String> successListener(final int key){
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				hot_list.onRefreshComplete();
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject= new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
				        jsonObject.optString("errMsg");
				        if (TextUtils.isEmpty(errCode)) {
				        	// A missing or empty resultlist changes no rows, and on later pages
				        	// page is stepped back as on an error.
				        	if(!TextUtils.isEmpty(jsonObject.optString("resultlist"))){
				        		Gson gson = new Gson();
						        List<CurrentSceneBean> childList = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<CurrentSceneBean>>() {}.getType());
						        // Clearing only after a good page-1 response keeps the old rows
						        // visible during a pull-down.
						        if (page == 1) listData.clear();
						        if(childList.size()>0){
						        	listData.addAll(childList);
						        }else{
						        	// An empty page shows a toast and leaves listData and page as
						        	// they are.
						        	showToast("无更多产品");
						        }
						        adapter.notifyDataSetChanged();
				        	}else if (page > 1) {
				        		page--;
				        	}
				        }else {
				        	if (page > 1) page--;
				        	// errCode "0012" opens the login dialog, and any other code is shown
				        	// as-is in a toast.
				        	if("0012".equals(errCode)){
								AlertDialogUtils.createLoginDialog(AllSenceActivity.this.activity);
							}else{
								Toast.makeText(AllSenceActivity.this.activity, errCode, Toast.LENGTH_SHORT).show();
							}
				        }
					} catch (JSONException e) {
						// A body that is not JSON is treated like a failed request.
						if (page > 1) page--;
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
}
