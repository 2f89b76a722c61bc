/*
 * Lists lending platforms in pages of 20, with pull-down reloading from page 1 and pull-up
 * appending the next page. Every load goes through platformList, which sends page, size, an
 * optional sortColumn and, when signed in, the token. The reply handler clears listData only for
 * page 1 and appends other pages. The page counter is shared state: refresh, sort and the hot
 * button reset it to 1, pull-up raises it, a failed load lowers it again, and a reply is dropped
 * if the counter moved after its request was sent. The sort order is picked from a popup menu
 * built from the maps list.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.soldazo.adapter.PingTaiAdapter;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformBean;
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

/**
 * P2P平台列表
 */
public class IndexPtpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private TextView tv_top_title;
	private Button btn_hot;
	private TextView btn_select;
	private LinearLayout ll_select;
	/**
	 * Pulls in both directions. Its position 0 is a header, so data rows start at position 1.
	 */
	PullToRefreshListView select_list;
	View views;
	/**
	 * The adapter's backing list, refilled in place across pages.
	 */
	private List<PlatformBean> listData = new ArrayList<PlatformBean>();
	PingTaiAdapter adapter;
	private View view_transparent; // 全屏透明视图
	private ListView menuListView;
	/**
	 * Sort choices shown in the popup. Each entry holds a display name and the code sent as
	 * sortColumn.
	 */
	List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	LayoutInflater inflator2;
	/**
	 * The current page, starting at 1. It is read by the staleness check in successListener.
	 */
	private int page = 1;
	private int size = 20;
	private PopupWindow popupWindow;

	/**
	 * When this is null or empty, the request uses the default order and omits the parameter.
	 */
	String sortColumn;// 排序字段

	@Override
	public int getMianLayout() {
		return R.layout.act_index_ptp;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		views = (View) findViewById(R.id.view);
		select_list = (PullToRefreshListView) findViewById(R.id.select_list);
		btn_hot = (Button) findViewById(R.id.btn_hot);
		btn_select = (TextView) findViewById(R.id.btn_select);
		view_transparent = (View) findViewById(R.id.view_transparent);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
	}

	@Override
	public void init() {
		tv_top_title.setText("P2P金融");
		// BOTH enables pull-down refresh and pull-up load-more, which the listener in addListeners
		// handles.
		select_list.setMode(PullToRefreshBase.Mode.BOTH);
		iv_right_view.setImageResource(R.drawable.fangda);
		iv_right_view.setVisibility(View.VISIBLE);
		adapter = new PingTaiAdapter(listData, activity);
		select_list.setAdapter(adapter);

		// 开启加载动画
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");

		// 获取数据操作
		platformList();

	}

	@Override
	public void addListeners() {
		ll_select.setOnClickListener(this);
		btn_hot.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		iv_right_view.setOnClickListener(this);
		select_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新操作
						page = 1;
						platformList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多操作
						page++;
						platformList();
					}
				});
		select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 第0项是列表头部
				if (position != 0) {
					Intent intent = new Intent(activity,
							PlatformDetailActivity.class);
					// Positions are offset by the header, so position 1 maps to listData index 0.
					intent.putExtra("platformId",
							listData.get(position - 1).id);
					startActivity(intent);
				}
			}

		});
	}

	String text = "";

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_operate:
				finish();
				break;
			case R.id.iv_right_view:
				Intent intent = new Intent(activity, CurrentSearchActivity.class);
				intent.putExtra("typeTitle", "定期产品");
				intent.putExtra("type", "ptpSearch");
				startActivity(intent);
				break;

			case R.id.ll_select:
				// The options are rebuilt on each open. Clearing first keeps the menu at three
				// entries instead of letting it grow.
				maps.clear();
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("name", "默认排序");
				// An empty code stands for default order, and platformList leaves sortColumn out
				// when it is empty.
				map2.put("code", "");
				maps.add(map2);

				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "推荐人数");
				map.put("code", "HIGH");
				maps.add(map);

				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("name", "用户评分");
				map1.put("code", "FAVORITE");
				maps.add(map1);
				// The popup opens below the views anchor and writes the chosen name into
				// btn_select.
				showMenu(views, btn_select);
				break;
			case R.id.btn_hot:
				// The hot button clears any sort and reloads from page 1.
				page = 1;
				sortColumn = "";
				platformList();
				break;
			default:
				break;
		}
	}


	/**
	 * 获取热推荐数据操作
	 */
	private void platformList() {
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// 排序字段
		if (!TextUtils.isEmpty(sortColumn)) {
			params.put("sortColumn", sortColumn);
		}
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		// The list is still requested without a signed-in user, and the token is added only when
		// user info exists.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		request.HttpVolleyRequestString(URLs.getTransPath("platformList"),
				params, successListener(0), errorListener);
	}

	/**
	 * volley的错误监听
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
			// Ends the pull animation so the list can be pulled again.
			select_list.onRefreshComplete();
			// A failed load-more is retried with the same page on the next pull-up.
			if (page > 1) {
				page--;
			}
		}

	};

	private Response.Listener<String> successListener(final int key) {
		// The page is captured when the handler is built, which is when the request is sent.
		// Example: pull up to page 3, then pull down to page 1 before page 3 answers. The page-3
		// reply sees 3 != 1 and returns, so it cannot append to the fresh list.
		final int reqPage = page;
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				// A response for a page that is no longer current is ignored.
				if (reqPage != page) {
					return;
				}
				// The dialog and pull animation are closed only by the current request's reply, so
				// a dropped reply leaves them to the current one.
				mDialogHelper.stopProgressDialog();
				select_list.onRefreshComplete();
				switch (key) {
					// 平台列表
					case 0:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String errCode = jsonObject.optString("errCode");
							String errMsg = jsonObject.optString("errMsg");
							if (TextUtils.isEmpty(errCode)) {
								// A missing or empty resultlist leaves the list untouched.
								if (!TextUtils.isEmpty(jsonObject
										.optString("resultlist"))) {
									Gson gson = new Gson();
									List<PlatformBean> datas = gson.fromJson(
											jsonObject.optString("resultlist"),
											new TypeToken<List<PlatformBean>>() {
											}.getType());
									// Page 1 replaces the list, and later pages append to it.
									if (page == 1) {
										listData.clear();
									}
									// An empty page keeps the existing rows and shows a toast.
									// page is not lowered, so the next pull-up asks for the
									// following page.
									if (datas.size() > 0) {
										listData.addAll(datas);
									} else {
										Toast.makeText(activity, "没有更多产品",
												Toast.LENGTH_SHORT).show();
									}
									adapter.notifyDataSetChanged();
								}
							} else if ("0012".equals(errCode)) {
								// Error code 0012 opens the login dialog, and any other code is
								// shown as-is in a toast.
								AlertDialogUtils.createLoginDialog(activity);
							} else {
								Toast.makeText(activity, errCode,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed is only printed.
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
	 * 菜单列表
	 *
	 * @param anchor
	 */
	private void showMenu(View anchor, final TextView rb) {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		// Each open builds a new list view and adapter over the current maps.
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		menuListView.setAdapter(new SelectAdapter(maps, activity));
		// The transparent overlay is shown while the popup is open and hidden again when an option
		// is picked or the popup is dismissed.
		view_transparent.setVisibility(View.VISIBLE);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
									long arg3) {
				popupWindow.dismiss();
				view_transparent.setVisibility(View.GONE);
				rb.setText(maps.get(arg2).get("name"));
				// Picking a sort resets to page 1 so the reply replaces the list. The empty code
				// returns to default order.
				page = 1;
				sortColumn = maps.get(arg2).get("code");
				platformList();
			}
		});
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView, anchor.getMeasuredWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置contentView为popupWindow的内容
		popupWindow.setContentView(contentView);
		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The background drawable, together with outside touches being enabled below, lets a tap
		// outside close the popup.
		popupWindow.setBackgroundDrawable(dw);
		// 设置popupWindow可以获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow可以响应点击事件
		popupWindow.setTouchable(true);
		// 设置PopupWindow可以响应外部点击事件
		popupWindow.setOutsideTouchable(true);
		// 设置setOnDismissListener事件监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				// The overlay is hidden on every dismissal, including taps outside the popup.
				view_transparent.setVisibility(View.GONE);

			}
		});
		// 在anchor下方弹出
		popupWindow.showAsDropDown(anchor);
	}

}
