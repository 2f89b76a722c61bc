/*
 * Shows one fund's detail screen and lets the user switch between yield and max-drawdown charts
 * over a chosen period. init reads the fund code from the launching intent and requests the fund
 * detail; that response fills the header fields, star rating, watchlist icon and a first yield
 * chart. Two radio groups drive later requests: one stores a period code in type, and the other
 * toggles flag between yield and drawdown and slides the cursor underline. Each change re-requests
 * with the current type and flag. All requests share successListener, whose integer key (0 detail,
 * 1 yield, 2 drawdown, 3 remove from watchlist, 4 add to watchlist) picks the parsing branch, and
 * errorListener, which only closes the progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FundBean;
import com.soldazo.bean.FundDetailBean;
import com.soldazo.bean.PerformanceBean;
import com.soldazo.bean.RetraceBean;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.AreaChartView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so addListeners registers this for every tappable
 * view and onClick dispatches on the view id.
 */
@SuppressLint("NewApi")
public class FundDetailTwoActivity extends BaseActivity implements View.OnClickListener {
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	/**
	 * Icon shows the add image when the fund is not in the watchlist and the remove image when it
	 * is; tapping it sends the opposite request.
	 */
	private ImageView start;// 自选

	private TextView tv_fundName;//基金简称
	private TextView tv_fundCode;//基金代码
	private TextView tv_fundTypeDesc;//基金类型
	private TextView fundCompanyName;//所属公司
	private TextView fundManger;//基金经理
	private TextView tv_shouyi;// 实现收益
	private TextView tv_fundYield;//基金收益
	private TextView tv_similarRank;//同类排名
	private TextView tv_tonglei_name;//同类排名
	private TextView tv_hushen;//沪深300
	private RadioGroup radiogroup;//查询起始日期
	private RadioGroup rb_duibi;//基金对比
	private RadioButton rb_type_W;//一周
	private RadioButton rb_ying;

	private LinearLayout ll_heavy_fund;// 重仓基金
	private LinearLayout mLaychart;//图像
	private LinearLayout ll_company_name;// 所属公司
	private LinearLayout ll_value;// 基金净值
	private LinearLayout ll_manager;// 基金经理
	private LinearLayout ll_rates;
	private LinearLayout ll_rate;
	private LinearLayout ll_pm;
	/**
	 * Stays null until the key 0 response is parsed; onClick on the star ignores taps while it is
	 * null, and keys 3 and 4 rewrite its isOpptional so the next tap sends the opposite request.
	 */
	FundDetailBean fundDetailBean;
	private FundBean fundSelectBean;
	private ScrollView scrollView;
	/**
	 * Read by the period listener to decide between getRetrace and getPerformace, so a period
	 * change keeps the currently shown mode.
	 */
	private boolean flag = false;// true 时显示最大回撤，false 时显示收益
	/**
	 * Period code sent as the "type" request parameter; "W" matches rb_type_W, which init checks.
	 */
	private String type = "W";
	private String fundComponyId;// 基金公司id
	private String fundCode;
	private ImageView cursor;
	/**
	 * Half the screen width in pixels, set in InitImageView; used both as the cursor width and as
	 * the slide distance between the two tabs.
	 */
	private int offset = 0; // 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private String[] data = { "W", "M", "Q", "H", "C" };
	private String fundName;// 基金名称
	/**
	 * Copied from the detail response; "N" grays btn_trans and makes both purchase buttons show a
	 * toast instead of continuing.
	 */
	private String fundStatus;// 基金状态
	private Button btn_trans;
	private boolean flagValue;

