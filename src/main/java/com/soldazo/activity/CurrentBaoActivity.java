/*
 * Shows a pageable, pull-to-refresh list of current-deposit products fetched from the
 * "currentList" endpoint, and lets the user sort it, filter it through CurrentSelectActivity,
 * search, and open a product's detail screen. The sort code, the filter strings and the page
 * number are kept in fields. Every trigger (first load, pull down, pull up, sort menu, yield tap,
 * filter result) updates those fields and then calls currentList, which builds the request from
 * them. The success listener clears the list when page is 1 and appends otherwise, and both
 * listeners step page back after a failed request beyond page 1.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CurrentBaoAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CurrentBean;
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

public class CurrentBaoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private TextView btn_sortColumn;
	private TextView btn_yeild;
	private Button iv_right_operate;
	private ListView menuListView;
	private PopupWindow popupWindow;
	private Button btn_select;
	private TextView tv_top_title;//标题
	View view_transparent;
	View views;
	PullToRefreshListView hot_list;
	private LinearLayout ll_yeild;
	private LinearLayout ll_sortColumn;//排序方式
	/**
	 * Backing list shared with CurrentBaoAdapter; the response handler changes it in place and
	 * then notifies the adapter, so it must not be swapped for a new list object.
	 */
	List<CurrentBean> listData = new ArrayList<CurrentBean>();
	CurrentBaoAdapter adapter;
	/**
	 * One-based page sent with each request. Pull-up increments it before the call and a failed
	 * call decrements it, e.g. page 3 failing drops back to 2, so the next pull-up asks for 3
	 * again.
	 */
	private int page = 1;//当前页码
	private int size = 20;//页面大小
	private String sortColumn = "S";//S=默认排序/H=推荐人数/F=用户评分
	private String types = "";//产品类型
	private String issueType = "";
	private String withdrawSpeedType = "";
	private String largeAmtFlag = "N";//是否大额投资 Y/N
	private String investRange = "";//投资额范围
	private List<String> list = new ArrayList<String>();
	/**
	 * Sort menu entries, each with a "name" shown in the popup and a "code" sent as sortColumn;
	 * rebuilt on each menu open and read by index in the popup's click handler.
	 */
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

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
		ll_yeild = (LinearLayout) findViewById(R.id.ll_yeild);
		ll_sortColumn = (LinearLayout) findViewById(R.id.ll_sortColumn);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		ll_sortColumn.setOnClickListener(this);
		ll_yeild.setOnClickListener(this);
		btn_select.setOnClickListener(this);
		hot_list.setOnRefreshListener(onRefresh);
		hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// the pull-to-refresh header occupies position 0
				if("F".equals(listData.get(position - 1).productType)) {
					Intent intent = new Intent(activity, FundDetailActivity.class);
					intent.putExtra("fundCode", listData.get(position  - 1).productCode);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity, CurrentBaoDetailActivity.class);
					intent.putExtra("id", listData.get(position - 1).id);
					startActivity(intent);
				}
				
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_current_bao;
	}

	@Override
	public void init() {

		tv_top_title.setText("活期理财");

		iv_back_operate.setImageResource(R.drawable.back);
		iv_right_view.setImageResource(R.drawable.fangda);
		iv_right_view.setVisibility(View.VISIBLE);
		// BOTH mode enables pull-down (reload page 1) and pull-up (next page), both handled by
		// onRefresh.
		hot_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CurrentBaoAdapter(listData,activity);
		hot_list.setAdapter(adapter);
		list.add("CURRENT_PRODUCT_TYPE01");
		// The progress dialog opened here is closed by whichever listener answers this first
		// currentList call.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
		currentList();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			currentList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			currentList();
		}
	};
	private void currentList() {
		// Sort code, page and size go out on every call. Each filter is added only when non-empty,
		// so null values taken from onActivityResult are left out. The token is added only while
		// user info exists.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		params.put("sortColumn", sortColumn);
		if(!TextUtils.isEmpty(investRange)) {
			params.put("investRange", investRange);
		}
		if(!TextUtils.isEmpty(issueType)) {
			params.put("issueType", issueType);
		}
		if(!TextUtils.isEmpty(withdrawSpeedType)) {
			params.put("withdrawSpeedType", withdrawSpeedType);
		}
		if(!TextUtils.isEmpty(types)) {
			params.put("types", types);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		if(App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("currentList"), params,
				successListener(0), errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			// Page 1 is never decremented, so a failed first load still retries page 1.
			if(page > 1) {
				page--;
			}
			// Ends the pull animation on failure too; otherwise the list would stay in its
			// refreshing state.
			hot_list.onRefreshComplete();
		}
	};


	/**
	 * Joins the strings with commas and drops the trailing comma: ["A","B"] gives "A,B", an empty
	 * list gives "".
	 */
	public String getTypes(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for(String type:list) {
			sb.append(type + ",");
		}
		return sb.toString().length() == 0 ? "" :sb.toString().substring(0, sb.toString().length() - 1) ;
	}
	
	

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				// Refresh is completed before parsing, so the pull animation stops even when the
				// body is not valid JSON and the JSONException is only printed.
				hot_list.onRefreshComplete();
				JSONObject jsonObject;
				switch (key) {
				case 0:
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// Any error code on a page beyond 1 rolls page back, matching the error
						// listener.
						if(!TextUtils.isEmpty(errCode) && page > 1) {
							page--;
						}
						if(TextUtils.isEmpty(errCode)) {// 数据正常
							if(!TextUtils.isEmpty(jsonObject.optString("resultlist"))){
								Gson gson  = new Gson();
								List<CurrentBean> datas = gson.fromJson(jsonObject.optString("resultlist"), new TypeToken<List<CurrentBean>>(){}.getType());
								// A page-1 response replaces the list and later pages append. An
								// empty page leaves the current rows in place and shows the
								// no-more-products toast.
								if(page == 1) {
									listData.clear();
								}
								if(datas.size() > 0) {
									listData.addAll(datas);
								} else {
									showToast("无更多产品");
								}
								adapter.notifyDataSetChanged();
							}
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

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.ll_yeild:
			// Resets to the default sort code and reloads from page 1; the sort label text is left
			// as it was.
			sortColumn = "S";
			page = 1;
			currentList();
			break;
		case R.id.iv_right_view:
			Intent intent = new Intent(activity,CurrentSearchActivity.class);
			intent.putExtra("typeTitle", "活期产品");
			intent.putExtra("type", "currentSearch");
			startActivity(intent);
			break;
		case R.id.iv_back_operate:
			finish();
			break;

		case R.id.ll_sortColumn://弹出菜单事件
			// Cleared first so repeated taps do not stack duplicate entries. The insertion order
			// S, H, F is the index order the popup's item handler reads back.
			maps.clear();
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "默认排序");
			map2.put("code", "S");
			maps.add(map2);
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "推荐人数");
			map.put("code", "H");
			maps.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "用户评分");
			map1.put("code", "F");
			maps.add(map1);
			showMenu(views, btn_sortColumn);
			break;
		case R.id.btn_select:
			Intent intent1 = new Intent(activity,CurrentSelectActivity.class);
			// Passes the current filters so the selection screen can start from them; request code
			// 2 is matched in onActivityResult.
			intent1.putExtra("types", types);
			intent1.putExtra("withdrawSpeedType", withdrawSpeedType);
			intent1.putExtra("issueType", issueType);
			intent1.putExtra("investRange", investRange);
			startActivityForResult(intent1, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * 弹出popwindow菜单
	 */
	private void showMenu(View layout, final TextView rb) {
		// The popup's width follows the measured width of the anchor view passed in, and the
		// overlay view_transparent is shown while it is open.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		menuListView.setAdapter(new SelectAdapter(maps, activity));
		view_transparent.setVisibility(View.VISIBLE);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
				rb.setText(maps.get(position).get("name"));
				// Choosing a sort resets to page 1 so the response replaces, rather than appends
				// to, the list.
				page = 1;
				sortColumn = maps.get(position).get("code");
				currentList();
			}
		});
		popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// Colour 0 is fully transparent, so the popup draws no frame of its own.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Hides the overlay however the popup closes, including outside touches and the
				// back key, not only item picks.
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
			}
		});
		popupWindow.showAsDropDown(layout);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// New filters apply only for a result code of 1 with data from the request-code-2 launch;
		// any other result leaves the current filters and list untouched.
		if(requestCode == 2 && resultCode == 1 && data != null) {
			types = data.getStringExtra("types");
			withdrawSpeedType = data.getStringExtra("withdrawSpeedType");
			issueType = data.getStringExtra("issueType");
			investRange = data.getStringExtra("investRange");
			// Back to page 1 so the filtered results replace the list.
			page = 1;
			currentList();
		}
	}

}
