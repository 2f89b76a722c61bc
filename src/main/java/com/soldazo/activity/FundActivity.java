/*
 * Shows a paged list of funds with pull-to-refresh, filters and sorting, and lets the user pick
 * funds to compare. The refresh listener, the popup menus, the checkbox and the advanced-search
 * result each change the shared filter fields (page, currencyFlag, sortColumn, companyId and
 * others), then call fundQuery. fundQuery sends those fields to the server. The response handler
 * replaces the list on page 1 and appends on later pages, and the shared error listener steps page
 * back after a failure. Long-pressing a row toggles that fund in the comparison set, which holds
 * at most three funds, and the handler then refreshes the count badge.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.FundOfAdapter;
import com.soldazo.adapter.MyBankAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金大全
 * 
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class FundActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title, tv_high_search, tv_value, tv_yeild;
	private View iv_back_operate;
	private Button btn_clear, btn_compare, btn_compare_num;
	private TextView btn_sortColumn, btn_fund;
	private Button btn_select;
	private View cancel;
	String company;
	String typeName;
	private RelativeLayout rl_high_search;
	private ImageView iv_right_view;
	private PullToRefreshListView hot_list;
	private List<FundBean> listData = new ArrayList<FundBean>();
	private FundOfAdapter adapter;
	// The server page number starts at 1. Refresh, the filter menus and the search result reset it
	// to 1, and the response handler clears the list when it is 1.
	private int page = 1;
	// Rows requested per page, sent with every query.
	private int size = 10;
	private boolean serachFlag = false;
	private String companyId = "";
	private String typeCode = "";
	private String sortColumn = "";
	private String sortType = "";
	private String companyName = "";
	private String name = "";
	private String sortColumnName = "";
	private String sortTypeName = "";
	View view_transparent;
	View views;
	private PopupWindow popupWindow;
	private ListView menuListView;
	// Stays empty, so it is not sent, until the checkbox or the advanced-search result sets it.
	private String tradeFlag = "";
	// "N" means non-money-market funds and "Y" means money-market funds. It decides whether
	// typeCode and sortType go into the query and which column headers are shown.
	private String currencyFlag = "N";
	private CheckBox checkbox;
	private LinearLayout ll_select, ll_sortColumn, ll_fund;
	// Holds the name/code pairs of the popup menu that is open. onClick fills it just before
	// showMenu, and the menu's click handler reads it by position.
	private List<String> list = new ArrayList<String>();

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// Pull-down starts over from page 1, so the response handler clears the old rows
			// before adding new ones.
			page = 1;
			if (!serachFlag)
				fundQuery();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the next page. If that request fails, the error listener steps page
			// back, so a retry asks for the same page again.
			page++;
			if (!serachFlag)
				fundQuery();
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.act_fund;
	}

	@Override
	public void findViews() {

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_high_search = (TextView) findViewById(R.id.tv_high_search);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_yeild = (TextView) findViewById(R.id.tv_yeild);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_compare = (Button) findViewById(R.id.btn_compare);
		btn_compare_num = (Button) findViewById(R.id.btn_compare_num);
		btn_sortColumn = (TextView) findViewById(R.id.btn_sortColumn);
		btn_fund = (TextView) findViewById(R.id.btn_fund);
		btn_select = (Button) findViewById(R.id.btn_select);
		rl_high_search = (RelativeLayout) findViewById(R.id.rl_high_search);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		hot_list = (PullToRefreshListView) findViewById(R.id.hot_list);
		view_transparent = findViewById(R.id.view_transparent);
		views = findViewById(R.id.view);
		v_show = findViewById(R.id.v_show);

		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_sortColumn = (LinearLayout) findViewById(R.id.ll_sortColumn);
		ll_fund = (LinearLayout) findViewById(R.id.ll_fund);
		checkbox = (CheckBox) findViewById(R.id.checkbox);

	}

	View v_show;

	@Override
	public void init() {
		tv_top_title.setText("基金大全");

		iv_right_view.setImageResource(R.drawable.fangda);
		iv_right_view.setVisibility(View.VISIBLE);

		hot_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FundOfAdapter(listData, activity);
		hot_list.setAdapter(adapter);
		// The progress dialog stays up until the first response arrives or the request fails. Both
		// handlers stop it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取基金大全，请稍后...");
		// Clears the stored advanced-search labels so each new visit starts with no filters.
		shareSetting.edit().putString("company", "").commit();
		shareSetting.edit().putString("typeName", "").commit();
		fundQuery();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recounts the comparison set each time the screen comes back to the front. The badge is
		// hidden at zero, and the rows are redrawn.
		int num = setCompareNums();
		if (num == 0) {
			btn_compare_num.setVisibility(View.GONE);

		} else {
			btn_compare_num.setText(num + "");
			btn_compare_num.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		tv_high_search.setOnClickListener(this);
		btn_compare.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		ll_fund.setOnClickListener(this);
		ll_sortColumn.setOnClickListener(this);
		btn_select.setOnClickListener(this);

		hot_list.setOnRefreshListener(onRefresh);

		// Shown only in money-market mode. Each toggle sets tradeFlag to Y or N and reloads from
		// page 1.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tradeFlag = "Y";
				} else {
					tradeFlag = "N";
				}
				page = 1;
				fundQuery();

			}
		});

		hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable list puts a header row before the data, so position 1 is
				// listData index 0. The same offset applies to the long-press handler below.
				Intent intent = new Intent(activity, FundDetailActivity.class);
				intent.putExtra("fundCode", listData.get(position - 1).fundCode);
				activity.startActivity(intent);

			}
		});
		hot_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				createComPareDialog(listData.get(position - 1).fundCode, activity);
				return true;
			}
		});
	}

	// Opens a dialog that adds a fund to the comparison set or removes it. The button reads "取消对比"
	// (cancel comparison) when the fund is already in the set, and "添加对比" (add to comparison) when
	// it is not.
	public void createComPareDialog(final String fundCode, final Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.act_select_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button btn_addStart = (Button) dialog.findViewById(R.id.btn_addStart);
		Button btn_delSelect = (Button) dialog.findViewById(R.id.btn_delSelect);
		if (isCompareFund(fundCode)) {
			btn_addStart.setText("取消对比");
		} else {
			btn_addStart.setText("添加对比");
		}
		btn_delSelect.setText("取消");
		btn_addStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(activity, "F1_l_a_c");
				// A fund already in the set is always removed. A new fund is added only while
				// fewer than three are chosen, so with 3 funds chosen a fourth gets the toast
				// instead. handler then redraws the badge.
				int num = setCompareNums();
				if (isCompareFund(fundCode)) {
					delCompareNums(fundCode);
				} else if (3 == num) {
					showToast("最多选择三个基金对比");
				} else {
					setCompareValue(fundCode);
				}
				handler.sendEmptyMessage(0);
				adapter.notifyDataSetChanged();
			}
		});
		btn_delSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			MobclickAgent.onEvent(activity, "a_s");
		};
	};

	Runnable eChanged = new Runnable() {

		@Override
		public void run() {
		}
	};

	// Redraws the compare badge from the current count. The compare dialog sends message 0 to it
	// after each add or remove.
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (setCompareNums() == 0) {
				btn_compare_num.setVisibility(View.GONE);
			} else {
				btn_compare_num.setText(String.valueOf(setCompareNums()));
				btn_compare_num.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * 基金查询
	 */
	private void fundQuery() {
		// Each filter field goes into the query only when it is not empty, and typeCode and
		// sortType only in non-money-market mode. page and size are always sent. For example, with
		// the defaults on page 2, the params are currencyFlag=N, page=2, size=10, plus the token
		// when the user is logged in.
		String url = URLs.getTransPath("fundQuery");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this,
				false);
		if (!TextUtils.isEmpty(companyId)) {
			params.put("companyId", companyId);
		}
		if ("N".equals(currencyFlag)) {
			if (!TextUtils.isEmpty(typeCode)) {
				params.put("typeCode", typeCode);
			}
			if (!TextUtils.isEmpty(sortType)) {
				params.put("sortType", sortType);
			}
		}
		if (!TextUtils.isEmpty(sortColumn)) {
			params.put("sortColumn", sortColumn);
		}
		if (!TextUtils.isEmpty(currencyFlag)) {
			params.put("currencyFlag", currencyFlag);
		}
		if (!TextUtils.isEmpty(tradeFlag)) {
			params.put("tradeFlag", tradeFlag);
		}
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		} 
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		request.HttpVolleyRequestString(url, params, successListener(0),
				errorListener);
	}

	private void searchFund(String keyWord) {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this,
				false);
		// The keyword is URL-encoded before a GET request. The response is handled by key 1, which
		// expects a bare JSON array.
		params.put("keyWord", URLEncoder.encode(keyWord));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));

		request.HttpVolleyRequestStringGet(URLs.getTransPath("searchFund"),
				params, successListener(1), errorListener);
	}

	// key selects the response format: 0 for fundQuery's JSON object and 1 for searchFund's JSON
	// array. Both stop the refresh spinner before parsing, so a parse failure cannot leave the
	// spinner running.
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				switch (key) {
				case 0:
					hot_list.onRefreshComplete();
					mDialogHelper.stopProgressDialog();
					Logger.e("TAG", "baseData==" + baseData);
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String msg = jsonObject.optString("errMsg");
						// An empty errCode means success. "0012" brings up the login dialog, and
						// any other code is shown as a toast.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							if (!TextUtils.isEmpty(jsonObject
									.optString("resultlist"))) {
								List<FundBean> datas = gson.fromJson(
										jsonObject.optString("resultlist"),
										new TypeToken<List<FundBean>>() {
										}.getType());
								// On page 1 the old rows are cleared, so a refresh or a new filter
								// replaces the list. A later page with no rows keeps the old list
								// and shows "无更多产品" (no more products).
								if (page == 1) {
									listData.clear();
								}
								if (datas.size() > 0) {
									listData.addAll(datas);
									hot_list.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									showToast("无更多产品");
								}

							}

							// Runs even when resultlist is missing, in which case the list is left
							// unchanged.
							adapter.notifyDataSetChanged();

						} else if ("0012".equals(errCode)) {
							AlertDialogUtils.createLoginDialog(activity);
						} else {
							Toast.makeText(activity, errCode,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					hot_list.onRefreshComplete();
					Logger.e("TAG", "baseData==" + baseData);
					try {
						// 校验返回内容为JSON数组
						new JSONArray(baseData);

						Gson gson = new Gson();
						List<FundBean> datas = gson.fromJson(baseData,
								new TypeToken<List<FundBean>>() {
								}.getType());
						if (page == 1) {
							listData.clear();
						}
						if (datas.size() > 0) {
							listData.addAll(datas);
							hot_list.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							// An empty page turns off pull-up, so only pull-down stays available
							// until a non-empty page turns both back on.
							hot_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						adapter.notifyDataSetChanged();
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

	// Shared by both requests. It stops the progress dialog and the refresh spinner so neither
	// stays up after a failed call, and steps back a failed later page.
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
			hot_list.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	};

	MyBankAdapter popAdapter = null;

	// Confirms clearing the advanced-search filters. OK empties companyId, typeCode, sortColumn
	// and sortType, resets the label and the stored names, and reloads from page 1. tradeFlag and
	// currencyFlag keep their values.
	public void createDialog2(String messgage, Activity act) {

		final CustomDialog dialog = new CustomDialog(act,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				page = 1;
				companyId = "";
				typeCode = "";
				sortColumn = "";
				sortType = "";
				tv_high_search.setText("高级搜索");
				tv_high_search.setTextColor(getResources().getColor(
						R.color.tv_blue));
				editor.putString("typeName", "").commit();
				editor.putString("company", "").commit();
				fundQuery();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_view:
			Intent intent = new Intent(activity, CurrentSearchActivity.class);
			intent.putExtra("typeTitle", "基金产品");
			intent.putExtra("type", "fundSearch");
			intent.putExtra("type2", "4");
			startActivity(intent);
			break;
		case R.id.tv_high_search:
			MobclickAgent.onEvent(activity, "F1_l_a_as");
			startActivityForResult(
					new Intent(FundActivity.this, HighSearchActivity.class), 1);
			break;
		case R.id.btn_compare:
			// Opens the comparison screen only when two or three funds are chosen. Any other count
			// shows "至少2个基金对比" (at least 2 funds to compare).
			int num = setCompareNums();
			if (2 == num) {
				startActivity(new Intent(FundActivity.this,
						FundCompareActivity.class));
			} else if (num == 3) {
				startActivity(new Intent(FundActivity.this,
						FundCompareActivity.class));
			} else {
				showToast("至少2个基金对比");
			}

			break;
		case R.id.btn_clear:
			createDialog2("你要删除高级搜索的筛选条件吗?", activity);
			break;
		case R.id.btn_search:
			startActivity(new Intent(FundActivity.this,
					SearchFundActivity.class));
			break;
		case R.id.ll_sortColumn:
			// Builds the sort menu. The first entry has an empty code, so choosing it empties
			// sortColumn and fundQuery leaves sortColumn out. The last argument, 1, makes the
			// chosen code become sortColumn.
			maps.clear();
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put("name", "默认排序");
			map4.put("code", "");
			maps.add(map4);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "推荐人数");
			map2.put("code", "O");
			maps.add(map2);
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "用户评分");
			map3.put("code", "F");
			maps.add(map3);
			showMenu(views, btn_sortColumn, 1);
			break;
		case R.id.btn_select:
			MobclickAgent.onEvent(activity, "F1_l_a_as");
			startActivityForResult(
					new Intent(this, HighSearchActivity.class), 1);
			break;
		case R.id.ll_fund:
			// Builds the fund-type menu. The last argument, 0, makes the chosen code ("N" or "Y")
			// become currencyFlag.
			maps.clear();
			Map<String, String> map5 = new HashMap<String, String>();
			map5.put("name", "非货币类基金");
			map5.put("code", "N");
			maps.add(map5);
			Map<String, String> map6 = new HashMap<String, String>();
			map6.put("name", "货币类基金");
			map6.put("code", "Y");
			maps.add(map6);
			showMenu(views, btn_fund, 0);
			break;
		default:
			break;
		}

	}

	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		// Applies filters only when HighSearchActivity returns result code 2 with data. Each field
		// is replaced by whatever the intent carries. Fields it does not carry come back null, and
		// fundQuery leaves them out because TextUtils.isEmpty treats null as empty.
		if (requestCode == 1 && responseCode == 2) {
			if (null != data) {
				page = 1;
				companyId = data.getStringExtra("companyId");
				typeCode = data.getStringExtra("typeCode");
				sortColumn = data.getStringExtra("sortColumn");
				sortType = data.getStringExtra("sortType");
				tradeFlag = data.getStringExtra("tradeFlag");
				if (!TextUtils.isEmpty(sortColumn)) {
					// When sortColumn is one of these codes, the second column header is
					// relabelled "收益率" (yield).
					if ("W".equals(sortColumn) || "M".equals(sortColumn)
							|| "Q".equals(sortColumn) || "H".equals(sortColumn)
							|| "Y".equals(sortColumn) || "T".equals(sortColumn)
							|| "R".equals(sortColumn) || "C".equals(sortColumn)) {
						tv_yeild.setText("收益率");
					}
				}
				page = 1;
				fundQuery();

			}
		}
	}

	/**
	 * 
	 * @param layout
	 *            弹出窗口的锚点，其宽度即弹出窗口的宽度
	 * @param rb
	 *            显示所选项名称的控件
	 * @param position
	 *            为0时所选项决定是否货币类基金
	 */
	private void showMenu(View layout, final TextView rb, final int position) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View contentView = layoutInflater.inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		menuListView.setAdapter(new SelectAdapter(maps, activity));
		view_transparent.setVisibility(View.VISIBLE);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Dismissing here also triggers the dismiss listener, which hides the transparent
				// overlay.
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
				String name = (String) maps.get(pos).get("name");
				rb.setText(name);
				// The fund-type menu sets currencyFlag. The branch below runs for both menus, so
				// picking a sort option also reapplies the current mode.
				if (position == 0) {
					currencyFlag = maps.get(pos).get("code");
				}
				// Switches the column headers, the adapter row format and the filter controls. For
				// example, picking "货币类基金" (money-market funds, code Y) sets adapter flag "1",
				// shows 万份收益/七日年化 (income per 10,000 units / 7-day annualized yield), hides
				// ll_select and shows the trade checkbox.
				if ("N".equals(currencyFlag)) {
					tv_value.setText("最新净值");
					tv_yeild.setText("日涨幅");
					currencyFlag = "N";
					adapter.setFlag("0");
					ll_select.setVisibility(View.VISIBLE);
					checkbox.setVisibility(View.GONE);
				} else {
					adapter.setFlag("1");
					tv_value.setText("万份收益");
					tv_yeild.setText("七日年化");
					currencyFlag = "Y";
					ll_select.setVisibility(View.GONE);
					checkbox.setVisibility(View.VISIBLE);
				}
				// Only the sort menu changes sortColumn. The fund-type menu leaves the current
				// sort order as it is.
				if (position != 0) {
					sortColumn = maps.get(pos).get("code");
				}
				page = 1;
				fundQuery();

			}
		});

		// The popup is as wide as the anchor view, measured when the menu opens, and only as tall
		// as its content.
		popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0b0000000000000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Every dismissal hides the transparent overlay that was shown when the menu opened,
		// whether by picking an item or tapping outside.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
			}
		});
		popupWindow.showAsDropDown(layout);
	}
}
