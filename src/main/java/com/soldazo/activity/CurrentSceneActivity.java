/*
 * Loads a list of investment scenes from the "currentScene" endpoint into CurrentSceneAdapter and
 * lets the user pick conditions in it. The picked level numbers are sent as a comma-joined "ids"
 * extra to CurrentSceneDetailActivity. The screen also links to the full current-product list, a
 * questionnaire screen and, from each row, CurrentSceneTreeActivity. The list is loaded once in
 * init, and either response listener closes the progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CurrentSceneAdapter;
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

/**
 * 活期理财投资
 **/
@SuppressLint("NewApi") public class CurrentSceneActivity extends BaseActivity implements View.OnClickListener{
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_invest;//投资
	private TextView tv_top_title;
	private TextView tv_question_scene;//问卷
	private LinearLayout ll_bao;//进入活期理财列表
	private ListView listView;
	private CurrentSceneAdapter adapter;
	/**
	 * Shared with the adapter and refilled in place by the response handler before it notifies the
	 * adapter.
	 */
	private List<CurrentSceneBean> listData = new ArrayList<CurrentSceneBean>();


	@Override
	public int getMianLayout() {
		return R.layout.act_current_scene;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_invest = (Button) findViewById(R.id.btn_invest);
		listView = (ListView) findViewById(R.id.listView);
		ll_bao = (LinearLayout) findViewById(R.id.ll_bao);
		tv_question_scene = (TextView) findViewById(R.id.tv_question_scene);
	}

	@Override
	public void init() {
		tv_top_title.setText("活期理财投资");
		adapter = new CurrentSceneAdapter(listData, activity);
		listView.setAdapter(adapter);
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		currentScene();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_invest.setOnClickListener(this);
		ll_bao.setOnClickListener(this);
		tv_question_scene.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Every row opens the same tree screen; the tapped position is not passed on.
				Intent intent = new Intent(activity,CurrentSceneTreeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Comma-joins the strings without a trailing comma: ["1","3"] gives "1,3", an empty list gives
	 * "".
	 */
	public String getTypes(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for(String type:list) {
			sb.append(type + ",");
		}
		return sb.toString().length() == 0 ? "" :sb.toString().substring(0, sb.toString().length() - 1) ;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_invest:
			// The adapter's selected level numbers become the ids extra. An empty result means
			// nothing is picked, so the user gets a toast instead of being sent on.
			String ids = getTypes(adapter.getLevelNos());
			if(TextUtils.isEmpty(ids)) {
				showToast("请选择您感兴趣的条件");
			} else {
				Intent intent = new Intent(activity,CurrentSceneDetailActivity.class);
				intent.putExtra("ids", ids);
				startActivity(intent);
			}
			
			break;
		case R.id.ll_bao:
			Intent intent1 = new Intent(activity,CurrentBaoActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_question_scene:
			Intent intent = new Intent(activity,CurrentSceneQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void currentScene() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Posted with an empty parameter map; the reply goes to successListener with key 0.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("currentScene"), params,
				successListener(0), errorListener);
	}
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only closes the dialog; the list keeps whatever rows it already held.
			mDialogHelper.stopProgressDialog();
		}
	};
	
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
						jsonObject.optString("errMsg");
						Gson gson  = new Gson();
						if(TextUtils.isEmpty(errCode)) {// 数据正常
							// Gson returns null for an empty or missing resultlist, and the null
							// check below covers that case.
							List<CurrentSceneBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<CurrentSceneBean>>(){}.getType());
							// The list is replaced only when rows came back; an empty result keeps
							// the previous rows.
							if(datas != null && datas.size() > 0) {
								listData.clear();
								listData.addAll(datas);
							}
							adapter.notifyDataSetChanged();
						}else if("0012".equals(errCode)){//需要登录
							AlertDialogUtils.createLoginDialog(activity);
						} else {//其他错误
							// Other codes are shown raw as the toast text.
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

}
