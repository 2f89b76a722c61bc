/*
 * Shows one help topic: a list of articles for the sub-type passed in by the caller, a feedback
 * box, and a row that opens the phone dialer. init reads the articleSubType and title extras, then
 * helplist() requests the matching articles, while feedback() sends the trimmed text from the
 * input box. Both requests share one success listener, switched on a key (0 for feedback, 1 for
 * the list). They also share one error listener that only closes the progress dialog. Tapping an
 * article opens WebViewActivity with its url and title.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ArticleAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ArticleBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.soldazo.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容页（普通） 金融攻略普通文字内容页
 * 
 */
@SuppressLint("NewApi")
public class HelpArticleActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private EditText et_content;
	private Button btn_ok;
	private LinearLayout ll_phone;
	/**
	 * Comes from the caller's intent, for example the sub-type extra set by HelpActivity, and is
	 * sent unchanged as the helplist parameter.
	 */
	private String articleSubType; // 列表传入栏目编号
	private MyListView lv_Articles;
	ArticleAdapter adapter;
	private String title;// 标题
	private List<ArticleBean> listData = new ArrayList<ArticleBean>();

	@Override
	public int getMianLayout() {
		return R.layout.act_question3;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		lv_Articles = (MyListView) findViewById(R.id.lv_Articles);

	}

	@Override
	public void init() {
		iv_right_operate.setVisibility(View.GONE);
		articleSubType = getIntent().getStringExtra("articleSubType");
		title = getIntent().getStringExtra("title");
		tv_top_title.setText(title);
		// 关闭软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The request starts before the adapter is built. Its response handler calls
		// adapter.notifyDataSetChanged, so adapter must be assigned before any response is
		// delivered.
		helplist();
		adapter = new ArticleAdapter(listData, activity);
		lv_Articles.setAdapter(adapter);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		lv_Articles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("pageUrl", listData.get(position).articleUrl);
				intent.putExtra("title", listData.get(position).tittle);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;
		case R.id.btn_ok:
			// Stored in a field because feedback() reads it instead of taking a parameter.
			// Trimming means input made only of whitespace fails the empty check.
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈内容");
			} else {
				feedback();
			}
			break;
		}
	}

	private String content;

	// 用户反馈
	private void feedback() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在反馈意见信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is added only when user info is present; otherwise the feedback is sent with
		// content alone.
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("content", content);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(
				URLs.getTransPath("feedback"),
				params, successListener(0), errorListener);
	}

	// 帮助说明列表
	private void helplist() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleSubType", articleSubType);
		request.HttpVolleyRequestString(
				URLs.getTransPath("helplist"),
				params, successListener(1), errorListener);
	}

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// On success the box is emptied. On failure the text stays for another try
						// and errMsg is shown as a toast.
						if (TextUtils.isEmpty(errCode)) {
							et_content.setText("");
							showToast("提交成功，感谢您的反馈！");
						} else {
							showToast(errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						Gson gson = new Gson();
						// A missing or empty resultlist skips the update, so the list keeps its
						// previous rows. A present but empty array clears the list, because clear
						// runs before the size check.
						if (!TextUtils.isEmpty(jsonObject.optString("resultlist"))) {
							List<ArticleBean> datas = gson.fromJson(jsonObject.getString("resultlist"),new TypeToken<List<ArticleBean>>() 
									{}.getType());
							listData.clear();
							if (datas.size() > 0) {
								listData.addAll(datas);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	};

	/**
	 * A failure of either request leaves the list and the input box untouched.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

}
