/*
 * Builds a recommendations screen. It finds its views, attaches list and grid adapters, then loads
 * one combined recommendation response over Volley and spreads its sections across the screen.
 * Three article sections become rotating one-line tickers in ViewFlippers and a fourth fills a
 * list, while current-product, P2P and topic sections refill the lists behind the adapters.
 * initView must run before initData and initListener, which use the views it finds, and the
 * adapters from initData must exist before the response arrives, because the handler notifies
 * them. Clicks open detail, web or pop-up screens, log analytics events, or show an interest
 * calculator dialog.
 */
package com.soldazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.ArticleActivity;
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.PTPDetailActivity;
import com.soldazo.activity.PopWindoActivity;
import com.soldazo.activity.TuiJianDetailActivity;
import com.soldazo.activity.WebViewActivity;
import com.soldazo.adapter.ArticleAdapter;
import com.soldazo.adapter.DingQiAdapter;
import com.soldazo.adapter.FundTopicAdapter;
import com.soldazo.adapter.InVestAdapter;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.ArticleBean;
import com.soldazo.bean.CurrentBean;
import com.soldazo.bean.FundTopicBean;
import com.soldazo.bean.Product2Bean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;
import com.soldazo.views.MyGridView;
import com.soldazo.views.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for mianView, activity, mDialogHelper and fragmentListener, and handles
 * its own clicks through the switch in onClick.
 */
public class TwoFragment extends BaseFragment implements View.OnClickListener {
	ScrollView scrollView;
	private ImageView iv_back_operate;
	ViewFlipper viewfli;
	private TextView tv_top_title, tv_gupiao, tv_hunhe, tv_zaiquan;
	private TextView benIndex, puchaseNum;
	/**
	 * P2P products from ptpRecommend.dtlList; the adapter shows them and the item click indexes
	 * them by row position, so order must match.
	 */
	private List<Product2Bean> listData = new ArrayList<Product2Bean>();
	/**
	 * Rows of fundReportArticle, read by position in the matching item click.
	 */
	private List<ArticleBean> fundData = new ArrayList<ArticleBean>();
	/**
	 * Rows of fundHotestTopic, indexed by position when a row is clicked.
	 */
	private List<FundTopicBean> topicData = new ArrayList<FundTopicBean>();
	/**
	 * Cells of fundInvestTopic for the grid, indexed by position when a cell is clicked.
	 */
	private List<FundTopicBean> investData = new ArrayList<FundTopicBean>();
	MyListView lv_ptpRecommend;
	ViewFlipper vf_fundInvestArticle;
	ViewFlipper vf_ptpArticle;
	MyListView lv_fundReportArticle;
	MyListView lv_fundHotestTopic;
	MyGridView gd_fundInvestTopic;
	private TextView ptp_puchaseNum, productName, sevenDayYield;
	private TextView netYield;
	RelativeLayout rl_current;
	private LinearLayout ll_current, ll_fund, ll_invest;

	InVestAdapter investAdapter;
	ArticleAdapter fundAdapter;
	FundTopicAdapter fundTopicAdapter;
	DingQiAdapter dingQiAdapter;
	/**
	 * Current-product entries from currentRecommend.dtlList; only element 0 is ever shown or
	 * opened.
	 */
	List<CurrentBean> currentData = new ArrayList<CurrentBean>();

	Button btn_invest;

	@Override
	public int getMianLayout() {
		return R.layout.act_tuijian;
	}

