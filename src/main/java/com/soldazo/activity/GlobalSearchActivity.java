/*
 * Runs a search screen for financial products and companies. After a short delay, text typed into
 * the search field is sent to the "keyword" endpoint, and the reply's groups under keys "1", "3",
 * "4", "5" and "6" fill five sectioned lists. Each list shares its backing ArrayList with a
 * GlobalAdapter, so the reply handler refills the list and then notifies the adapter. Tapping a
 * result saves the current keyword into a capped string set in SharedPreferences and opens a
 * detail screen chosen by the item's subType. Saved keywords are loaded into the history list in
 * init, and tapping one runs the search again.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.GlobalAdapter;
import com.soldazo.adapter.TitleAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.GlobalProductBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局搜索
 */
@SuppressLint("NewApi")
public class GlobalSearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * SharedPreferences key under which the search history is stored as a string set; getHistoy,
	 * addHistoy and the clear-history click all use it.
	 */
	public static final String GLOBALSEARCH = "GLOBALSEARCH";

	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private Button iv_right_operate;
	private EditTextWithClear editTextWithClear; // 搜索框

	private LinearLayout ll_show;
	private LinearLayout ll_company;
	private LinearLayout ll_more_company;
	private MyListView lv_compeny; // 公司机构
	private GlobalAdapter adapter;

	private LinearLayout ll_current;
	private LinearLayout ll_more_current;
	private MyListView lv_current; // 活期宝
	private GlobalAdapter currentAdapter;

	private LinearLayout ll_fund;
	private LinearLayout ll_more_fund;
	private MyListView lv_fund; // 基金
	private GlobalAdapter fundAdapter;

	private LinearLayout ll_ptp;
	private LinearLayout ll_more_ptp;
	private MyListView lv_ptp; // ptp
	private GlobalAdapter ptpAdapter;

	private LinearLayout ll_insurance;
	private LinearLayout ll_more_insurance;
	private MyListView lv_insurance; // 保险
	private GlobalAdapter insuranceAdapter;

	private MyListView lv_histrory; // 历史记录
	private TitleAdapter titleAdapter;
	/**
	 * Backing list of the history adapter, filled only by getHistoy and emptied by the
	 * clear-history click; item positions index into it directly.
	 */
	List<String> titles = new ArrayList<String>();

	private LinearLayout ll_title;
	private LinearLayout ll_title_his;
	private TextView tv_title;

	private TextView tv_show;

	/**
	 * Result lists for keys "1", "3", "4", "5" and "6" of the reply, in that order; each is the
	 * same object its adapter was built with, so it must be changed in place, never reassigned.
	 */
	private List<GlobalProductBean> listData1 = new ArrayList<GlobalProductBean>();
	private List<GlobalProductBean> currentData = new ArrayList<GlobalProductBean>();
	private List<GlobalProductBean> fundData = new ArrayList<GlobalProductBean>();
	private List<GlobalProductBean> ptpData = new ArrayList<GlobalProductBean>();
	private List<GlobalProductBean> insuranceData = new ArrayList<GlobalProductBean>();

	/**
	 * Last text searched for, set by the handler or by a history tap; result taps save it to
	 * history and the "more" rows pass it to SubSearchActivity.
	 */
	private String keyword;

	InputMethodManager imm;

	/**
	 * Every delivered message reads the field at delivery time, not when it was queued, and
	 * searches only if the field is non-empty. Each edit queues its own message, so three quick
	 * keystrokes give three searches, and keyword() drops any reply whose text no longer matches
	 * the field.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			keyword = editTextWithClear.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				keyword();
			}

		};
	};

	@SuppressLint("NewApi")
	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		editTextWithClear = (EditTextWithClear) findViewById(R.id.et_search);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);

		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		ll_more_company = (LinearLayout) findViewById(R.id.ll_more_company);
		lv_compeny = (MyListView) findViewById(R.id.lv_compeny);

		ll_current = (LinearLayout) findViewById(R.id.ll_current);
		ll_more_current = (LinearLayout) findViewById(R.id.ll_more_current);
		lv_current = (MyListView) findViewById(R.id.lv_current);

		ll_fund = (LinearLayout) findViewById(R.id.ll_fund);
		ll_more_fund = (LinearLayout) findViewById(R.id.ll_more_fund);
		lv_fund = (MyListView) findViewById(R.id.lv_fund);

		ll_ptp = (LinearLayout) findViewById(R.id.ll_ptp);
		ll_more_ptp = (LinearLayout) findViewById(R.id.ll_more_ptp);
		lv_ptp = (MyListView) findViewById(R.id.lv_ptp);

		ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
		ll_more_insurance = (LinearLayout) findViewById(R.id.ll_more_insurance);
		lv_insurance = (MyListView) findViewById(R.id.lv_insurance);

		lv_histrory = (MyListView) findViewById(R.id.lv_histrory);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title_his = (LinearLayout) findViewById(R.id.ll_title_his);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_show = (TextView) findViewById(R.id.tv_show);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		ll_more_company.setOnClickListener(this);
		ll_more_current.setOnClickListener(this);
		ll_more_fund.setOnClickListener(this);
		ll_more_ptp.setOnClickListener(this);
		ll_more_insurance.setOnClickListener(this);
		ll_title_his.setOnClickListener(this);

		lv_histrory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes titles, the list the history adapter was built on;
				// setting the field also triggers the text watcher, which queues one more delayed
				// search.
				keyword = titles.get(arg2);
				editTextWithClear.setText(keyword);
				keyword();
			}
		});
		lv_compeny.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The keyword is saved before routing, so it enters history even when the subType
				// matches no branch and nothing opens.
				addHistoy(keyword);
				// Company results route by subType: "2" opens FundCompanyActivity with the id as
				// companyId, "1" opens PlatformDetailActivity with it as platformId.
				if ("2".equals(listData1.get(arg2).subType)) {
					Intent intent = new Intent(activity,FundCompanyActivity.class);
					intent.putExtra("companyId", listData1.get(arg2).id);
					startActivity(intent);
				}else if("1".equals(listData1.get(arg2).subType)){
					Intent intent = new Intent(activity,PlatformDetailActivity.class);
					intent.putExtra("platformId", listData1.get(arg2).id);
					startActivity(intent);
				}
			}
		});

		lv_current.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addHistoy(keyword);
				// Here subType "2" is looked up by fund code, while "3" uses the item id; the two
				// detail screens take different keys.
				if ("2".equals(currentData.get(arg2).subType)) {
					Intent intent = new Intent(activity,FundDetailActivity.class);
					intent.putExtra("fundCode", currentData.get(arg2).code);
					startActivity(intent);
				}else if("3".equals(currentData.get(arg2).subType)){
					Intent intent = new Intent(activity,CurrentBaoDetailActivity.class);
					intent.putExtra("id", currentData.get(arg2).id);
					startActivity(intent);
				}

			}
		});

		lv_fund.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addHistoy(keyword);
				// Both "4A" and "4C" open the same fund detail screen by code; any other subType
				// leaves the tap with only the history save.
				if ("4A".equals(fundData.get(arg2).subType) || "4C".equals(fundData.get(arg2).subType)) {
					Intent intent = new Intent(activity,FundDetailActivity.class);
					intent.putExtra("fundCode", fundData.get(arg2).code);
					startActivity(intent);
				}
			}
		});

		lv_ptp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addHistoy(keyword);
				if ("5".equals(ptpData.get(arg2).subType)) {
					Intent intent = new Intent(activity,P2PDetailActivity.class);
					intent.putExtra("projectId", ptpData.get(arg2).id);
					startActivity(intent);
				}
			}
		});

		lv_insurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addHistoy(keyword);
				if ("6".equals(insuranceData.get(arg2).subType)) {
					Intent intent = new Intent(activity,InsuranceDetailActivity.class);
					intent.putExtra("id", insuranceData.get(arg2).id);
					startActivity(intent);
				}
			}
		});

		editTextWithClear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the whole results area at once, but a non-empty one waits
				// 200 ms through mHandler before searching.
				if (s.toString().length() > 0) {
					mHandler.sendEmptyMessageDelayed(0, 200);
				} else {
					ll_show.setVisibility(View.GONE);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	public void getHistoy() {
		// The default is null, so a missing key skips the loop. The stored strings are appended to
		// titles in set iteration order, not in the order they were searched.
		Set<String> title = shareSetting.getStringSet(GlobalSearchActivity.GLOBALSEARCH, null);

		if (title != null) {
			for (String str : title) {
				titles.add(str);
			}
		}

		// titleAdapter must already exist here, which is why init builds it before calling this
		// method.
		if (titles.size() > 0) {
			titleAdapter.notifyDataSetChanged();
			ll_title_his.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("暂无历史搜索");
			ll_title_his.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	public void addHistoy(String keyword) {
		// 复制一份，不直接修改 SharedPreferences 返回的集合
		Set<String> title = new HashSet<String>(shareSetting.getStringSet(GlobalSearchActivity.GLOBALSEARCH, new HashSet<String>()));
		// The cap is ten entries, and the entry removed is whichever the HashSet iterator yields
		// first, not the oldest search. If the keyword is already among the ten, one entry is
		// still removed and the add changes nothing, so the set drops to nine.
		if (title.size() == 10) {
			Iterator<String> iterator = title.iterator();
			if (iterator.hasNext()) {
				String next = iterator.next();
				title.remove(next);
			}

		}
		title.add(keyword);
		editor.putStringSet(GlobalSearchActivity.GLOBALSEARCH, title).commit();
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_global_search;
	}

	@Override
	public void init() {

		iv_back_operate.setImageResource(R.drawable.back);

		// Each adapter wraps the list field it will display, so later clear/addAll calls on that
		// field followed by notifyDataSetChanged are enough to refresh it.
		adapter = new GlobalAdapter(listData1, activity);
		adapter.setPlatform(true);
		lv_compeny.setAdapter(adapter);

		currentAdapter = new GlobalAdapter(currentData, activity);
		lv_current.setAdapter(currentAdapter);

		fundAdapter = new GlobalAdapter(fundData, activity);
		fundAdapter.setFund(true);
		lv_fund.setAdapter(fundAdapter);

		ptpAdapter = new GlobalAdapter(ptpData, activity);
		lv_ptp.setAdapter(ptpAdapter);

		insuranceAdapter = new GlobalAdapter(insuranceData, activity);
		lv_insurance.setAdapter(insuranceAdapter);

		titleAdapter = new TitleAdapter(titles, activity);
		lv_histrory.setAdapter(titleAdapter);

		getHistoy();

		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		editTextWithClear.setFocusable(true);
		editTextWithClear.setFocusableInTouchMode(true);
		editTextWithClear.requestFocus();
		// 延迟弹出软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(editTextWithClear, 0);
			}
		}, 500);

	}

	/**
	 * Sends the current keyword with the logged-in user's token. The reply is handled by
	 * successListener(0) only if the field still holds the keyword it was sent for.
	 */
	private void keyword() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("keyword", keyword);
		// The token is sent only when a user is logged in; anonymous searches send the keyword
		// alone.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		// Captures the text this request was made for, so the reply can be compared with whatever
		// the field holds when it arrives.
		final String sent = keyword;
		final Response.Listener<String> listener = successListener(0);
		request.HttpVolleyRequestString(URLs.getTransPath("keyword"), params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String baseData) {
						if (sent != null && sent.equals(editTextWithClear.getText().toString())) {
							listener.onResponse(baseData);
						} else {
							// A stale reply only stops the progress dialog, so results from an
							// earlier, shorter input never replace newer ones.
							mDialogHelper.stopProgressDialog();
						}
					}
				}, errorListener);
	}

	/**
	 * 正确监听
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {

				mDialogHelper.stopProgressDialog();

				Logger.e("TAG", "baseData==" + baseData);

				JSONObject jsonObject;

				// Only key 0 is handled; any other key stops the dialog, logs the reply and does
				// nothing else.
				switch (key) {

				case 0:
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty or missing errCode marks success; a non-empty one goes to the
						// login dialog or a toast below.
						if (TextUtils.isEmpty(errCode)) {
							ll_title.setVisibility(View.GONE);
							// The "no results" text appears only when the reply object has no keys
							// at all.
							if (jsonObject.length() > 0) {
								tv_show.setVisibility(View.GONE);
							} else {
								tv_show.setVisibility(View.VISIBLE);
							}
							// Each group arrives as a JSON array string, parsed with Gson into
							// beans. A non-empty array replaces the list and shows the section; an
							// empty array or a missing key hides it.
							if (!TextUtils.isEmpty(jsonObject.optString("1"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data1 = gson.fromJson(
										jsonObject.optString("1"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data1.size() > 0) {
									listData1.clear();
									listData1.addAll(data1);
									ll_company.setVisibility(View.VISIBLE);
								} else {
									ll_company.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							} else {
								ll_company.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(jsonObject.optString("3"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data3 = gson.fromJson(
										jsonObject.optString("3"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data3.size() > 0) {
									currentData.clear();
									currentData.addAll(data3);
									ll_current.setVisibility(View.VISIBLE);
								} else {
									ll_current.setVisibility(View.GONE);
								}
								currentAdapter.notifyDataSetChanged();
							} else {
								ll_current.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(jsonObject.optString("4"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data4 = gson.fromJson(
										jsonObject.optString("4"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data4.size() > 0) {
									fundData.clear();
									fundData.addAll(data4);
									ll_fund.setVisibility(View.VISIBLE);
								} else {
									ll_fund.setVisibility(View.GONE);
								}
								fundAdapter.notifyDataSetChanged();
							} else {
								ll_fund.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(jsonObject.optString("5"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data5 = gson.fromJson(
										jsonObject.optString("5"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data5.size() > 0) {
									ptpData.clear();
									ptpData.addAll(data5);
									ll_ptp.setVisibility(View.VISIBLE);
								} else {
									ll_ptp.setVisibility(View.GONE);
								}
								ptpAdapter.notifyDataSetChanged();
							} else {
								ll_ptp.setVisibility(View.GONE);
							}

							if (!TextUtils.isEmpty(jsonObject.optString("6"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data6 = gson.fromJson(
										jsonObject.optString("6"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data6.size() > 0) {
									insuranceData.clear();
									insuranceData.addAll(data6);
									ll_insurance.setVisibility(View.VISIBLE);
								} else {
									ll_insurance.setVisibility(View.GONE);
								}
								insuranceAdapter.notifyDataSetChanged();
							} else {
								ll_insurance.setVisibility(View.GONE);
							}
							// The results area is shown even when every section was hidden, so the
							// "no results" text can appear inside it.
							ll_show.setVisibility(View.VISIBLE);
						} else {
							// Code "0012" opens the login dialog; any other code is shown to the
							// user as a raw toast.
							if ("0012".equals(errCode)) {
								// 跳转登陆
								AlertDialogUtils.createLoginDialog(activity);
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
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
	 * 错误监听
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Failed requests only stop the progress dialog; no message is shown and the old
			// results remain.
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {

		// The intent is built for every click but started only in the "more" branches, each of
		// which carries the current keyword.
		Intent intent = new Intent(activity,SubSearchActivity.class);
		intent.putExtra("keyword", keyword);

		switch (v.getId()) {
		case R.id.ll_title_his:
			// Storing null removes the history key, so the next getHistoy finds nothing; titles is
			// cleared as well, because it is not reloaded from storage.
			editor.putStringSet(GlobalSearchActivity.GLOBALSEARCH, null).commit();
			titles.clear();
			titleAdapter.notifyDataSetChanged();
			ll_title.setVisibility(View.GONE);
			break;
		case R.id.ll_more_company:

			// The "more" rows act only when their section has results; the type passed on comes
			// from the first item, so every item in a group is taken to share it.
			if (listData1.size() > 0) {
				intent.putExtra("type", listData1.get(0).type);
				intent.putExtra("typeTitle", "公司机构");
				startActivity(intent);
			}
			break;
		case R.id.ll_more_current:

			if (currentData.size() > 0) {
				intent.putExtra("type", currentData.get(0).type);
				intent.putExtra("typeTitle", "活期产品");
				startActivity(intent);
			}
			break;
		case R.id.ll_more_fund:
			if (fundData.size() > 0) {
				intent.putExtra("type", fundData.get(0).type);
				intent.putExtra("typeTitle", "基金产品");
				startActivity(intent);
			}
			break;
		case R.id.ll_more_ptp:
			if (ptpData.size() > 0) {
				intent.putExtra("type", ptpData.get(0).type);
				intent.putExtra("typeTitle", "ptp产品");
				startActivity(intent);
			}
			break;
		case R.id.ll_more_insurance:
			if (insuranceData.size() > 0) {
				intent.putExtra("type", insuranceData.get(0).type);
				intent.putExtra("typeTitle", "保险产品");
				startActivity(intent);
			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		// The right-hand button closes the screen just as the back arrow does.
		case R.id.iv_right_operate:
			finish();
			break;
		}
	}

}
