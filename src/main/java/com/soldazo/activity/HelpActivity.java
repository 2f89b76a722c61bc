/*
 * Builds a help hub: three article lists filled from one server call, plus section and topic
 * entries that open further article screens. init binds an ArticleAdapter to each of noticeData,
 * fundData and investData, then articles() posts to the articles path. The response handler
 * refills those same list objects in place and notifies the matching adapter. Tapping a list row
 * opens WebViewActivity with that article's url and title. Taps on section headers and topic
 * labels go through onClick to ArticleActivity or HelpArticleActivity with a tag or sub-type
 * extra.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ArticleAdapter;
import com.soldazo.adapter.DescAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ArticleBean;
import com.soldazo.bean.DescBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private ImageView iv_back_operate;
	private ImageView iv_right_view;
	private Button iv_right_operate;
	private TextView tv_active, tv_dingqi, tv_safe, tv_account, tv_current,
			tv_use, tv_fund;
	private MyListView lv_noticeArticles, lv_investArticles, lv_fundArticles;

	private LinearLayout ll_notice, ll_invest, ll_fund;
	DescAdapter adapter;
	ArticleAdapter noticeAdapter, investAdapter, fundAdapter;
	private List<DescBean> listData = new ArrayList<DescBean>();
	/**
	 * Each list is the exact object its adapter was built with. The response handler clears and
	 * refills it rather than replacing it, so the adapter and the item-click listeners keep
	 * reading the same data.
	 */
	private List<ArticleBean> noticeData = new ArrayList<ArticleBean>();
	private List<ArticleBean> fundData = new ArrayList<ArticleBean>();
	private List<ArticleBean> investData = new ArrayList<ArticleBean>();

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_active = (TextView) findViewById(R.id.tv_active);
		tv_dingqi = (TextView) findViewById(R.id.tv_dingqi);
		tv_safe = (TextView) findViewById(R.id.tv_safe);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_use = (TextView) findViewById(R.id.tv_use);
		tv_fund = (TextView) findViewById(R.id.tv_fund);

		lv_noticeArticles = (MyListView) findViewById(R.id.lv_noticeArticles);
		lv_investArticles = (MyListView) findViewById(R.id.lv_investArticles);
		lv_fundArticles = (MyListView) findViewById(R.id.lv_fundArticles);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		ll_fund = (LinearLayout) findViewById(R.id.ll_fund);
		ll_invest = (LinearLayout) findViewById(R.id.ll_invest);

	}

	@Override
	public void addListeners() {
		// Every control registered here leads into the single onClick switch below, which is keyed
		// by view id.
		iv_back_operate.setOnClickListener(HelpActivity.this);
		iv_right_operate.setOnClickListener(HelpActivity.this);
		tv_fund.setOnClickListener(HelpActivity.this);
		tv_active.setOnClickListener(HelpActivity.this);
		tv_dingqi.setOnClickListener(HelpActivity.this);
		ll_notice.setOnClickListener(HelpActivity.this);
		ll_fund.setOnClickListener(HelpActivity.this);
		ll_invest.setOnClickListener(HelpActivity.this);
		tv_account.setOnClickListener(HelpActivity.this);
		tv_safe.setOnClickListener(HelpActivity.this);
		tv_current.setOnClickListener(HelpActivity.this);
		tv_use.setOnClickListener(HelpActivity.this);

		// Each list gets its own item listener because each one reads a different backing list.
		lv_fundArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes fundData directly. This holds because fundData is the list
				// behind fundAdapter on this ListView.
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("pageUrl", fundData.get(position).articleUrl);
				intent.putExtra("title", fundData.get(position).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		lv_noticeArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("pageUrl", noticeData.get(position).articleUrl);
				intent.putExtra("title", noticeData.get(position).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		lv_investArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("pageUrl", investData.get(position).articleUrl);
				intent.putExtra("title", investData.get(position).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_question2;
	}

	@Override
	public void init() {
		tv_top_title.setText("金融理财攻略");
		iv_back_operate.setImageResource(R.drawable.back);
		noticeAdapter = new ArticleAdapter(noticeData, activity);
		lv_noticeArticles.setAdapter(noticeAdapter);
		fundAdapter = new ArticleAdapter(fundData, activity);
		lv_fundArticles.setAdapter(fundAdapter);
		investAdapter = new ArticleAdapter(investData, activity);
		lv_investArticles.setAdapter(investAdapter);
		// Called last so the three adapters exist before any response can call
		// notifyDataSetChanged on them.
		articles();
	}

	// 文章列表
	private void articles() {
		// No filter parameters are sent with the articles request.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("articles"), params,
				successListener(0), errorListener);
	}

	/**
	 * Returns a listener whose key chooses how the body is parsed. Only key 0 is issued in this
	 * class; any other key just closes the dialog and logs the body.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// The progress dialog is closed on every response, before parsing and whatever the
				// key.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				switch (key) {
				// 文章列表数据
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						Gson gson = new Gson();
						// An empty or missing errCode counts as success. Any other errCode leaves
						// all three lists as they were.
						if (TextUtils.isEmpty(errCode)) {
							// optString gives an empty string for a missing key, and Gson parses
							// that to null. With the size check, a missing or empty array keeps
							// the previous contents instead of blanking the list. Example: a body
							// with two fundArticles and no investArticles updates only the fund
							// list, to two rows.
							List<ArticleBean> fundArticles = gson.fromJson(
									jsonObject.optString("fundArticles"),
									new TypeToken<List<ArticleBean>>() {
									}.getType());
							if (fundArticles != null && fundArticles.size() > 0) {
								fundData.clear();
								fundData.addAll(fundArticles);
								fundAdapter.notifyDataSetChanged();
							}
							List<ArticleBean> investArticles = gson
									.fromJson(
											jsonObject
													.optString("investArticles"),
											new TypeToken<List<ArticleBean>>() {
											}.getType());
							if (investArticles != null && investArticles.size() > 0) {
								investData.clear();
								investData.addAll(investArticles);
								investAdapter.notifyDataSetChanged();
							}
							List<ArticleBean> noticeArticles = gson
									.fromJson(
											jsonObject.optString("noticeArticles"),
											new TypeToken<List<ArticleBean>>() {
											}.getType());
							if (noticeArticles != null && noticeArticles.size() > 0) {
								noticeData.clear();
								noticeData.addAll(noticeArticles);
								noticeAdapter.notifyDataSetChanged();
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
	};
	/**
	 * Shared by every request in this class. A failed request only closes the dialog, so the lists
	 * keep whatever they held.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Header taps open ArticleActivity keyed by an articleTag. Topic labels open
	 * HelpArticleActivity with a display title and an articleSubType, which that screen sends as
	 * its helplist parameter. Views with no case here, such as iv_right_operate, do nothing on
	 * click.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_notice:
			intent = new Intent(activity, ArticleActivity.class);
			intent.putExtra("articleTag", "BENMI_ARTICLE_TAG03");
			startActivity(intent);
			break;
		case R.id.ll_invest:
			intent = new Intent(activity, ArticleActivity.class);
			intent.putExtra("articleTag", "BENMI_ARTICLE_TAG01");
			startActivity(intent);
			break;
		case R.id.ll_fund:
			intent = new Intent(activity, ArticleActivity.class);
			intent.putExtra("articleTag", "BENMI_ARTICLE_TAG02");
			startActivity(intent);
			break;
		case R.id.tv_fund:
			// This title becomes the header text of HelpArticleActivity, and the sub-type chooses
			// which help list it loads.
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "基金投资");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE05");
			startActivity(intent);
			break;
		case R.id.tv_dingqi:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "定期理财");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE06");
			startActivity(intent);
			break;
		case R.id.tv_current:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "活期理财");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE07");
			startActivity(intent);
			break;
		case R.id.tv_account:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "安盈账户");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE08");
			startActivity(intent);
			break;
		case R.id.tv_safe:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "资金安全");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE09");
			startActivity(intent);
			break;
		case R.id.tv_active:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "如何使用");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE10");
			startActivity(intent);
			break;
		case R.id.tv_use:
			intent = new Intent(activity, HelpArticleActivity.class);
			intent.putExtra("title", "安盈活动");
			intent.putExtra("articleSubType", "BENMI_ARTICLE_SUB_TYPE11");
			startActivity(intent);
			break;
		}
	}
}