	@Override
	public void initView() {
		// Every lookup goes through mianView, so it must already hold the inflated layout.
		iv_back_operate = (ImageView) mianView
				.findViewById(R.id.iv_back_operate);
		tv_top_title = (TextView) mianView.findViewById(R.id.tv_top_title);
		tv_gupiao = (TextView) mianView.findViewById(R.id.tv_gupiao);
		tv_hunhe = (TextView) mianView.findViewById(R.id.tv_hunhe);
		tv_zaiquan = (TextView) mianView.findViewById(R.id.tv_zaiquan);

		benIndex = (TextView) mianView.findViewById(R.id.benIndex);
		puchaseNum = (TextView) mianView.findViewById(R.id.puchaseNum);
		netYield = (TextView) mianView.findViewById(R.id.netYield);
		sevenDayYield = (TextView) mianView.findViewById(R.id.sevenDayYield);
		productName = (TextView) mianView.findViewById(R.id.productName);
		ptp_puchaseNum = (TextView) mianView.findViewById(R.id.ptp_puchaseNum);

		viewfli = (ViewFlipper) mianView.findViewById(R.id.viewFil);

		vf_fundInvestArticle = (ViewFlipper) mianView
				.findViewById(R.id.vf_fundInvestArticle);
		vf_ptpArticle = (ViewFlipper) mianView.findViewById(R.id.vf_ptpArticle);
		lv_ptpRecommend = (MyListView) mianView
				.findViewById(R.id.lv_ptpRecommend);
		lv_fundReportArticle = (MyListView) mianView
				.findViewById(R.id.lv_fundReportArticle);
		lv_fundHotestTopic = (MyListView) mianView
				.findViewById(R.id.lv_fundHotestTopic);
		gd_fundInvestTopic = (MyGridView) mianView
				.findViewById(R.id.gd_fundInvestTopic);
		scrollView = (ScrollView) mianView.findViewById(R.id.scrollView);
		rl_current = (RelativeLayout) mianView.findViewById(R.id.rl_current);
		ll_fund = (LinearLayout) mianView.findViewById(R.id.ll_fund);
		ll_current = (LinearLayout) mianView.findViewById(R.id.ll_current);
		ll_invest = (LinearLayout) mianView.findViewById(R.id.ll_invest);
		btn_invest = (Button) mianView.findViewById(R.id.btn_invest);
	}

	/**
	 * Appends one ticker TextView per article to the flipper; existing children are not removed,
	 * so each call adds to what is there.
	 */
	private void init(ViewFlipper viewData, final List<ArticleBean> listData) {
		List<TextView> viewList = getData(listData);
		int size = viewList.size();
		for (int i = 0; i < size; i++) {
			viewData.addView(viewList.get(i));
		}
		// With one article the flipper shows it without animation; rotation starts only for two or
		// more.
		if (listData.size() > 1) {
			viewData.setInAnimation(activity, R.anim.push_up_out);
			viewData.setOutAnimation(activity, R.anim.push_up_in);
			viewData.startFlipping();
		}
	}

