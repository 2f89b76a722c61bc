/*
 * Shows a paged, pull-to-refresh list of insurance products that can be filtered by type, sort
 * order, platform and user group. All filter values and the current page live in fields, and
 * insuranceList() builds its request from whichever of them are non-empty. Popup menus and the
 * search screen's result change those fields, reset the page to 1 and reload. Every request goes
 * through successListener(key), which picks a parser by key, or through errorListener; both stop
 * the progress dialog and the refresh spinner. The page counter is stepped back when a later page
 * fails or comes back empty.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.InsuranceAdapter;
import com.soldazo.adapter.MyBankAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.InsuraceBean;
import com.soldazo.bean.SelectBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceActivity extends BaseActivity implements OnClickListener {
	// 顶部切换栏
	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private Button iv_right_operate;
	private TextView btn_sortColumn; // 排序
	private TextView btn_yeild; // 保险种类
	private TextView tv_top_title; // 标题
	private Button btn_select;
	PullToRefreshListView hot_list;
	private LinearLayout ll_type;
	private LinearLayout ll_sortColumn;
	/**
	 * Dimming overlay, made visible while a popup menu is open and hidden when it closes.
	 */
	View view_transparent;
	/**
	 * Anchor for both popup menus; its measured width sets the popup width.
	 */
	View views;
	InsuranceAdapter adapter;
	/**
	 * Same list instance is handed to the adapter in init(), so it is changed in place and never
	 * reassigned, or notifyDataSetChanged would not show the data.
	 */
	List<InsuraceBean> listData = new ArrayList<InsuraceBean>();
	/**
	 * 1-based page sent to the server; raised by pull-up, reset to 1 by pull-down and any filter
	 * change.
	 */
	private int page = 1;
	private int size = 20;
	/**
	 * Empty means no sort parameter is sent; otherwise holds a code picked from the sort menu (C,
	 * H or F).
	 */
	private String sortColumn = "";
	private String platformId; // 平台id
	private String platformName; // 平台name
	private String applicableUserd; // 适用人群
	/**
	 * Empty or null leaves the filter out of the request; the menu's first entry has an empty code
	 * and so clears it.
	 */
	private String insuranceTypeId; // 保险种类
	private String userTypeName; // 适用人群
	private List<String> list = new ArrayList<String>();

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_sortColumn = (TextView) findViewById(R.id.btn_sortColumn);
		btn_yeild = (TextView) findViewById(R.id.btn_yeild);
		btn_select = (Button) findViewById(R.id.btn_select);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		view_transparent = findViewById(R.id.view_transparent);
		views = findViewById(R.id.view);

		hot_list = (PullToRefreshListView) findViewById(R.id.hot_list);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_sortColumn = (LinearLayout) findViewById(R.id.ll_sortColumn);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		ll_sortColumn.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		hot_list.setOnRefreshListener(onRefresh);
		hot_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detail = new Intent(activity,
						InsuranceDetailActivity.class);
				// The pull-to-refresh list counts a header row at position 0, so the product for a
				// row is at position - 1.
				detail.putExtra("id", listData.get(position - 1).id);
				startActivity(detail);
			}

		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_insurance;
	}

	@Override
	public void init() {
		tv_top_title.setText("保险理财");
		iv_back_operate.setImageResource(R.drawable.back);
		iv_right_view.setImageResource(R.drawable.fangda);
		iv_right_view.setVisibility(View.VISIBLE);
		// Enables both pull-down (reload page 1) and pull-up (next page), both handled by
		// onRefresh.
		hot_list.setMode(Mode.BOTH);
		adapter = new InsuranceAdapter(listData, activity);
		hot_list.setAdapter(adapter);
		list.add("CURRENT_PRODUCT_TYPE01");
		// Dialog shown before the first request; whichever listener answers stops it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		insuranceList();
	}

	// 保险列表
	private void insuranceList() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		if (!TextUtils.isEmpty(sortColumn)) {
			params.put("sortColumn", sortColumn);
		}
		if(!TextUtils.isEmpty(platformId)) {
			params.put("platformId", platformId);
		}
		if(!TextUtils.isEmpty(applicableUserd)) {
			params.put("applicableUserd", applicableUserd);
		}
		if(!TextUtils.isEmpty(insuranceTypeId)) {
			params.put("insuranceTypeId", insuranceTypeId);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("insuranceList"),
				params, successListener(0), new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Undoes the pull-up increment so the next pull-up asks for the same page
						// again; page 1 is never lowered.
						if (page > 1) {
							page--;
						}
						errorListener.onErrorResponse(arg0);
					}
				});

	}
	// 保险种类
	private void insurtypes() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("insurtypes"),
				params, successListener(1), errorListener);

	}

	// 适用人群
	private void usertypes() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("usertypes"), params,
				successListener(2), errorListener);

	}

	// 保险公司
	private void companys() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("companys"), params,
				successListener(3), errorListener);

	}

	// 将列表用逗号拼接成字符串
	public String getTypes(List<String> list) {
		StringBuffer spbuffer = new StringBuffer();
		for (String spb : list) {
			spbuffer.append(spb + ",");
		}

		String teams = spbuffer.toString();
		String result = "";
		if (teams.length() == 0) {
			result = teams;
		} else {
			result = teams.substring(0, teams.length() - 1);
		}
		return result;
	}

	/**
	 * Shared failure handler; stops the dialog and the refresh spinner so the screen does not stay
	 * in a loading state.
	 */
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			hot_list.onRefreshComplete();
		}
	};

	/**
	 * key picks the parser: 0 is the product list, 1 the type list; other keys are not parsed.
	 */
	private Listener<String> successListener(final int key) {

		return new Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				// Called before parsing, so the spinner stops even if the JSON is malformed.
				hot_list.onRefreshComplete();
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode is treated as success.
						if (TextUtils.isEmpty(errCode)) {
							// A missing or empty resultlist leaves the list unchanged and shows no
							// toast.
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<InsuraceBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<InsuraceBean>>() {
										}.getType());
								// Page 1 replaces the list; later pages append to it.
								if (page == 1) {
									listData.clear();
								}
								if (datas.size() > 0) {
									listData.addAll(datas);
								} else {
									// Example: pull-up moves page from 2 to 3, the server returns
									// an empty list, page goes back to 2 and the next pull-up asks
									// for 3 again.
									if (page > 1) {
										page--;
									}
									showToast("无更多产品");
								}
								adapter.notifyDataSetChanged();
							}
						} else if ("0012".equals(errCode)) {
							AlertDialogUtils.createLoginDialog(activity);
						} else {
							// Shows the raw error code; 0 is Toast.LENGTH_SHORT.
							Toast.makeText(activity, errCode, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								Gson gson = new Gson();
								List<SelectBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<SelectBean>>() {
										}.getType());
								// The cache is cleared first; if the server returns no types, no
								// menu opens and the next tap on ll_type fetches again.
								insurtype.clear();
								if (datas.size() > 0) {
									insurtype.addAll(datas);
									showMenuType();
								}

							}
						} else if ("0012".equals(errCode)) {
							startActivity(new Intent(activity,
									LoginActivity.class));
						} else {
							Toast.makeText(activity, errCode, 0).show();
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
	 * Pull-down resets to page 1, pull-up advances one page; both reuse insuranceList() and its
	 * filters.
	 */
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			insuranceList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			insuranceList();
		}
	};
	private ListView menuListView;
	MyBankAdapter popAdapter = null;// menu对应的adapter

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sortColumn: // 排序
			// maps backs whichever popup is shown and is read again when an item is clicked, so it
			// is rebuilt before each showMenu call.
			maps.clear();
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "默认排序");
			map2.put("code", "C");
			maps.add(map2);

			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "推荐人数");
			map.put("code", "H");
			maps.add(map);

			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "用户评分");
			map1.put("code", "F");
			maps.add(map1);
			showMenu(views, btn_sortColumn, 2);
			break;
		// Request code 2 is matched in onActivityResult; current filters are passed so the search
		// screen starts from them.
		case R.id.btn_select:
			Intent intent2 = new Intent(activity, BxSearchActivity.class);
			intent2.putExtra("platformId", platformId);
			intent2.putExtra("applicableUserd", applicableUserd);
			intent2.putExtra("platformName", platformName);
			intent2.putExtra("userTypeName", userTypeName);
			startActivityForResult(intent2, 2);
			break;
		case R.id.ll_type:
			// Types are fetched once and reused from insurtype on later taps.
			if (insurtype.size() > 0) {
				showMenuType();
			} else {
				insurtypes();
			}

			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_view:
			Intent intent1 = new Intent(activity, CurrentSearchActivity.class);
			intent1.putExtra("typeTitle", "保险产品");
			intent1.putExtra("type", "insuranceSearch");
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Rows of the open popup menu, each with "name" (shown text) and "code" (filter value).
	 */
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	List<SelectBean> insurtype = new ArrayList<SelectBean>();
	List<SelectBean> usertype = new ArrayList<SelectBean>();
	List<SelectBean> company = new ArrayList<SelectBean>();

	// 显示菜单项目
	public void showMenuType() {
		maps.clear();
		for (int i = 0; i < insurtype.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", insurtype.get(i).userTypeName);
			map.put("code", insurtype.get(i).id);
			maps.add(map);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "保险险种");
		map.put("code", "");
		maps.add(0, map);
		showMenu(views, btn_yeild, 1);
	}

	// 显示菜单项目
	PopupWindow popupWindow;

	/**
	 * position 1 means the type menu and sets insuranceTypeId; any other value sets sortColumn.
	 * Either choice resets to page 1 and reloads.
	 */
	private void showMenu(View anchor, final TextView titleView,
			final int position) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		menuListView.setAdapter(new SelectAdapter(maps, activity));
		view_transparent.setVisibility(View.VISIBLE);
		menuListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
				// The header text shows the chosen label, including the empty-code first entry.
				titleView.setText(maps.get(arg2).get("name"));
				page = 1;
				if (position == 1) {
					insuranceTypeId = maps.get(arg2).get("code");
				} else {
					sortColumn = maps.get(arg2).get("code");
				}
				insuranceList();
			}
		});
		// Width follows the anchor so the menu lines up under the bar.
		popupWindow = new PopupWindow(contentView, anchor.getMeasuredWidth(),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);

		// Fully transparent background; PopupWindow needs a background drawable for outside
		// touches to dismiss it on older Android releases.
		ColorDrawable dw = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
			}
		});
		// Opens directly below the anchor view.
		popupWindow.showAsDropDown(anchor);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the search screen (request 2) with result code 1 are applied.
		if (requestCode == 2 && resultCode == 1) {
			if (null != data) {
				// Extras that are absent come back null, which insuranceList() treats the same as
				// an empty filter.
				platformId = data.getStringExtra("platformId");
				applicableUserd = data.getStringExtra("applicableUserd");
				userTypeName = data.getStringExtra("userTypeName");
				platformName = data.getStringExtra("platformName");
				page = 1;
				insuranceList();
			}
		}
	}

}
