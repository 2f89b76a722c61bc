/*
 * Shows an insurance filter screen where the user picks one company and one user type from two
 * server-loaded lists, then returns the choice to the caller. init reads any earlier selection
 * from the intent extras, marks it in the adapters and fires both list requests at once. Each
 * response goes through successListener(key) into its own list. Item clicks store the chosen name
 * and id and collapse that list. Reset clears everything, and search returns the four values with
 * result code 1.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SelectTypeAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.SelectBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险筛选
 */
public class BxSearchActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;

	private ListView company_list;
	private ListView lv_usertypes;
	private LinearLayout rl_comppany;
	private LinearLayout rl_usertypes;
	private TextView tv_companyName;
	private TextView tv_usertypes;
	private Button btn_search;
	private Button iv_right_operate;

	// 选中的
	private String platformName, userTypeName;
	/**
	 * Selected ids sent back on search; null when the caller passed none and the user picked
	 * nothing, empty string after a reset.
	 */
	private String platformId, applicableUserd;
	private SelectTypeAdapter adapter;
	private SelectTypeAdapter adapter2;
	/**
	 * listData backs company_list through adapter and is filled by the key 3 callback; listData2
	 * backs lv_usertypes through adapter2 and is filled by the key 2 callback.
	 */
	private List<SelectBean> listData = new ArrayList<SelectBean>();
	private List<SelectBean> listData2 = new ArrayList<SelectBean>();

	@Override
	public int getMianLayout() {
		return R.layout.act_insurance_search;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		company_list = (ListView) findViewById(R.id.company_list);
		lv_usertypes = (ListView) findViewById(R.id.lv_usertypes);
		rl_comppany = (LinearLayout) findViewById(R.id.rl_comppany);
		rl_usertypes = (LinearLayout) findViewById(R.id.rl_usertypes);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_usertypes = (TextView) findViewById(R.id.tv_usertypes);
		btn_search = (Button) findViewById(R.id.btn_search);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
	}

	@Override
	public void init() {
		tv_top_title.setText("保险筛选");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("重置");

		// Reads the same four extras that btn_search writes, so reopening the screen with the last
		// result restores the earlier choice and its labels.
		platformId = getIntent().getStringExtra("platformId");
		applicableUserd = getIntent().getStringExtra("applicableUserd");
		platformName = getIntent().getStringExtra("platformName");
		userTypeName = getIntent().getStringExtra("userTypeName");

		if (TextUtils.isEmpty(platformName)) {
			tv_companyName.setVisibility(View.GONE);
		} else {
			tv_companyName.setVisibility(View.VISIBLE);
			tv_companyName.setText("已选择:  " + platformName);
		}

		if (TextUtils.isEmpty(userTypeName)) {
			tv_usertypes.setVisibility(View.GONE);
		} else {
			tv_usertypes.setVisibility(View.VISIBLE);
			tv_usertypes.setText("已选择:  " + userTypeName);
		}

		adapter = new SelectTypeAdapter(listData, activity);
		adapter.setFlag(true);
		// setId is called only for a non-empty id, so with no earlier selection the adapter keeps
		// whatever default it has.
		if (!TextUtils.isEmpty(platformId)) {
			adapter.setId(platformId);
		}
		company_list.setAdapter(adapter);

		adapter2 = new SelectTypeAdapter(listData2, activity);
		adapter2.setFlag(false);
		if (!TextUtils.isEmpty(applicableUserd)) {
			adapter2.setId(applicableUserd);
		}
		lv_usertypes.setAdapter(adapter2);

		// Both requests run without waiting on each other; each callback touches only its own list
		// and adapter, so the order they finish in does not matter.
		companys();
		usertypes();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		rl_comppany.setOnClickListener(this);
		rl_usertypes.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

		company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes listData directly, which holds because the adapter was built on the
				// same list object; setCompanyName then toggles the list, so picking an item
				// collapses the open list and refreshes the label.
				platformName = listData.get(arg2).platformName;
				platformId = listData.get(arg2).id;
				adapter.setStates(arg2);
				adapter.notifyDataSetChanged();
				setCompanyName();
			}
		});
		lv_usertypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same flow as the company list, using listData2, adapter2 and setUserTypeName.
				userTypeName = listData2.get(arg2).userTypeName;
				applicableUserd = listData2.get(arg2).id;
				adapter2.setStates(arg2);
				adapter2.notifyDataSetChanged();
				setUserTypeName();
			}
		});

	}

	private void usertypes() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		// The token is added only when a user is logged in, so the request still goes out without
		// it; key 2 routes the reply to the user-type branch.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(
				URLs.getTransPath("usertypes"),
				params, successListener(2), errorListener);
	}

	private void companys() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(activity);
		// Same as usertypes, but key 3 routes the reply to the company branch.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(
				URLs.getTransPath("companys"),
				params, successListener(3), errorListener);
	}

	/**
	 * Shared by both requests; on failure it only dismisses the progress dialog and leaves both
	 * lists as they were.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Builds a new listener for each call that captures key: 2 handles user types, 3 handles
	 * companies, and any other key does nothing but dismiss the dialog and log.
	 */
	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> successListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
					case 2:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							// An empty errCode counts as success; a non-empty errCode or an empty
							// resultlist leaves the list untouched, and unparsable JSON only
							// prints a stack trace.
							if (TextUtils.isEmpty(errCode)) {
								String resultlist = jsonObject.optString("resultlist");
								if (!TextUtils.isEmpty(resultlist)) {
									Gson g = new Gson();
									List<SelectBean> datas = g.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<SelectBean>>() {
									}.getType());
									if (datas.size() > 0) listData2.addAll(datas);
									adapter2.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							if (TextUtils.isEmpty(errCode)) {
								String resultlist = jsonObject.optString("resultlist");
								if (!TextUtils.isEmpty(resultlist)) {
									Gson g = new Gson();
									List<SelectBean> datas = g.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<SelectBean>>() {
									}.getType());
									// Clearing before addAll makes a repeated company response
									// replace the list instead of extending it.
									listData.clear();
									if (datas.size() > 0) listData.addAll(datas);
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
		return successListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_operate:
				finish();
				break;
			case R.id.iv_right_operate:
				// Clears the marks in both adapters and refreshes them; the fields become empty
				// strings rather than null, so a later search returns empty extras. The lists keep
				// their current visibility.
				adapter.clearStates();
				adapter2.clearStates();
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				platformName = "";
				userTypeName = "";
				platformId = "";
				applicableUserd = "";
				tv_companyName.setVisibility(View.GONE);
				tv_usertypes.setVisibility(View.GONE);
				break;
			case R.id.btn_search:
				// Returns whatever is currently selected with result code 1; a value never chosen
				// and never passed in goes back as null.
				Intent intent = new Intent();
				intent.putExtra("platformId", platformId);
				intent.putExtra("applicableUserd", applicableUserd);
				intent.putExtra("platformName", platformName);
				intent.putExtra("userTypeName", userTypeName);
				setResult(1, intent);
				finish();
				break;
			// Tapping a section header only toggles its list and refreshes its label; the
			// selection is unchanged.
			case R.id.rl_comppany:
				setCompanyName();
				break;
			case R.id.rl_usertypes:
				setUserTypeName();
				break;
			default:
				break;
		}
	}

	private void setCompanyName() {
		// Any visibility other than GONE, including INVISIBLE, switches to GONE, so a single tap
		// alternates between open and closed.
		if (company_list.getVisibility() == View.GONE) {
			company_list.setVisibility(View.VISIBLE);
		} else company_list.setVisibility(View.GONE);
		// The label appears only when a name exists, e.g. a name "A" shows as "已选择:  A".
		if (TextUtils.isEmpty(platformName)) {
			tv_companyName.setVisibility(View.GONE);
		} else {
			tv_companyName.setVisibility(View.VISIBLE);
			tv_companyName.setText("已选择:  " + platformName);
		}
	}

	private void setUserTypeName() {
		if (lv_usertypes.getVisibility() == View.GONE) {
			lv_usertypes.setVisibility(View.VISIBLE);
		} else lv_usertypes.setVisibility(View.GONE);
		// Same label rule as setCompanyName, applied to the user-type name.
		if (TextUtils.isEmpty(userTypeName)) {
			tv_usertypes.setVisibility(View.GONE);
		} else {
			tv_usertypes.setVisibility(View.VISIBLE);
			tv_usertypes.setText("已选择:  " + userTypeName);
		}
	}
}