	/**
	 * Builds a single-line, ellipsized blue TextView for each article title, in list order.
	 */
	private List<TextView> getData(final List<ArticleBean> listData) {
		List<TextView> viewData = new ArrayList<TextView>();
		for (int i = 0; i < listData.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setText(listData.get(i).tittle);
			tv.setTextColor(activity.getResources()
					.getColor(R.color.tv_blue));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			viewData.add(tv);

			// The index is stored as a tag so the shared click logic can find which article was
			// tapped; e.g. the third view carries tag 2 and opens listData.get(2).
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int ps = ((Integer) v.getTag()).intValue();
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("pageUrl", listData.get(ps).articleUrl);
					intent.putExtra("title", listData.get(ps).tittle);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			});
		}
		return viewData;
	}

	@Override
	public void initData() {
		// Creates each adapter over its backing list before the request is sent, so the response
		// handler can refill the lists and notify them.
		iv_back_operate.setImageResource(R.drawable.chlm);
		tv_top_title.setText("热门");
		dingQiAdapter = new DingQiAdapter(listData, activity);
		lv_ptpRecommend.setAdapter(dingQiAdapter);

		fundAdapter = new ArticleAdapter(fundData, activity);
		lv_fundReportArticle.setAdapter(fundAdapter);

		fundTopicAdapter = new FundTopicAdapter(topicData, activity);
		lv_fundHotestTopic.setAdapter(fundTopicAdapter);

		investAdapter = new InVestAdapter(investData, activity);
		gd_fundInvestTopic.setAdapter(investAdapter);
		// Issued last, after all adapters exist.
		recommnedInfo();
	}

	@Override
	public void initListener() {
		iv_back_operate.setOnClickListener(this);
		tv_gupiao.setOnClickListener(this);
		rl_current.setOnClickListener(this);
		ll_fund.setOnClickListener(this);
		btn_invest.setOnClickListener(this);
		ll_current.setOnClickListener(this);
		ll_invest.setOnClickListener(this);

		lv_ptpRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				// The P2P rows are numbered from 2 because the current product above them logs
				// "hot_list1"; row 0 logs "hot_list2".
				MobclickAgent.onEvent(activity, "hot_list" + (position + 2));
				Intent intent = new Intent(activity, PTPDetailActivity.class);
				intent.putExtra("projectId", listData.get(position).projectId);
				startActivity(intent);
			}
		});

		gd_fundInvestTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				// Event names start at 1, so the first grid cell logs "hot_ji1".
				MobclickAgent.onEvent(activity, "hot_ji" + (position + 1));
				Intent intent = new Intent(activity, TuiJianDetailActivity.class);
				intent.putExtra("id", investData.get(position).id);
				startActivity(intent);
			}
		});

		lv_fundHotestTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				MobclickAgent.onEvent(activity, "hot_banner" + (position + 1));
				Intent intent = new Intent(activity, TuiJianDetailActivity.class);
				intent.putExtra("id", topicData.get(position).id);
				startActivity(intent);
			}
		});

		lv_fundReportArticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				// Sends the same three extras as a ticker click, so report rows and tickers open
				// the web screen the same way.
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("pageUrl", fundData.get(position).articleUrl);
				intent.putExtra("title", fundData.get(position).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows a dialog that computes interest from an amount, a term in months and a yearly rate in
	 * percent; nothing is computed until ok is pressed.
	 */
	public void createDelSelectDialog(final Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx,
				R.style.custom_dialog_style, R.layout.ok_jisuan_dialog);
		// Either a tap outside or the back key closes the dialog, besides the cancel image.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		Button ok = (Button) dialog.findViewById(R.id.ok);
		ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
		final EditTextWithClear et_moneny = (EditTextWithClear) dialog
				.findViewById(R.id.et_moneny);
		final EditTextWithClear et_month = (EditTextWithClear) dialog
				.findViewById(R.id.et_month);
		final EditTextWithClear et_yeild = (EditTextWithClear) dialog
				.findViewById(R.id.et_yeild);

		final TextView total = (TextView) dialog.findViewById(R.id.total);
		final TextView num = (TextView) dialog.findViewById(R.id.num);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String money = et_moneny.getText().toString();
				String month = et_month.getText().toString();
				String yeild = et_yeild.getText().toString();
				// If any field is empty or not a number, such as a lone ".", the previous result
				// stays on screen.
				if (TextUtils.isEmpty(money) || TextUtils.isEmpty(month)
						|| TextUtils.isEmpty(yeild))
					return;
				double result;
				try {
					// Monthly share of a percent rate; e.g. 10000, 6 and 8 give 10000*6*8/12/100 =
					// 400.
					result = Double.valueOf(money) * Double.valueOf(month)
							* Double.valueOf(yeild) / 12 / 100;
				} catch (NumberFormatException e) {
					return;
				}
				total.setText(Tools.customFormat(String.valueOf(result)));
				// The rate already parsed above, so this cannot throw; e.g. 8/0.35 = 22.86 rounds
				// up to 23.0, shown with the decimal because Math.ceil returns a double.
				num.setText("最高是" + Math.ceil(Double.valueOf(yeild) / 0.35)
						+ "倍");
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Only views registered in initListener reach here.
		switch (v.getId()) {
		case R.id.tv_gupiao:
			startActivity(new Intent(activity, TuiJianDetailActivity.class));
			break;
		case R.id.iv_back_operate:
			// Passes the fixed code 5 to the listener supplied by the base class.
			fragmentListener.onClickListener(5);
			break;
		case R.id.rl_current:
			MobclickAgent.onEvent(activity, "hot_list1");
			// With no current data yet, the event is still logged but nothing opens.
			if (currentData.size() > 0) {
				CurrentBean bean = currentData.get(0);
				// Type "F" opens the fund screen keyed by product code; any other type, null
				// included, opens the other detail screen keyed by id.
				if ("F".equals(bean.productType)) {
					Intent intent = new Intent(activity,
							FundDetailActivity.class);
					intent.putExtra("fundCode", bean.productCode);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity,
							CurrentBaoDetailActivity.class);
					intent.putExtra("id", bean.id);
					startActivity(intent);
				}

			}
			break;
		case R.id.ll_fund:
			Intent fundIntent = new Intent(activity, ArticleActivity.class);
			// The tag string selects which article set ArticleActivity shows.
			fundIntent.putExtra("articleTag", "BENMI_ARTICLE_TAG02");
			startActivity(fundIntent);
			break;
		case R.id.ll_current:
			// The pop-up screen only receives a fixed title and description to display.
			Intent currentIntent = new Intent(activity, PopWindoActivity.class);
			currentIntent.putExtra("title", "星云活期指数");
			currentIntent
					.putExtra(
							"desc",
							"　　星云活期指数是星云金融通过大数据计算出的目前活期理财利率的一个阀值，代表目前金融行业中活期利率的推荐值；低于这个值的我们认为利率偏低，高于这个值的可能存在部分风险。");
			startActivity(currentIntent);
			break;
		case R.id.ll_invest:
			Intent investIntent = new Intent(activity, PopWindoActivity.class);
			investIntent.putExtra("title", "P2P收益指数");
			investIntent
					.putExtra(
							"desc",
							"　　P2P收益指数是星云金融通过大数据计算出的目前P2P市场的年化收益的阀值，代表目前金融市场中P2P的正常年化利率，低于这个值我们认为利率偏低，高于这个值可能存在一定的风险，P2P理财中，风险的把控非常重要。");
			startActivity(investIntent);
			break;
		case R.id.btn_invest:
			MobclickAgent.onEvent(activity, "hot_c");
			// Logs first, then builds a fresh dialog on each press.
			createDelSelectDialog(activity);
			break;
		}
	}

	/**
	 * On a network failure it only hides the progress dialog; the screen keeps whatever it showed
	 * before.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 推荐信息 包括了最热文章，理财推荐等信息
	 */
	private void recommnedInfo() {
		// The progress dialog is hidden again by the success or error listener.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		// The request sends no parameters; the named transaction alone selects the data.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(
				activity);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("recommnedInfo"), params,
				successListener(0), errorListener);

	}

	@SuppressLint("NewApi")
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// A non-empty errCode skips all updates; the dialog is still hidden after
						// the try block.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							// optString yields an empty string for a missing key, which Gson turns
							// into null, hence the null and size checks before building a ticker.
							List<ArticleBean> currentArticle = gson.fromJson(
									jsonObject.optString("currentArticle"),
									new TypeToken<List<ArticleBean>>() {
									}.getType());
							if (currentArticle != null && currentArticle.size() > 0)
								init(viewfli, currentArticle);

							List<ArticleBean> ptpArticle = gson.fromJson(
									jsonObject.optString("ptpArticle"),
									new TypeToken<List<ArticleBean>>() {
									}.getType());
							if (ptpArticle != null && ptpArticle.size() > 0)
								init(vf_ptpArticle, ptpArticle);

							List<ArticleBean> fundInvestArticle = gson.fromJson(
									jsonObject.optString("fundInvestArticle"),
									new TypeToken<List<ArticleBean>>() {
									}.getType());
							if (fundInvestArticle != null && fundInvestArticle.size() > 0)
								init(vf_fundInvestArticle, fundInvestArticle);

							List<ArticleBean> fundReportArticle = gson
									.fromJson(
											jsonObject
													.optString("fundReportArticle"),
											new TypeToken<List<ArticleBean>>() {
											}.getType());
							if (fundReportArticle != null && fundReportArticle.size() > 0) {
								// Cleared and refilled in place, then the adapter built from it is
								// notified; an empty or missing section keeps the old rows.
								fundData.clear();
								fundData.addAll(fundReportArticle);
								fundAdapter.notifyDataSetChanged();
							}

							// getJSONObject throws when the section is missing, so the catch skips
							// the rest of the updates.
							JSONObject currentRecommend = jsonObject
									.getJSONObject("currentRecommend");
							List<CurrentBean> currentDtlList = gson.fromJson(
									currentRecommend.optString("dtlList"),
									new TypeToken<List<CurrentBean>>() {
									}.getType());
							// Replaced on every response, so rl_current clicks always use the
							// latest first entry.
							currentData.clear();
							currentData.addAll(currentDtlList);
							benIndex.setText(currentRecommend
									.optString("benIndex")
									+ "%");
							puchaseNum.setText(currentRecommend
									.optString("puchaseNum"));
							// The get(0) calls below need at least one entry. An empty dtlList
							// leaves these three fields as they were and goes on to the P2P
							// recommendation and the topics.
							JSONArray jsonArray = new JSONArray(currentRecommend
									.getString("dtlList"));
							// Checks the raw array, reparsed from dtlList, rather than the Gson
							// list.
							if (jsonArray.optJSONObject(0) != null) {
								netYield.setText("投资1万每天可获得"
										+ currentData.get(0).netYield + "元收益");
								sevenDayYield.setText(currentData.get(0).sevenDayYield
										+ "%");
								productName.setText(currentData.get(0).productName);
							}

							JSONObject ptpRecommend = jsonObject
									.getJSONObject("ptpRecommend");
							ptp_puchaseNum.setText(ptpRecommend
									.optString("puchaseNum"));
							// The local name shadows the field, so the field is reached through
							// TwoFragment.this below.
							List<Product2Bean> listData = gson.fromJson(
									ptpRecommend.optString("dtlList"),
									new TypeToken<List<Product2Bean>>() {
									}.getType());
							TwoFragment.this.listData.clear();
							TwoFragment.this.listData.addAll(listData);
							dingQiAdapter.notifyDataSetChanged();

							List<FundTopicBean> fundHotestTopic = gson
									.fromJson(
											jsonObject
													.optString("fundHotestTopic"),
											new TypeToken<List<FundTopicBean>>() {
											}.getType());
							// Cleared even when the section is missing, so the list then becomes
							// empty rather than stale.
							TwoFragment.this.topicData.clear();
							if (fundHotestTopic != null)
								TwoFragment.this.topicData.addAll(fundHotestTopic);
							fundTopicAdapter.notifyDataSetChanged();

							List<FundTopicBean> fundInvestTopic = gson
									.fromJson(
											jsonObject
													.optString("fundInvestTopic"),
											new TypeToken<List<FundTopicBean>>() {
											}.getType());
							// Same as the topic list: a missing section empties the grid.
							TwoFragment.this.investData.clear();
							if (fundInvestTopic != null)
								TwoFragment.this.investData.addAll(fundInvestTopic);
							investAdapter.notifyDataSetChanged();

							// Posting defers the scroll until after this callback returns, so it
							// runs after the updates it has just queued and leaves the screen at
							// its top.
							lv_fundReportArticle.post(new Runnable() {

								@Override
								public void run() {
									scrollView.scrollTo(0, 0);
								}
							});
							mDialogHelper.stopProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached on every path through case 0, including a non-empty errCode and a
					// JSONException, so the progress dialog is hidden.
					mDialogHelper.stopProgressDialog();
					break;

				}
			}
		};
	}
}
