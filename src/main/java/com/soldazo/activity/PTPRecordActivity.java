/*
 * Shows the logged-in user's transaction history in a list and opens a per-type detail screen when
 * a row is tapped. init binds an adapter to listData and calls history(), which sends the user's
 * token to the "history" endpoint. The response listener refills listData in place and notifies
 * the adapter, so the adapter and the row click handler read the same list. The back button
 * finishes the screen through onClick.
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
import com.soldazo.adapter.RecordPTPAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordPTPBean;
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
 * 交易记录
 * 
 */
public class PTPRecordActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	ListView listView;
	RecordPTPAdapter adapter;
	/**
	 * Created once and never reassigned in this class. The adapter receives this exact list, so
	 * responses clear and refill it rather than assigning a new list, which the adapter would not
	 * see.
	 */
	private List<RecordPTPBean> listData=new ArrayList<RecordPTPBean>();

	@Override
	public void findViews() {
		iv_back_operate=(ImageView)findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button)findViewById(R.id.iv_right_operate);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		listView=(ListView)findViewById(R.id.listView);

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Routing depends only on the row's tradeType. Types 04, 05, 01 and 03 each open
				// their own detail screen, 02 and 06 share one, and any other value does nothing.
				// Every screen receives the row's id under the "id" extra.
				if("TRADE_TYPE_04".equals(listData.get(position).tradeType)){
					Intent intent=new Intent(activity,ChargeRecordDetailActivity.class);
					intent.putExtra("id", listData.get(position).id);
					startActivity(intent);
				}
				if("TRADE_TYPE_05".equals(listData.get(position).tradeType)){
					Intent intent=new Intent(activity,WithDrawRecordDetailActivity.class);
					intent.putExtra("id", listData.get(position).id);
					startActivity(intent);
				}
				if("TRADE_TYPE_02".equals(listData.get(position).tradeType)||"TRADE_TYPE_06".equals(listData.get(position).tradeType)){
					Intent intent=new Intent(activity,FanliRecordDetailActivity.class);
					intent.putExtra("id", listData.get(position).id);
					startActivity(intent);
				}
				if("TRADE_TYPE_01".equals(listData.get(position).tradeType)){
					Intent intent=new Intent(activity,TiXianRecordDetailActivity.class);
					intent.putExtra("id", listData.get(position).id);
					startActivity(intent);
				}
				if("TRADE_TYPE_03".equals(listData.get(position).tradeType)){
					Intent intent=new Intent(activity,RecordPTPDetailActivity.class);
					intent.putExtra("id", listData.get(position).id);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_ptp_record;
	}

	@Override
	public void init() {
		// Uses tv_top_title and listView, so findViews must have run before this.
		tv_top_title.setText("交易记录");
		iv_back_operate.setImageResource(R.drawable.back);
		adapter=new RecordPTPAdapter(listData, activity);
		listView.setAdapter(adapter);
		// The request is issued once here; the list stays empty until the response arrives.
		history();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_add:
			startActivity(new Intent(activity,AddPTActivity.class));
			break;
		}
	}
	/**
	 * Opens a progress dialog that either the success or the error listener closes, then sends the
	 * stored user's token as the only parameter.
	 */
	private void history() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("token", App.getInstance().getUserInfo().token);
		request.HttpVolleyRequestString(URLs.getTransPath("history"),
				params, successListener(0), errorListener);
	}
	/**
	 * The key selects how the body is handled. Only key 0, the history response, is parsed; any
	 * other key just closes the dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				switch (key) {
				case 0:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means success, and the rows come from the "resultList"
						// string. If that field is missing or empty, the current rows stay as they
						// are. An empty JSON array, "[]", is non-empty text, so it clears the
						// list.
						if (TextUtils.isEmpty(errCode)) {
							//返回结果resultList
							if(!TextUtils.isEmpty(jsonObject.optString("resultList"))){
								Gson gson = new Gson();
								List<RecordPTPBean> datas = gson.fromJson(jsonObject.optString("resultList"),new TypeToken<List<RecordPTPBean>>(){}.getType());
								listData.clear();
								if(datas.size()>0)
								listData.addAll(datas);
								adapter.notifyDataSetChanged();
							}
						}else{
							// Error code "0012" marks an expired login, and its dialog carries an
							// intent to the login screen. Any other code shows the server's
							// errMsg.
							if("0012".equals(errCode)){
	                               Intent intent = new Intent(PTPRecordActivity.this, LoginActivity.class);
	                               AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", PTPRecordActivity.this,intent);
	                             //0012 票据过期
	                         }else {
	                     		AlertDialogUtils.createDialog(errMsg, PTPRecordActivity.this);
	                         }
						}
					} catch (JSONException e) {
						// A malformed body is only logged; the dialog was already closed above and
						// the list is unchanged.
						e.printStackTrace();
					}
					break;

				
				
				default:
					break;
				}
			}
		};
	};

	// 错误提示监听
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Network failures only close the progress dialog; no message is shown and the list
			// keeps its previous rows.
			mDialogHelper.stopProgressDialog();
		}
	};
}