	/**
	 * 显示星级
	 */
	public void initRate(int rates) {
		// Fills the first rates child images and empties the rest, e.g. rates 3 with five children
		// gives children 0 to 2 the filled image and 3 and 4 the empty one. Every child of
		// ll_rates is cast to ImageView.
		for (int i = 0; i < ll_rates.getChildCount(); i++) {
			ImageView iv = (ImageView) ll_rates.getChildAt(i);
			if (i < rates) {
				iv.setImageResource(R.drawable.pjxx);
			} else {
				iv.setImageResource(R.drawable.pjxxx);
			}
		}
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_fund_detail_two;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		start = (ImageView) findViewById(R.id.start);

		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);
		tv_fundTypeDesc = (TextView) findViewById(R.id.tv_fundTypeDesc);
		fundCompanyName = (TextView) findViewById(R.id.fundCompanyName);
		fundManger = (TextView) findViewById(R.id.fundManger);
		tv_shouyi = (TextView) findViewById(R.id.tv_shouyi);
		tv_fundYield = (TextView) findViewById(R.id.tv_fundYield);
		tv_similarRank = (TextView)findViewById(R.id.tv_similarRank);
		tv_tonglei_name = (TextView) findViewById(R.id.tv_tonglei_name);
		tv_hushen = (TextView) findViewById(R.id.tv_hushen);
		radiogroup= (RadioGroup) findViewById(R.id.radiogroup);
		rb_duibi = (RadioGroup) findViewById(R.id.rb_duibi);
		rb_type_W = (RadioButton)findViewById(R.id.rb_type_W);
		rb_ying = (RadioButton) findViewById(R.id.rb_ying);
		cursor = (ImageView) findViewById(R.id.xianhx);
		ll_heavy_fund = (LinearLayout) findViewById(R.id.ll_heavy_fund);
		mLaychart=(LinearLayout)findViewById(R.id.lay_chart);
		ll_company_name = (LinearLayout) findViewById(R.id.ll_company_name);
		ll_value = (LinearLayout) findViewById(R.id.ll_value);
		ll_manager = (LinearLayout) findViewById(R.id.ll_manager);
		ll_rates = (LinearLayout) findViewById(R.id.ll_rates);
		ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
		ll_pm = (LinearLayout) findViewById(R.id.ll_pm);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		btn_trans = (Button) findViewById(R.id.btn_trans);
	}

	@Override
	public void init() {
		tv_top_title.setText("基金详情");
		iv_right_operate.setVisibility(View.VISIBLE);
		// Pre-selects one week and the yield tab so the buttons match the defaults type "W" and
		// flag false.
		rb_type_W.setChecked(true);
		rb_ying.setChecked(true);
		iv_right_operate.setText("申购");

		// Key for every request on this screen and forwarded to each child screen opened from
		// onClick.
		fundCode = getIntent().getStringExtra("fundCode");
		MobclickAgent.onEvent(this,"o2");//统计基金详情
		// Sets offset, which the tab listener needs for its slide animation.
		InitImageView();
		getFundDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// E.g. a 1080 px wide screen gives offset 540, so the cursor is 540 px wide and covers
		// exactly one of the two tabs.
		offset = screenW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		param.width = offset;
		cursor.setLayoutParams(param);
		cursor.setBackgroundResource(R.color.tv_blue);
	}

	private void renderChart(List<String> data, boolean flag) {
		// Clears the previous chart so only one AreaChartView is ever in the container.
		mLaychart.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕属性
		// E.g. 1080 px wide gives a 972 px chart; the height is fixed at 400 px below.
		int scrWidth = (int) (dm.widthPixels * 0.90);// 获取屏幕分辨率宽度
		int scrHeight = (int) (dm.heightPixels * 0.90);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scrWidth,
				400);
		// In yield mode the list holds fund, similar-fund average and index values in that order;
		// in drawdown mode it holds fund then index, and flag tells the view which mode it is in.
		AreaChartView areaChartView = new AreaChartView(this,data,flag);
		mLaychart.addView(areaChartView, layoutParams);
	}
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		start.setOnClickListener(this);

		ll_heavy_fund.setOnClickListener(this);
		ll_company_name.setOnClickListener(this);
		ll_manager.setOnClickListener(this);
		btn_trans.setOnClickListener(this);
		ll_value.setOnClickListener(this);
		ll_rate.setOnClickListener(this);
		rb_duibi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int one = offset;// 页卡1 -> 页卡2 偏移量
				int two = one * 2;
				switch (checkedId) {
					case R.id.rb_ying://收益
						flag = false;
						tv_shouyi.setText("实现收益");
						tv_tonglei_name.setVisibility(View.VISIBLE);
						ll_pm.setVisibility(View.VISIBLE);
						tv_hushen.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_oval_shape), null, null, null);
						// Slides the cursor from x = offset back to x = 0 over 300 ms;
						// setFillAfter keeps it there after the animation ends.
						TranslateAnimation animation = new TranslateAnimation(one, 0, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(300);
						cursor.startAnimation(animation);
						currIndex = 0;
						// Uses the period already chosen, so switching tabs keeps the selected
						// range.
						getPerformace(type);
						break;
					case R.id.rb_huice://回撤
						// Later period changes now request drawdown instead of yield.
						flag = true;
						tv_shouyi.setText("最大回撤");
						tv_tonglei_name.setVisibility(View.GONE);
						ll_pm.setVisibility(View.INVISIBLE);
						tv_hushen.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.yellow_oval_shape), null, null, null);
						// Slides the cursor from x = 0 to the right half (x = offset).
						TranslateAnimation animation2 = new TranslateAnimation(0, one, 0, 0);
						animation2.setFillAfter(true);
						animation2.setDuration(300);
						cursor.startAnimation(animation2);
						// Only the tab listener writes currIndex: 0 for yield, 1 for drawdown.
						currIndex = 1;
						getRetrace(type);
						break;
				}
			}
		});

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its period code; an id not listed keeps the previous
				// type.
				switch (checkedId) {
					case R.id.rb_type_W://一周
						type = "W";
						break;
					case R.id.rb_type_M://一个月
						type = "M";
						break;
					case R.id.rb_type_Q://三个月
						type = "Q";
						break;
					case R.id.rb_type_H://六个月
						type = "H";
						break;
					case R.id.rb_type_C://自成立
						type = "C";
						break;
				}
				// E.g. drawdown tab active and three months picked sends getRetrace("Q").
				if(flag)
					getRetrace(type);
				else
					getPerformace(type);
			}
		});
	}

	// 基金详情
	private void getFundDetail() {
		// The dialog is closed either in the key 0 branch or in errorListener.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		String url = URLs.getTransPath("getFundDetail");
		HashMap<String, String> params = new HashMap<>();
		params.put("fundCode", fundCode);
		// The token is sent only when a user is logged in, so the detail still loads for anonymous
		// users.
		if (App.getInstance().getUserInfo() != null)
			params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this, false);
		// Key 0 routes the response to the detail branch of successListener.
		request.HttpVolleyRequestString(url, params, successListener(0), errorListener);
	}

	// 基金收益
	private void getPerformace(String type) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		String url = URLs.getTransPath("getPerformace");
		HashMap<String, String> params = new HashMap<>();
		params.put("fundCode", fundCode);
		params.put("type", type);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// Key 1 routes the response to the yield branch.
		request.HttpVolleyRequestString(url, params, successListener(1), errorListener);
	}

	// 基金回撤率
	private void getRetrace(String type) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		String url = URLs.getTransPath("getRetrace");
		HashMap<String, String> params = new HashMap<>();
		params.put("fundCode", fundCode);
		params.put("type", type);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				this);
		// Key 2 routes the response to the drawdown branch.
		request.HttpVolleyRequestString(url, params, successListener(2),
				errorListener);
	}

	/**
	 * Builds a new listener per request that captures key, so one parsing method serves all five
	 * endpoints; every branch except 3 and 4 first closes the progress dialog.
	 */
	private Response.Listener<String> successListener(final int key) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				switch (key) {
					case 0:
						mDialogHelper.stopProgressDialog();
						Logger.e("TAG", "baseData==" + baseData);
						try {
							// Parsed a second time as JSONObject only to pull the nested
							// "performance" object out as a string for Gson.
							JSONObject jsonObject = new JSONObject(baseData);
							Gson gson = new Gson();
							fundDetailBean = gson.fromJson(baseData, FundDetailBean.class);
							tv_fundName.setText(fundDetailBean.fundName);
							tv_fundCode.setText(fundDetailBean.fundCode);
							tv_fundTypeDesc.setText(fundDetailBean.fundTypeDesc);
							fundCompanyName.setText(fundDetailBean.fundCompanyName);
							fundName = fundDetailBean.fundName;
							fundStatus = fundDetailBean.fundStatus;
							// A grade of 0 leaves the stars as the layout draws them.
							if (fundDetailBean.morningstarGrade != 0) {
								initRate(fundDetailBean.morningstarGrade);
							}
							// 判断是购买还是开放
							if ("N".equals(fundDetailBean.fundStatus)) {
								btn_trans.setBackground(getResources().getDrawable(R.drawable.general_btn_gray_shape));
							} else {
								btn_trans.setBackground(getResources().getDrawable(R.drawable.general_btn_shape));
							}
							if ("INVEST_TYPE08".equals(fundDetailBean.fundType)) {
								//货币
							} else if ("INVEST_TYPE09".equals(fundDetailBean.fundType)) {
								//理财
							}
							fundComponyId = fundDetailBean.fundComponyId;
							fundManger.setText(fundDetailBean.fundManger);
							// Only "N" counts as not in the watchlist; any other value, including
							// null, shows the remove icon.
							if ("N".equals(fundDetailBean.isOpptional)) {
								start.setImageResource(R.drawable.icon_add);
							} else {
								start.setImageResource(R.drawable.icon_reduce);
							}
							// optString gives an empty string when "performance" is missing, and
							// Gson returns null for empty input, so the null check then skips the
							// yield section.
							PerformanceBean performanceBean = gson.fromJson(jsonObject.optString("performance"), PerformanceBean.class);
							if (performanceBean != null) {
								tv_shouyi.setText("实现收益");
								if (TextUtils.isEmpty(performanceBean.fundYield))
									tv_fundYield.setText("--");
								else
									tv_fundYield.setText(performanceBean.fundYield + "%");
								// Negative values turn green and keep their sign, e.g. "-1.25"
								// shows "-1.25%"; positive values turn red with a plus, e.g. "3.5"
								// shows "+3.5%"; "0" and "0.00" show red without a plus; an empty
								// value shows "--".
								if (!TextUtils.isEmpty(performanceBean.fundYield)) {
									if (performanceBean.fundYield.contains("-")) {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_green));
										tv_fundYield.setText(performanceBean.fundYield + "%");
									} else if (TextUtils.isEmpty(performanceBean.fundYield)) {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
										tv_fundYield.setText("- -");
									} else {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
										if ("0".equals(performanceBean.fundYield) || "0.00".equals(performanceBean.fundYield)) {
											tv_fundYield.setText(performanceBean.fundYield + "%");
										} else {
											tv_fundYield.setText("+" + performanceBean.fundYield+ "%");
										}
									}
								} else
									tv_fundYield.setText("--");
								// Builds "rank/total", using "-" for an empty or "0" part, e.g.
								// rank "12" and total "0" gives "12/-".
								StringBuffer sb=new StringBuffer();
								if(!"0".equals(performanceBean.similarRank)&&!TextUtils.isEmpty(performanceBean.similarRank)){
									sb.append(performanceBean.similarRank+"/");
								}else {
									sb.append("-/");
								}
								if(!"0".equals(performanceBean.similarNum)&&!TextUtils.isEmpty(performanceBean.similarNum)){
									sb.append(performanceBean.similarNum);
								}else {
									sb.append("-");
								}
								tv_similarRank.setText(sb.toString());
								List<String> chartsYield = new ArrayList<String>();
								// Order matters: fund, similar-fund average, then index, as
								// AreaChartView reads them in yield mode.
								chartsYield.add(performanceBean.fundYield);
								chartsYield.add(performanceBean.similarAvgYield);
								chartsYield.add(performanceBean.hsYield);
								renderChart(chartsYield, false);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						mDialogHelper.stopProgressDialog();
						Logger.e("TAG", "baseData==" + baseData);
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							Gson gson = new Gson();
							// Here the whole body is the performance object, unlike key 0 where it
							// sits under "performance".
							PerformanceBean performanceBean = gson.fromJson(baseData, PerformanceBean.class);
								// Restores the yield label in case the drawdown branch last set
								// it.
								tv_shouyi .setText("实现收益");
								if(TextUtils.isEmpty(performanceBean.fundYield))
									tv_fundYield.setText("--");
								else
									tv_fundYield.setText(performanceBean.fundYield + "%");
								// Same colour and sign rules as the detail branch.
								if (!TextUtils.isEmpty(performanceBean.fundYield)) {
									if (performanceBean.fundYield.contains("-")) {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_green));
										tv_fundYield.setText(performanceBean.fundYield + "%");
									} else if (TextUtils.isEmpty(performanceBean.fundYield)) {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
										tv_fundYield.setText("- -");
									} else {
										tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
										if ("0".equals(performanceBean.fundYield) || "0.00".equals(performanceBean.fundYield)) {
											tv_fundYield.setText(performanceBean.fundYield + "%");
										} else {
											tv_fundYield.setText("+" + performanceBean.fundYield+ "%");
										}
									}
								} else {
									tv_fundYield.setText("--");
								}
								// Same "rank/total" format as the detail branch, with "-" for
								// empty or "0".
								StringBuffer sb=new StringBuffer();
								if(!"0".equals(performanceBean.similarRank)&&!TextUtils.isEmpty(performanceBean.similarRank)){
									sb.append(performanceBean.similarRank+"/");
								}else {
									sb.append("-/");
								}
								if(!"0".equals(performanceBean.similarNum)&&!TextUtils.isEmpty(performanceBean.similarNum)){
									sb.append(performanceBean.similarNum);
								}else {
									sb.append("-");
								}
								tv_similarRank.setText(sb.toString());
								List<String> chartsYield = new ArrayList<String>();
								chartsYield.add(performanceBean.fundYield);
								chartsYield.add(performanceBean.similarAvgYield);
								chartsYield.add(performanceBean.hsYield);
								// false puts the chart in yield mode.
								renderChart(chartsYield, false);
							} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						mDialogHelper.stopProgressDialog();
						Logger.e("TAG", "baseData==" + baseData);
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							Gson gson = new Gson();
							RetraceBean retraceBean = gson.fromJson(baseData, RetraceBean.class);
							List<String> chartsYield = new ArrayList<String>();
							tv_shouyi.setText("最大回撤");
							// Colour and sign rules as in the yield branches: negative values
							// green, positive red with a plus, zero red without one.
							tv_fundYield.setText(retraceBean.fundRetrace + "%");
							if (!TextUtils.isEmpty(retraceBean.fundRetrace)) {
								if (retraceBean.fundRetrace.contains("-")) {
									tv_fundYield.setTextColor(getResources().getColor(R.color.tv_green));
									tv_fundYield.setText(retraceBean.fundRetrace + "%");
								} else if (TextUtils.isEmpty(retraceBean.fundRetrace)) {
									tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
									tv_fundYield.setText("- -");
								} else {
									tv_fundYield.setTextColor(getResources().getColor(R.color.tv_red));
									if ("0".equals(retraceBean.fundRetrace) || "0.00".equals(retraceBean.fundRetrace)) {
										tv_fundYield.setText(retraceBean.fundRetrace + "%");
									} else {
										tv_fundYield.setText("+" + retraceBean.fundRetrace + "%");
									}
								}
							} else
								tv_fundYield.setText("--");

							// 无数据时图表用 -0.20 占位
							if(TextUtils.isEmpty(retraceBean.fundRetrace)||"0.00".equals(retraceBean.fundRetrace)){
								chartsYield.add("-0.20");
							}else {
								chartsYield.add(retraceBean.fundRetrace);
							}
							// The index value gets the same placeholder, e.g. fundRetrace "0.00"
							// and hsRetrace "-5.1" give the list ["-0.20", "-5.1"].
							if(TextUtils.isEmpty(retraceBean.hsRetrace)||"0.00".equals(retraceBean.hsRetrace)){
								chartsYield.add("-0.20");
							}else {
								chartsYield.add(retraceBean.hsRetrace);
							}
							// true puts the chart in drawdown mode with two series.
							renderChart(chartsYield, true);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						// Watchlist requests start no progress dialog, so none is closed here.
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String flag = jsonObject.optString("flag");
							String errCode = jsonObject.optString("errCode");
							// Success needs both an empty errCode and flag "S"; the icon and
							// isOpptional flip to not-in-watchlist so the next tap adds again.
							if (TextUtils.isEmpty(errCode)) {
								if ("S".equals(jsonObject.optString("flag"))) {
									start.setImageResource(R.drawable.icon_add);
									fundDetailBean.isOpptional = "N";
									Toast.makeText(activity, "删除自选成功",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// Code "0012" opens the login screen; any other code is shown
								// as-is in a toast.
								if ("0012".equals(errCode)) {
									startActivity(new Intent(activity,
											LoginActivity.class));
								} else {
									Toast.makeText(activity, errCode,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 4:
						try {
							JSONObject jsonObject = new JSONObject(baseData);
							String flag = jsonObject.optString("flag");
							String errCode = jsonObject.optString("errCode");
							// Mirrors key 3: on success the fund is marked as in the watchlist so
							// the next tap removes it.
							if (TextUtils.isEmpty(errCode)) {
								if ("S".equals(jsonObject.optString("flag"))) {
									start.setImageResource(R.drawable.icon_reduce);
									fundDetailBean.isOpptional = "Y";
									Toast.makeText(activity, "添加自选成功",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// Same error handling as key 3.
								if ("0012".equals(errCode)) {
									startActivity(new Intent(activity,
											LoginActivity.class));
								} else {
									Toast.makeText(activity, errCode,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}

		};
		return listener;
	}

	/**
	 * Shared by every request; it only closes the dialog, so a failed load shows no message and
	 * leaves the views unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	// 取消自选基金
	private void cancelOptFund(String fundCode) {
		// POST with the user's token; onClick only calls this after checking that user info is not
		// null. The reply goes to key 3.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancelOptFund"),
				params, successListener(3), errorListener);
	}

	// 添加自选基金
	private void addOptFund(String fundCode) {
		// POST like cancelOptFund, with the reply going to key 4.
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("addOptFund"),
				params, successListener(4), errorListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start: // 调用自选基金接口
				MobclickAgent.onEvent(this, "O2_o");//自选
				// Not logged in opens login; logged in with the detail not yet loaded ignores the
				// tap.
				if (App.getInstance().getUserInfo() != null) {
					if (fundDetailBean == null) {
						break;
					}
					// Direction follows the last known state: "N" adds, anything else removes.
					if ("N".equals(fundDetailBean.isOpptional)) {
						addOptFund(fundDetailBean.fundCode);
					} else {
						cancelOptFund(fundDetailBean.fundCode);
					}
				} else {
					startActivity(new Intent(activity, LoginActivity.class));
				}

				break;
			case R.id.ll_heavy_fund:
				Intent intent = new Intent(activity, FundHeavyActivity.class);
				intent.putExtra("fundCode", fundCode);
				startActivity(intent);
				break;
			case R.id.ll_company_name: // 所属公司
				Intent intent2 = new Intent(activity, FundCompanyActivity.class);
				// The company id comes from the detail response and is null until it has loaded.
				intent2.putExtra("companyId", fundComponyId);
				startActivity(intent2);
				break;
			case R.id.ll_manager:
				Intent intent3 = new Intent(activity, FundManagerActivity.class);
				intent3.putExtra("fundCode", fundCode);
				startActivity(intent3);
				break;
			case R.id.ll_value: // 基金净值
				Intent intent4 = new Intent(activity, FundValueActivity.class);
				intent4.putExtra("fundCode", fundCode);
				intent4.putExtra("flagValue", flagValue);
				startActivity(intent4);
				break;
			case R.id.ll_rate:
				MobclickAgent.onEvent(activity, "o1_m");//风险评级
				Intent intent5 = new Intent(this, RateActivity.class);
				intent5.putExtra("fundCode", fundCode);
				startActivity(intent5);
				break;
			case R.id.btn_trans: // 申购
				if ("N".equals(fundStatus)) {
					showToast("暂时无法申购");
					return;
				}
				// typeFlag "0" is merged into the existing shared cache map, or into a new one, so
				// other cached entries survive. It is written before the login check, so it is
				// present whether the user goes to login or to purchase.
				if (App.getInstance().getCacheData() != null) {// 申购
					Map<String, String> map = App.getInstance().getCacheData();
					map.put("typeFlag", "0");
					App.getInstance().setCacheData(map);
				} else {
					Map<String, String> map = new HashMap<>();
					map.put("typeFlag", "0");
					App.getInstance().setCacheData(map);
				}
				UserBean userBean = App.getInstance().getUserInfo();
				if (userBean == null) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					MobclickAgent.onEvent(activity, "o1_b");//买入
					// The purchase screen gets the code and the name from the detail response; the
					// name is null if the detail has not loaded.
					Intent intent6 = new Intent(this, TransFundActivity.class);
					intent6.putExtra("fundCode", fundCode);
					intent6.putExtra("fundName", fundName);
					startActivity(intent6);
				}
				break;
			case R.id.iv_back_operate:// 返回键
				finish();
				break;
			case R.id.iv_right_operate:// 申购
				// The title-bar button repeats the btn_trans purchase flow step for step.
				if ("N".equals(fundStatus)) {
					showToast("暂时无法申购");
					return;
				}
				if (App.getInstance().getCacheData() != null) {// 申购
					Map<String, String> map = App.getInstance().getCacheData();
					map.put("typeFlag", "0");
					App.getInstance().setCacheData(map);
				} else {
					Map<String, String> map = new HashMap<>();
					map.put("typeFlag", "0");
					App.getInstance().setCacheData(map);
				}
				if (App.getInstance().getUserInfo() == null) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					MobclickAgent.onEvent(activity, "o1_b");
					Intent intent7 = new Intent(this, TransFundActivity.class);
					intent7.putExtra("fundCode", fundCode);
					intent7.putExtra("fundName", fundName);
					startActivity(intent7);
				}
				break;
		}
	}
}
