/*
 * Compares the funds whose codes are kept comma-separated under "compareFunds" in shareSetting.
 * fundCompare posts those codes with the period code in type, which the radio group sets to W, M,
 * Q, H or C. For each code in order, the success listener reads that fund's entries from the
 * response's baseInfo, yieldCurve, yield and retrace objects. It then redraws the curve chart, the
 * two AreaChartView charts, the name rows and the list. A long press offers to remove a fund and
 * reloads from the stored codes; the clear button empties the stored codes and closes the screen.
 * fundCode, type and listData are shared by the request, the listeners and the adapter.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.FundCompareAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.bean.YieldCurveBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.AreaChart01View;
import com.soldazo.views.AreaChartView;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金对比
 * 
 */
@SuppressLint("NewApi")
public class FundCompareActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 返回
	 */
	private View iv_back_operate;
	/**
	 * 标题
	 */
	private TextView tv_top_title;
	/**
	 * 清空
	 */
	private Button iv_right_operate;
	
	/**
	 * 切换统计周期
	 */
	private RadioGroup radiogroup;
	/**
	 * init checks this button so the selection matches type's starting value "W".
	 */
	private RadioButton rb_type_W;

	/**
	 * 时间轴
	 */
	private TextView tv_statDate;
	/**
	 * Set from the first fund's first and last yield-curve tradeDate.
	 */
	private TextView tv_endDate;
	/**
	 * 图表区域
	 */
	private LinearLayout ll_chart;
	/**
	 * 收益
	 */
	private LinearLayout ll_chart_name;
	/**
	 * llname fills the first children of each _name row as TextViews and indexes child 2, so each
	 * row needs at least three children. The _show layouts become visible only after a full
	 * successful parse.
	 */
	private LinearLayout ll_chart_show;

	private LinearLayout ll_yield;
	private LinearLayout ll_yield_name;
	private LinearLayout ll_yield_show;

	/**
	 * 回撤
	 */
	private LinearLayout ll_retrace;
	private LinearLayout ll_retrace_name;
	private LinearLayout ll_retrace_show;

	/**
	 * 基本信息
	 */
	private ListView compare_list;
	private FundCompareAdapter adapter;
	/**
	 * FundCompareAdapter holds this same instance, so it is refilled in place.
	 */
	private List<FundBean> listData = new ArrayList<FundBean>();
	
	/**
	 * Period code sent with every request and also passed to AreaChart01View.
	 */
	private String type="W";
	/**
	 * The split order of this comma list sets the row order, the chart order and which fund
	 * supplies the date axis.
	 */
	private String fundCode="";  
	
	private LinearLayout ll_detail;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_compare_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

		ll_yield = (LinearLayout) findViewById(R.id.ll_yield);
		ll_retrace = (LinearLayout) findViewById(R.id.ll_retrace);

		ll_retrace_name = (LinearLayout) findViewById(R.id.ll_retrace_name);// 回撤名称
		ll_yield_name = (LinearLayout) findViewById(R.id.ll_yield_name);// 收益名称
		ll_yield_show = (LinearLayout) findViewById(R.id.ll_yield_show);// 收益显示
		ll_retrace_show = (LinearLayout) findViewById(R.id.ll_retrace_show);// 回撤显示

		ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
		ll_chart_show = (LinearLayout) findViewById(R.id.ll_yieldvalue_show);
		ll_chart_name = (LinearLayout) findViewById(R.id.ll_yieldValue_name);
		
		ll_detail= (LinearLayout) findViewById(R.id.ll_detail);

		tv_statDate = (TextView) findViewById(R.id.tv_statDate);
		tv_endDate = (TextView) findViewById(R.id.tv_endDate);

		compare_list = (ListView) findViewById(R.id.compare_list);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_type_W = (RadioButton) findViewById(R.id.rb_type_W);
	}

	@Override
	public void init() {
		tv_top_title.setText("基金对比");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("清空");

		rb_type_W.setChecked(true);
		// Falls back to "" when nothing is stored, and that empty string is then sent as the
		// fundCode parameter.
		fundCode = shareSetting.getString("compareFunds", "");
		adapter = new FundCompareAdapter(listData, FundCompareActivity.this);
		compare_list.setAdapter(adapter);
		// Resizes the list to fit its rows. The success and error paths repeat this after each
		// data change.
		new Utility().setListViewHeightBasedOnChildren(compare_list);
		fundCompare();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkd) {
				// Each known button sets type and reloads the comparison. Any other id is ignored.
				switch (checkd) {
				case R.id.rb_type_W:
					type = "W";
					fundCompare();
					break;
				case R.id.rb_type_M:
					type = "M";
					fundCompare();
					break;
				case R.id.rb_type_Q:
					type = "Q";
					fundCompare();
					break;
				case R.id.rb_type_H:
					type = "H";
					fundCompare();
					break;
				case R.id.rb_type_C:
					type = "C";
					fundCompare();
					break;
				default:
					
					break;
				}
			}
		});

		compare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(activity, FundDetailActivity.class);
				intent.putExtra("fundCode", listData.get(arg2).fundCode);
				// Adds compareFlag=true alongside fundCode, which the company screen does not
				// send.
				intent.putExtra("compareFlag", true);
				activity.startActivity(intent);
			}
		});

		compare_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				createComPareDialog(listData.get(arg2).fundCode, activity);
				// Returning true consumes the long press, so the row's click listener does not
				// also open the detail screen.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			createAddStartDialog(activity);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the act_select_dialog layout and relabels its two buttons as "delete from comparison"
	 * and "cancel".
	 */
	public void createComPareDialog(final String fundCodes, final Context ctx) {

		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.act_select_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		Button btn_addStart = (Button) dialog.findViewById(R.id.btn_addStart);
		Button btn_delSelect = (Button) dialog
				.findViewById(R.id.btn_delSelect);
		btn_addStart.setText("删除对比");
		btn_delSelect.setText("取消");
		btn_addStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The fund is removed only when setCompareNums() returns 3. Any other value shows
				// the "at least 2 funds" toast and nothing changes.
				if (setCompareNums() == 3) {
					// 删除之后，刷新列表和曲线图
					delCompareNums(fundCodes);

					// fundCode is re-read from shareSetting, not edited here, so the next request
					// uses whatever the stored list now holds.
					fundCode = shareSetting.getString("compareFunds", "");
					fundCompare();
				} else {
					showToast("至少需要有2个基金进行对比");
				}
			}
		});
		btn_delSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 处理名称控件，只有两只基金时隐藏第三个名称
	 */
	private void llname(LinearLayout layout, List<String> list) {

		layout.getChildCount();
		// With two names the third slot is hidden, otherwise it is shown. The loop then writes the
		// first list.size() children.
		if (list.size() == 2) {
			layout.getChildAt(2).setVisibility(View.GONE);
		} else {
			layout.getChildAt(2).setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < list.size(); i++) {
			TextView tv = (TextView) layout.getChildAt(i);
			if (!TextUtils.isEmpty(list.get(i))) {
				// A 10-character name shows its first 8 characters plus "...". An empty name
				// leaves the slot's previous text.
				if (list.get(i).length() > 8) {
					tv.setText(list.get(i).subSequence(0, 8) + "...");
				} else {
					tv.setText(list.get(i));
				}
			}
		}
	}

	/**
	 * 收益率曲线
	 * 
	 * @param layout
	 * @param list
	 */
	private void renderChartArea(LinearLayout layout, List<List<YieldCurveBean>> list) {
		// Old charts are removed first so repeated loads replace the chart instead of stacking.
		layout.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Chart width is 90% of the screen width, while the height is a fixed 450 px in the params
		// below.
		int scrWidth = (int) (dm.widthPixels * 0.9);
		int scrHeight = (int) (dm.heightPixels * 0.9);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scrWidth,450);

		AreaChart01View aa01=new AreaChart01View(this, list,type);
		layout.addView(aa01, params);
	}
	/**
	 * 收益策略和回撤
	 */
	private void renderChart(LinearLayout layout, List<String> data, boolean isPercent) {

		layout.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int scrWidth = (int) (dm.widthPixels * 0.9);
		int scrHeight = (int) (dm.heightPixels * 0.9);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				scrWidth, 400);
		// isPercent is passed straight to the chart: false for yield, true for retrace.
		AreaChartView ac_chart = new AreaChartView(this, data, isPercent);
		layout.addView(ac_chart, params);
	}

	/**
	 * 基金对比
	 */
	private void fundCompare() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载基金对比数据，请稍后...");
		String url = URLs.getTransPath("fundCompare");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this,false);
		params.put("fundCode", fundCode);
		params.put("type", type);

		// Key 0 selects the fund-comparison branch of successListener.
		request.HttpVolleyRequestStringPost(url, params, successListener(0),
				errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// Only key 0 is handled. Any other key leaves the dialog running and does nothing.
				switch (key) {
				case 0:
					mDialogHelper.stopProgressDialog();
					Logger.e("TAG", baseData);
					try {

						JSONObject jsonObject = new JSONObject(baseData);
						// For example, "A,B,C" gives three codes. Each code must be a key in
						// baseInfo, yieldCurve, yield and retrace, or getString throws
						// JSONException and the rest of the update is skipped.
						String[] fundCodes = fundCode.split(",");

						JSONObject baseInfo = jsonObject
								.getJSONObject("baseInfo");
						JSONObject yieldCurve = jsonObject
								.getJSONObject("yieldCurve");
						List<String> fundNames = new ArrayList<String>();
						List<List<YieldCurveBean>> lists=new ArrayList<List<YieldCurveBean>>();

						// Cleared before the loop, so a parse failure partway leaves only the
						// funds added so far.
						listData.clear();
						Gson gson = new Gson();
						for (int i = 0; i < fundCodes.length; i++) {
							FundBean fundBean = gson.fromJson(
									baseInfo.getString(fundCodes[i]),
									FundBean.class);
							List<YieldCurveBean> yieldCurves = gson.fromJson(
									yieldCurve.getString(fundCodes[i]),
									new TypeToken<List<YieldCurveBean>>() {
									}.getType());
							lists.add(yieldCurves);
							listData.add(fundBean);

							fundNames.add(fundBean.fundName);
							if (i == 0) {
								// Needs a non-empty yield curve for the first fund. Only i == 0
								// sets the date labels.
								tv_statDate.setText(yieldCurves.get(0).tradeDate);
								tv_endDate.setText(yieldCurves.get(
										yieldCurves.size() - 1).tradeDate);
							}
						}
						/**
						 * 收益率曲线，处理名称和图表
						 */
						renderChartArea(ll_chart, lists);
						llname(ll_chart_name, fundNames);
						llname(ll_yield_name, fundNames);
						llname(ll_retrace_name, fundNames);
						
						adapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(compare_list);

						JSONObject yield = jsonObject.getJSONObject("yield");
						JSONObject retrace = jsonObject
								.getJSONObject("retrace");
						List<String> yieldList = new ArrayList<String>();
						List<String> retraceList = new ArrayList<String>();
						for (int j = 0; j < fundCodes.length; j++) {
							yieldList.add(yield.getString(fundCodes[j]));
							retraceList.add(retrace.getString(fundCodes[j]));
						}
						/**
						 * 收益策略和最大回撤，处理图表
						 */
						renderChart(ll_yield, yieldList, false);
						renderChart(ll_retrace, retraceList, true);

						// Sections are revealed only after all charts and names have been drawn.
						ll_chart_show.setVisibility(View.VISIBLE);
						ll_yield_show.setVisibility(View.VISIBLE);
						ll_retrace_show.setVisibility(View.VISIBLE);
						ll_detail.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
						// Refreshes the list so the cleared or partly filled listData is shown and
						// the list height matches it.
						adapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(compare_list);
					}
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}

	/**
	 * 清空对比基金并退出
	 */
	public void createAddStartDialog(Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		title.setText("清空并退出");
		message.setText("您确定清空所有对比基金并退出？");
		ok.setText("确认");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// commit() writes the empty value synchronously before finish(), so the stored
				// comparison list is already cleared when the screen closes.
				editor.putString("compareFunds", "").commit();
				// 关闭对比基金页面
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
