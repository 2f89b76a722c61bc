/*
 * Shows a paged list of articles for one of three tags chosen by radio buttons, with
 * pull-to-refresh at both ends. The tag and page number are shared fields: tab changes and
 * pull-down reset the page to 1, and pull-up advances it, before each calls articleList.
 * articleList posts the tag and page to the server. The success listener replaces or extends
 * listData, which the adapter shares. A tap on a row opens the article's URL in WebViewActivity.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.Article2Adapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ArticleBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ArticleActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	PullToRefreshListView article_list;
	Article2Adapter adapter;
	RadioButton rb_invest;
	RadioButton rb_fund;
	RadioButton rb_notice;
	RadioGroup radiogroup;
	/**
	 * Page numbers start at 1. The page is rolled back by one when a request fails or returns an
	 * empty page, so it tracks the last page actually loaded.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * This default is replaced in init by the intent extra. getStringExtra yields null when that
	 * extra is absent.
	 */
	private String articleTag="BENMI_ARTICLE_TAG01";
	private List<ArticleBean> listData = new ArrayList<ArticleBean>();
	/**
	 * A pull-down restarts from page 1, so the response replaces the list. A pull-up requests the
	 * next page, so the response is appended.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = 1;
			articleList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNum = pageNum + 1;
			articleList();
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.act_article;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		article_list = (PullToRefreshListView) findViewById(R.id.article_list);
		rb_invest=(RadioButton) findViewById(R.id.rb_invest);
		rb_fund=(RadioButton) findViewById(R.id.rb_fund);
		rb_notice=(RadioButton) findViewById(R.id.rb_notice);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
	}

	@Override
	public void init() {
		tv_top_title.setText("金融理财攻略");
		iv_right_operate.setVisibility(View.GONE);
		if (getIntent() != null) {
			articleTag = getIntent().getStringExtra("articleTag");
		}
		// BOTH enables the pull-down and pull-up gestures, which drive the two callbacks above.
		article_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter holds the same listData instance, so mutating listData and calling
		// notifyDataSetChanged is enough to redraw.
		adapter = new Article2Adapter(listData, activity);
		article_list.setAdapter(adapter);
		// Any tag other than the two matched here, including null, falls through to checking the
		// invest button.
		if("BENMI_ARTICLE_TAG02".equals(articleTag)){
			rb_fund.setChecked(true);
		}
		else if("BENMI_ARTICLE_TAG03".equals(articleTag)){
			rb_notice.setChecked(true);
		}
		else {
			rb_invest.setChecked(true);
		}
		// The dialog is stopped by both the success and the error listener, so every request path
		// closes it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		articleList();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		article_list.setOnRefreshListener(onRefresh);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The default branch keeps the current tag but still reloads page 1.
				switch (arg1) {
				case R.id.rb_invest:
					articleTag="BENMI_ARTICLE_TAG01";
					break;
				case R.id.rb_fund:
					articleTag="BENMI_ARTICLE_TAG02";
				    break;
				case R.id.rb_notice:
					articleTag="BENMI_ARTICLE_TAG03";
					break;
				default:
					break;
				}
				// Resetting to page 1 makes the success listener clear the old tab's articles
				// before adding the new ones.
				pageNum=1;
				articleList();
			}
		});
		article_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list's header view takes position 0
				Intent intent = new Intent(activity,
						WebViewActivity.class);
				// For example, tapping the first article gives arg2 = 1, which reads listData
				// index 0.
				intent.putExtra("pageUrl", listData.get(arg2-1).articleUrl);
				intent.putExtra("title", listData.get(arg2-1).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
				
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Besides closing the dialog, this ends the refresh animation and undoes a pull-up increment.
	 * If page 3 fails, pageNum returns to 2, so the next pull-up asks for page 3 again.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
			article_list.onRefreshComplete();
			if (pageNum > 1)
				pageNum--;
		}

	};

	/**
	 * The request uses the current pageNum and articleTag at call time, so callers must set those
	 * fields first.
	 */
	private void articleList() {
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("pageNum", String.valueOf(pageNum));
		hashMap.put("pageSize", String.valueOf(pageSize));
		hashMap.put("articleTag", articleTag);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("articleList"),
				hashMap, successListener(), errorListener);
	}

	/**
	 * A new listener is built for each request. It reads pageNum when the response arrives, not
	 * when the request was sent.
	 */
	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				article_list.onRefreshComplete();
				Logger.e("TAG", "baseData==" + baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					Gson g = new Gson();
					// If resultlist is missing or empty, the list, the page number and the screen
					// stay unchanged and no toast appears.
					if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
						List<ArticleBean> datas = g.fromJson(
								jsonObject.getString("resultlist"),
								new TypeToken<List<ArticleBean>>() {
								}.getType());
						// On page 1 the old rows are cleared first, so a refresh or tab switch
						// shows only the new results.
						if (pageNum == 1) {
							listData.clear();
							adapter.notifyDataSetChanged();
						}
						if (datas != null && datas.size() > 0) {
							listData.addAll(datas);
							adapter.notifyDataSetChanged();
							if (pageNum != 1)
								adapter.notifyDataSetChanged();
						} else {
							// An empty later page means the end was passed. For example, pageNum 4
							// returning nothing drops back to 3 and shows the "no more articles"
							// toast.
							if (pageNum > 1)
								pageNum--;
							Toast.makeText(activity, "没有更多文章信息", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged. The dialog and refresh state were already
					// reset above, so the screen is not left spinning.
					e.printStackTrace();
				}
			}
		};
	}

}
