/*
 * Runs a product search within one category, lists the results and opens a detail screen chosen by
 * each row's subType on tap. init takes type, typeTitle and keyword from the launching intent,
 * shows them, and fires the first request through more. After that, each non-empty edit of the
 * search box posts a message that mHandler turns into a fresh request using the box's current
 * text. Responses refill listData, which the GlobalAdapter reads directly, so the list view and
 * this activity share that one collection.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.GlobalAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.GlobalProductBean;
import com.soldazo.bean.SearchReslut;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubSearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private EditTextWithClear editTextWithClear;
	private TextView tv_desc;
	private LinearLayout ll_reslut;
	private ListView lv_subProduct;

	/**
	 * Backing list handed to GlobalAdapter by reference; it is cleared and refilled in place
	 * rather than reassigned so the adapter keeps seeing the same object.
	 */
	private List<GlobalProductBean> listData = new ArrayList<>();
	private List<SearchReslut> searchResluts = new ArrayList<SearchReslut>();
	private GlobalAdapter adapter;
	private String type;
	private String typeTitle;
	private String keyword;

	/**
	 * dispatchMessage is overridden instead of handleMessage, so a message with any what value
	 * triggers a search; keyword is read from the box at delivery time, not when the message was
	 * posted.
	 */
	private Handler mHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			keyword = editTextWithClear.getText().toString();
			more();
		};
	};

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		editTextWithClear = (EditTextWithClear) findViewById(R.id.et_search);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		lv_subProduct = (ListView) findViewById(R.id.lv_subProduct);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

		lv_subProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// subType picks the destination: 1 platform, 2 fund company, 3 CurrentBao detail,
				// 4A or 4C fund, 5 P2P. Fund rows pass code while the others pass id; any other
				// subType does nothing on tap.
				if ("1".equals(listData.get(arg2).subType)) {
					Intent intent = new Intent(activity,
							PlatformDetailActivity.class);
					intent.putExtra("platformId", listData.get(arg2).id);
					startActivity(intent);
				} else if ("2".equals(listData.get(arg2).subType)) {
					Intent intent = new Intent(activity,
							FundCompanyActivity.class);
					intent.putExtra("companyId", listData.get(arg2).id);
					startActivity(intent);
				} else if ("3".equals(listData.get(arg2).subType)) {
					Intent intent = new Intent(activity,
							CurrentBaoDetailActivity.class);
					intent.putExtra("id", listData.get(arg2).id);
					startActivity(intent);
				} else if ("4A".equals(listData.get(arg2).subType)
						|| "4C".equals(listData.get(arg2).subType)) {
					Intent intent = new Intent(activity,
							FundDetailActivity.class);
					intent.putExtra("fundCode", listData.get(arg2).code);
					startActivity(intent);
				} else if ("5".equals(listData.get(arg2).subType)) {
					Intent intent = new Intent(activity,
							P2PDetailActivity.class);
					intent.putExtra("projectId", listData.get(arg2).id);
					startActivity(intent);
				}
			}
		});

		editTextWithClear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each non-empty edit posts its own message 200 ms later and earlier ones stay
				// queued, so typing "ab" quickly sends two requests, both carrying "ab" if they
				// are delivered after the second keystroke.
				if (arg0.toString().length() > 0) {
					mHandler.sendEmptyMessageDelayed(0, 200);
				} else {
					// Clearing the box empties the list locally without sending a request.
					listData.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_subtype_search;
	}

	@Override
	public void init() {
		iv_back_operate.setImageResource(R.drawable.back);
		type = getIntent().getStringExtra("type");
		typeTitle = getIntent().getStringExtra("typeTitle");
		keyword = getIntent().getStringExtra("keyword");
		tv_desc.setText(typeTitle);
		editTextWithClear.setText(keyword);
		adapter = new GlobalAdapter(listData, activity);
		// Type 4 puts the adapter in fund mode, matching the 4A and 4C fund rows handled on click.
		if ("4".equals(type)) {
			adapter.setFund(true);
		}
		lv_subProduct.setAdapter(adapter);
		more();
	}

	private void more() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("keyword", keyword);
		params.put("type", type);
		// The token is read from the stored user info, so a user record must exist before a search
		// runs.
		params.put("token", App.getInstance().getUserInfo().token);
		request.HttpVolleyRequestString(URLs.getTransPath("more"), params,
				successListener(0), errorListener);
	}

	/**
	 * key is always 0 because more is the only caller.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success.
						if (TextUtils.isEmpty(errCode)) {
							// Rows are replaced whenever resultlist is present, so a keyword
							// without matches empties the list. A non-empty errCode changes
							// nothing on screen.
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								// Gson parses the resultlist string as a JSON array of
								// GlobalProductBean.
								List<GlobalProductBean> data = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								listData.clear();
								listData.addAll(data);
								adapter.notifyDataSetChanged();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	/**
	 * A failed request only closes the progress dialog; the rows from the last successful search
	 * stay on screen.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		// Both header buttons simply close the screen.
		case R.id.iv_right_operate:
			finish();
			break;
		}

	}
}
