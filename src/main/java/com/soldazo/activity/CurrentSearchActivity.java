/*
 * Runs a keyword search for one product type and shows the results grouped by category, with a
 * search history for each type kept in shared preferences. init reads the type, a caption and a
 * starting keyword from the intent and loads the history list. Typing posts a delayed handler
 * message that reads the field and calls more(). That path detaches the text watcher, and the
 * success and error listeners attach it again. Tapping a history entry searches it directly, and
 * tapping a result stores the current keyword in history before opening the screen that matches
 * the item's subType.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.soldazo.bean.SearchReslut;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.EditTextWithClear;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CurrentSearchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Prefix of the preference key for history. The full key is GLOBALSEARCH + "_" + type, so each
	 * search type keeps its own set; for example, type "3" uses "GLOBALSEARCH_3".
	 */
	public static final String GLOBALSEARCH = "GLOBALSEARCH";
	private String type, keyword;
	private EditTextWithClear editTextWithClear;
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_show, tv_title;
	private LinearLayout ll_reslut, ll_title;
	private List<GlobalProductBean> listData = new ArrayList<GlobalProductBean>();
	private MyListView lv_histrory;
	private TitleAdapter titleAdapter;
	private LinearLayout ll_title_his;
	/**
	 * Result groups built from the last response, in the order 1, 3, 4, 5, 6, with empty groups
	 * left out. addReslut renders one section per entry, and the item click handlers index into
	 * this list, so it must match what is on screen when a row is tapped.
	 */
	private List<SearchReslut> searchResluts = new ArrayList<SearchReslut>();
	private String typeTitle;

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		editTextWithClear = (EditTextWithClear) findViewById(R.id.et_search);

		ll_reslut = (LinearLayout) findViewById(R.id.ll_reslut);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title_his = (LinearLayout) findViewById(R.id.ll_title_his);

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_title = (TextView) findViewById(R.id.tv_title);

		lv_histrory = (MyListView) findViewById(R.id.lv_histrory);

	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		ll_title_his.setOnClickListener(this);

		editTextWithClear.addTextChangedListener(mTextWatcher);
		lv_histrory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match titles because init built the adapter over this same list.
				keyword = titles.get(position);
				editTextWithClear.setText(keyword);
				more();
			}
		});

	}

	@Override
	public int getMianLayout() {
		return R.layout.act_type_search;
	}

	@Override
	public void init() {
		iv_back_operate.setImageResource(R.drawable.back);
		type = getIntent().getStringExtra("type");
		typeTitle = getIntent().getStringExtra("typeTitle");
		keyword = getIntent().getStringExtra("keyword");
		editTextWithClear.setText(keyword);
		// The adapter holds the titles list itself, so changing titles and calling
		// notifyDataSetChanged is enough to refresh the history rows.
		titleAdapter = new TitleAdapter(titles, activity);
		lv_histrory.setAdapter(titleAdapter);
		getHistoy();
	}

	@SuppressLint("NewApi")
	public void getHistoy() {
		// A null set means no history for this type yet. Entries come in the set's iteration
		// order, not by recency. titles is not cleared first, so a second call would duplicate the
		// rows.
		Set<String> title = shareSetting.getStringSet(GLOBALSEARCH + "_" + type,
				null);
		if (title != null) {
			for (String str : title) {
				titles.add(str);
			}
		}

		if (titles.size() > 0) {
			titleAdapter.notifyDataSetChanged();
			ll_title_his.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("暂无历史搜索");
			ll_title_his.setVisibility(View.GONE);
		}
	}

	/**
	 * Backing list of the history adapter and the source for history-tap lookups.
	 */
	List<String> titles = new ArrayList<String>();

	@SuppressLint("NewApi")
	public void addHistoy(String keyword) {
		// Copies the stored set instead of changing the instance the preferences returned, which
		// the SharedPreferences API says must not be modified.
		Set<String> title = new HashSet<String>(shareSetting.getStringSet(GLOBALSEARCH + "_"
				+ type, new HashSet<String>()));
		// At ten entries one element is dropped before the add, which keeps the set at ten. Which
		// element is dropped depends on HashSet iteration order. The break ends iteration right
		// after the remove. If the keyword is already stored, the set ends at nine.
		if (title.size() == 10) {
			for (String str : title) {
				title.remove(str);
				break;
			}
		}
		title.add(keyword);
		editor.putStringSet(GLOBALSEARCH + "_" + type, title).commit();
	}

	/**
	 * 结果分组：1 公司，3活期，4基金，5定期， 6保险
	 */
	private void more() {
		// Sends keyword, type and, when a user is logged in, their token to
		// URLs.getTransPath(type), and the reply goes to successListener(0). The caller must set
		// keyword first (history tap or handler).
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("keyword", keyword);
		params.put("type", type);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath(type), params,
				successListener(0), errorListener);
	}

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(final String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				// key picks the parsing branch, and only 0 is used.
				switch (key) {
				case 0:
					try {
						JSONObject json = new JSONObject(baseData);
						String errCode = json.optString("errCode");
						json.optString("errMsg");
						// An empty errCode means success. Error code 0012 opens the login dialog,
						// and any other code is shown as a toast.
						if (TextUtils.isEmpty(errCode)) {
							ll_title.setVisibility(View.GONE);
							// tv_show appears only when the response object has no keys at all. A
							// response whose groups are all empty keeps it hidden and shows no
							// sections.
							if (json.length() > 0) {
								tv_show.setVisibility(View.GONE);
							} else {
								tv_show.setVisibility(View.VISIBLE);
							}
							// Cleared before refilling so that groups from the previous search do
							// not carry over.
							searchResluts.clear();
							// ----------------------------公司机构----------------
							if (!TextUtils.isEmpty(json.optString("1"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data = gson.fromJson(
										json.optString("1"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());

								if (data.size() > 0) {
									searchResluts.add(new SearchReslut(data,
											"1", "公司/机构"));
								}
							}
							// 活期
							if (!TextUtils.isEmpty(json.optString("3"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data = gson.fromJson(
										json.optString("3"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());

								if (data.size() > 0) {
									searchResluts.add(new SearchReslut(data,
											"3", "活期产品"));
								}
							}
							// 基金
							if (!TextUtils.isEmpty(json.optString("4"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data = gson.fromJson(
										json.optString("4"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());
								if (data.size() > 0) {
									searchResluts.add(new SearchReslut(data,
											"4", "基金产品"));
								}
							}
							// 定期
							if (!TextUtils.isEmpty(json.optString("5"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data = gson.fromJson(
										json.optString("5"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());

								if (data.size() > 0) {
									searchResluts.add(new SearchReslut(data,
											"5", "定期产品"));
								}
							}
							// 保险
							if (!TextUtils.isEmpty(json.optString("6"))) {
								Gson gson = new Gson();
								List<GlobalProductBean> data = gson.fromJson(
										json.optString("6"),
										new TypeToken<List<GlobalProductBean>>() {
										}.getType());

								if (data.size() > 0) {
									searchResluts.add(new SearchReslut(data,
											"6", "保险产品"));
								}
							}

							addReslut();

							// Each branch of this case attaches the watcher again, so typing can
							// trigger searches once the reply is handled.
							editTextWithClear
									.addTextChangedListener(mTextWatcher);
						} else {
							if ("0012".equals(errCode)) {
								AlertDialogUtils.createLoginDialog(activity);
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
							editTextWithClear
									.addTextChangedListener(mTextWatcher);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						editTextWithClear
								.addTextChangedListener(mTextWatcher);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	@SuppressLint("InflateParams")
	public void addReslut() {
		// Old sections are removed first, so each call shows only the current searchResluts.
		ll_reslut.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < searchResluts.size(); i++) {
			View view = inflater.inflate(R.layout.item_search2, null);
			TextView tagName = (TextView) view.findViewById(R.id.tagName);
			MyListView lv_type = (MyListView) view.findViewById(R.id.lv_type);
			tagName.setText(searchResluts.get(i).tagName);
			GlobalAdapter adapter = new GlobalAdapter(searchResluts.get(i).listData,
					activity);
			// Group type "4" switches the adapter into fund mode. All other groups use the default
			// rows.
			if ("4".equals(searchResluts.get(i).type)) {// 基金
				adapter.setFund(true);
			}
			lv_type.setAdapter(adapter);
			// Captured so the click handler knows its group. position2 is the row within that
			// group.
			final int position = i;
			lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					// Records the keyword in history only when a result is opened, not when a
					// search runs.
					addHistoy(keyword);

					GlobalProductBean productBean = searchResluts.get(position).listData
							.get(position2);
					// Chooses the detail screen by subType: 1 platform (platformId), 2 fund
					// company (companyId), 3 current product (id), 4A or 4C fund (fundCode from
					// code), 5 P2P project (projectId). Any other subType does nothing.
					if ("1".equals(productBean.subType)) {
						Intent intent = new Intent(activity,
								PlatformDetailActivity.class);
						intent.putExtra("platformId", productBean.id);
						startActivity(intent);
					} else if ("2".equals(productBean.subType)) {
						Intent intent = new Intent(activity,
								FundCompanyActivity.class);
						intent.putExtra("companyId", productBean.id);
						startActivity(intent);
					} else if ("3".equals(productBean.subType)) {
						Intent intent = new Intent(activity,
								CurrentBaoDetailActivity.class);
						intent.putExtra("id", productBean.id);
						startActivity(intent);
					} else if ("4A".equals(productBean.subType)
							|| "4C".equals(productBean.subType)) {
						Intent intent = new Intent(activity,
								FundDetailActivity.class);
						intent.putExtra("fundCode", productBean.code);
						startActivity(intent);
					} else if ("5".equals(productBean.subType)) {
						Intent intent = new Intent(activity,
								P2PDetailActivity.class);
						intent.putExtra("projectId", productBean.id);
						startActivity(intent);
					}
				}
			});

			ll_reslut.addView(view);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				// Each non-empty edit posts another message 1.5 s later, and earlier ones are not
				// cancelled. Clearing the field posts nothing.
				mHandler.sendEmptyMessageDelayed(0, 1500);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Reads the text when the message is dispatched, not when the edit happened, so every
			// queued message searches the latest text.
			keyword = editTextWithClear.getText().toString();
			switch (msg.what) {
			case 0:
				if (!TextUtils.isEmpty(keyword)) {
					// Removing the watcher stops further edits from queuing searches until the
					// response re-attaches it.
					editTextWithClear.removeTextChangedListener(mTextWatcher);
					more();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * On failure, closes the progress dialog and attaches the watcher again so typing can start a
	 * new search.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			editTextWithClear.addTextChangedListener(mTextWatcher);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending delayed messages so that no search fires after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_his:
			// Storing null removes the history key. The in-memory list and the adapter are then
			// cleared to match.
			editor.putStringSet(GLOBALSEARCH + "_" + type, null).commit();
			titles.clear();
			titleAdapter.notifyDataSetChanged();
			ll_title.setVisibility(View.GONE);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			finish();
			break;
		default:
			break;
		}
	}
}
