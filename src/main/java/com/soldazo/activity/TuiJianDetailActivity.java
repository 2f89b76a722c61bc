/*
 * Shows one topic's details, fetched from the server by the topic id passed in the launching
 * intent's "id" extra. init relies on the views bound in findViews, builds the fund-list adapter
 * over the shared listData, then calls topicInfo. topicInfo opens a progress dialog and posts the
 * id to the "topicInfo" path. On success, the listener closes the dialog, fills the title,
 * description and image, hides sections whose fields are empty, and loads the fund list into the
 * adapter.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.TopicAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TopicBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private String topicId; //标的id
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title, topicTitle, suitableCrowDesc, topicDesc, fundAnalysis;
	MyListView lv_fundList;
	ScrollView scrollView;
	/**
	 * The adapter is built over this exact list object, so updates must clear and refill it in
	 * place and then notify the adapter; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	List<TopicBean> listData = new ArrayList<>();
	 CustomNetworkImageView smallImgUrl;
	TopicAdapter adapter;
	LinearLayout ll_suitableCrowDesc, ll_fundAnalysis;
	@Override
	public void findViews() {
		
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		smallImgUrl = (CustomNetworkImageView) findViewById(R.id.smallImgUrl);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		topicTitle = (TextView) findViewById(R.id.topicTitle);
		suitableCrowDesc = (TextView) findViewById(R.id.suitableCrowDesc);
		topicDesc = (TextView) findViewById(R.id.topicDesc);
		fundAnalysis = (TextView) findViewById(R.id.fundAnalysis);
		ll_suitableCrowDesc = (LinearLayout) findViewById(R.id.ll_suitableCrowDesc);
		ll_fundAnalysis = (LinearLayout) findViewById(R.id.ll_fundAnalysis);
		lv_fundList = (MyListView) findViewById(R.id.lv_fundList);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_tuixian_detail;
	}

	@Override
	public void init() {
		iv_back_operate.setImageResource(R.drawable.back);
		// Must be read before topicInfo runs, because that request sends it as the "topicId"
		// parameter. It is null when the extra is absent.
		topicId = getIntent().getStringExtra("id");
		adapter = new TopicAdapter(listData, activity);
		lv_fundList.setAdapter(adapter);
		topicInfo();
	}
	
	// 标的
	  private void topicInfo() {
			// Both the success listener and errorListener close this dialog, so every response
			// ends the loading state.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在加载中，请稍后...");
			
			HashMap<String, String> params = new HashMap<String, String>();
			HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
			params.put("topicId", topicId);
			// Key 0 selects the only branch handled in the listener's switch.
			request.HttpVolleyRequestStringPost(URLs.getTransPath("topicInfo"), params, successListener(0),
					errorListener);
		}

		/**
		 * A network failure only closes the dialog; no message is shown, and the views keep their
		 * layout defaults.
		 */
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
			}
		};

		private Response.Listener<String> successListener(final int key) {

			return new Response.Listener<String>() {
				@Override
				public void onResponse(String baseData) {
					mDialogHelper.stopProgressDialog();
					Logger.e("TAG", "baseData==" + baseData);
					System.out.println("baseData==" + baseData);
					// Any key other than 0 only logs the response.
					switch (key) {
					case 0:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							jsonObject.optString("errMsg");
							// optString returns "" for a missing key, so a response without
							// errCode counts as success.
							if (TextUtils.isEmpty(errCode)) {
								Gson gson = new Gson();
								topicTitle.setText(jsonObject.optString("topicTitle"));
								topicDesc.setText(jsonObject.optString("topicDesc"));
								tv_top_title.setText(jsonObject.optString("topicTitle"));
								// The image comes from the "largeImgUrl" field even though the
								// view is named smallImgUrl; the view is hidden when that field is
								// empty.
								if(TextUtils.isEmpty(jsonObject.optString("largeImgUrl"))){
									smallImgUrl.setVisibility(View.GONE);
								}else{
									smallImgUrl.setImageUrl(jsonObject.optString("largeImgUrl"),App.getInstance().mImageLoader);
								}
								if(TextUtils.isEmpty(jsonObject.optString("suitableCrowDesc"))){
									ll_suitableCrowDesc.setVisibility(View.GONE);
								}else{
									suitableCrowDesc.setText(jsonObject.optString("suitableCrowDesc"));
								}
								if(TextUtils.isEmpty(jsonObject.optString("fundAnalysis"))){
									ll_fundAnalysis.setVisibility(View.GONE);
								}else{
									fundAnalysis.setText(jsonObject.optString("fundAnalysis"));
								}
								
								// optString turns the JSON array into its text form for Gson to
								// parse; a missing field gives "", which Gson parses to null.
								List<TopicBean> fundList = gson.fromJson(jsonObject.optString("fundList"),
										new TypeToken<List<TopicBean>>() {
										}.getType());
								// A null or empty list leaves listData unchanged, so rows from an
								// earlier load would stay visible.
								if (fundList != null && fundList.size() > 0) {
									listData.clear();
									listData.addAll(fundList);
									adapter.notifyDataSetChanged();
								}
								// The scroll is queued on the list's message queue so it runs
								// after the new rows are laid out. Running it at once would let
								// the growing list shift the scroll position.
								lv_fundList.post(new Runnable() {
									@Override
									public void run() {
										scrollView.scrollTo(0, 0);
									}
								});
								
							} else {
								// Error code "0012" opens the login dialog; any other code is
								// shown raw in a toast.
								if ("0012".equals(errCode)) {
									AlertDialogUtils.createLoginDialog(activity);
								} else {
									Toast.makeText(activity, errCode, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A malformed body is only printed; the dialog was already closed
							// above.
							e.printStackTrace();
						}
						break;
					}

				}
			};
		}

	@Override
	public void onClick(View view) {
		// Only the back control has a case; clicks on other views do nothing.
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
}
