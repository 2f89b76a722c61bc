/*
 * Runs a risk-assessment questionnaire. On start it fetches the question set and shows either the
 * user's earlier result or a panel for starting the test. It then shows one question at a time,
 * and each answer tap records that answer's score and advances. After the last question the scores
 * are summed and posted, and the reply fills the result panel. The item-click handler, back button
 * and retest button all share page, listData, listBeans and grades, so they rely on listBeans
 * having been loaded by the topics response first.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.RiskAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.AnswerBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "NewApi" })
public class RiskActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title,tv_title,tv_riskName,tv_riskDesc;
	private View iv_back_operate;
	private Button iv_right_operate,next,next_agin;
	private RadioGroup rb_tag;
	private RadioButton rb;
	private ListView risk_list;
	private RiskAdapter adapter;
	// The adapter holds this same list instance, so it is cleared and refilled with the current
	// question's answers instead of being reassigned; reassigning would leave the adapter showing
	// stale data.
	private List<AnswerBean> listData=new ArrayList<AnswerBean>();
	// One entry per question, each carrying its answers in answerBeans; null until the topics
	// response has been parsed.
	private List<AnswerBean> listBeans;
	// Score chosen for each question index, ten slots; every slot is added into grade at
	// submission, and unanswered slots contribute 0 only if never set.
	private int []  grades =  new int[10];
	private LinearLayout ll_risk_agin,ll_risk,ll_risk_reslut;
	private ScrollView scrollview;
	// page is the index of the question on screen; grade is the running total sent to the server,
	// reset only by the retest button.
	private int  page = 0 ,grade = 0;
	public int getMianLayout() {
		return R.layout.act_risk;
	}

	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		next = (Button) findViewById(R.id.next);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_riskName = (TextView) findViewById(R.id.tv_riskName);
		tv_riskDesc = (TextView) findViewById(R.id.tv_riskDesc);
		rb_tag = (RadioGroup) findViewById(R.id.rb_tag);
		risk_list = (ListView) findViewById(R.id.risk_list);
		ll_risk_agin = (LinearLayout) findViewById(R.id.ll_risk_agin);
		ll_risk = (LinearLayout) findViewById(R.id.ll_risk);
		ll_risk_reslut = (LinearLayout) findViewById(R.id.ll_risk_reslut);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		next_agin = (Button) findViewById(R.id.next_agin);
		adapter = new RiskAdapter(listData, this);
		risk_list.setAdapter(adapter);
		// The radio group marks progress: its child at index page is checked for the current
		// question, here the first.
		rb = (RadioButton) rb_tag.getChildAt(page);
		rb.setChecked(true);
	}

	public void init() {
		tv_top_title.setText("风险评测");
		iv_right_operate.setText("重测");
		getRiskTopics();
		MobclickAgent.onEvent(activity, "f3_e");
	}

	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		next.setOnClickListener(this);
		next_agin.setOnClickListener(this);
		risk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setStates(listBeans.size());
				if (page < listBeans.size()) {
					rb = (RadioButton) rb_tag.getChildAt(page);
					// Stores the tapped answer's position on the question's radio button so the
					// back button can restore that selection later.
					rb.setTag(position);
					// The answer's grade string is parsed as an int, so a non-numeric grade from
					// the server throws NumberFormatException here.
					grades[page] = Integer.parseInt(listData.get(position).grade);
				}
				page++;
				// With 5 questions, answering the fifth moves page from 4 to 5, which equals the
				// size, so the total is submitted and the method returns without loading another
				// question.
				if (page == listBeans.size()) {
					// Adds every slot onto grade rather than assigning, e.g. scores 2, 3 and 1
					// with the rest 0 give 6 when grade starts at 0.
					for (int i = 0; i < grades.length; i++) {
						grade = grade + grades[i];
					}
					submitGrade();
					return;
				}
				// The back button is only shown once the user is past the first question.
				if (page == 0) {
					next.setVisibility(View.GONE);
				}else {
					next.setVisibility(View.VISIBLE);
				}
				if (page < listBeans.size()) {
					rb = (RadioButton) rb_tag.getChildAt(page);
					rb.setChecked(true);
					listData.clear();
					listData.addAll(listBeans.get(page).answerBeans);
					tv_title.setText(listBeans.get(page).tagName+". "+listBeans.get(page).topicDesc);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.next:
			// Back steps to the previous question and reselects the answer recorded in its radio
			// button tag; the button is hidden on the first question, so page stays non-negative.
			page--;
			if (page == 0) {
				next.setVisibility(View.GONE);
			}else {
				next.setVisibility(View.VISIBLE);
			}
			rb = (RadioButton) rb_tag.getChildAt(page);
			rb.setChecked(true);
			// Unboxing the tag assumes this question was answered going forward; an untagged
			// button would give null here.
			int tag = (Integer) rb.getTag();
			adapter.setStates(tag);
			listData.clear();
			listData.addAll(listBeans.get(page).answerBeans);
			tv_title.setText(listBeans.get(page).tagName+". "+listBeans.get(page).topicDesc);
			adapter.notifyDataSetChanged();
			break;
		case R.id.next_agin:
			// Leaves the intro/result scroll view and opens the questionnaire panel at whatever
			// page is current.
			scrollview.setVisibility(View.GONE);
			ll_risk.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_right_operate:
			//重新评测 ---跳转到第一道题
			scrollview.setVisibility(View.GONE);
			ll_risk.setVisibility(View.VISIBLE);
			// Retest resets the total and page; grades entries are overwritten as each question is
			// answered again.
			grade = 0;
			page = 0;
			next.setVisibility(View.GONE);
			rb = (RadioButton) rb_tag.getChildAt(page);
			rb.setChecked(true);
			listData.clear();
			listData.addAll(listBeans.get(page).answerBeans);
			tv_title.setText(listBeans.get(page).tagName+". "+listBeans.get(page).topicDesc);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	// Shared by both requests; on failure it only dismisses the progress dialog and shows no
	// message.
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	// 查询风险测评题
	private void getRiskTopics() {
		// Requests the question set with the user's token; the reply is handled under key 0.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取信息中，请稍后...");
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("getRiskTopics"), map, successListener(0), errorListener);
	}

	// 提交风险测评结果
	private void submitGrade() {
		// Posts the summed grade with the token; the reply is handled under key 1.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在提交风险评测中，请稍后...");
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("token", App.getInstance().getUserInfo().token);
		map.put("grade", String.valueOf(grade));
        HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("submitGrade"), map, successListener(1), errorListener);
	}

	//获取数据监听
	private Response.Listener<String> successListener(final int key) {
		// key selects how the reply is read: 0 for the question set, 1 for the submission result;
		// both dismiss the progress dialog first.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						String errCode=jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means success; "0012" means the login expired and the
						// dialog leads to LoginActivity, any other code shows errMsg.
						if (TextUtils.isEmpty(errCode)) {
							String isRiskAssess = jsonObject.optString("isRiskAssess");
							String riskName = jsonObject.optString("riskName");
							String riskDesc = jsonObject.optString("riskDesc");
							// "Y" means a result already exists, so it is shown with the retest
							// button; otherwise the start panel is shown and retest is hidden.
							if ("Y".equals(isRiskAssess)) {
								//为Y表示 已经做过评测了
								ll_risk_reslut.setVisibility(View.VISIBLE);
								iv_right_operate.setVisibility(View.VISIBLE);
								ll_risk.setVisibility(View.GONE);
								ll_risk_agin.setVisibility(View.GONE);
								scrollview.setVisibility(View.VISIBLE);
								tv_riskName.setText(riskName);
								tv_riskDesc.setText(riskDesc);
							}else {
								ll_risk.setVisibility(View.GONE);
								ll_risk_agin.setVisibility(View.VISIBLE);
								iv_right_operate.setVisibility(View.GONE);
								ll_risk_reslut.setVisibility(View.GONE);
								scrollview.setVisibility(View.VISIBLE);
							}
							// The questions are loaded in both cases so that both the start button
							// and retest can open the questionnaire.
							listBeans = getList(jsonObject.optString("resultList"));
							tv_title.setText(listBeans.get(page).tagName+". "+listBeans.get(page).topicDesc);
							listData.addAll(listBeans.get(page).answerBeans);
							adapter.notifyDataSetChanged();
							// Hides the radio button just past the last question, e.g. with 5
							// questions child 5 is hidden; this assumes the group has more
							// children than questions.
							rb_tag.getChildAt(listBeans.size()).setVisibility(View.GONE);
						}else {
							if ("0012".equals(errCode)) {
								//重新登录
								Intent intent = new Intent(RiskActivity.this, LoginActivity.class);
								AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", RiskActivity.this,intent);
							}else {
								AlertDialogUtils.createDialog(errMsg, RiskActivity.this);
							}
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the progress dialog was already
						// dismissed above.
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						String errCode=jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// The server returns the computed risk type, which replaces the
							// questionnaire with the result panel and enables retest.
							String riskName = jsonObject.optString("riskName");
							String riskDesc = jsonObject.optString("riskDesc");
							tv_riskName.setText(riskName);
							tv_riskDesc.setText(riskDesc);
							ll_risk_reslut.setVisibility(View.VISIBLE);
							iv_right_operate.setVisibility(View.VISIBLE);
							ll_risk.setVisibility(View.GONE);
							ll_risk_agin.setVisibility(View.GONE);
							scrollview.setVisibility(View.VISIBLE);
						} else {
							if ("0012".equals(errCode)) {
								//重新登录
								Intent intent = new Intent(RiskActivity.this, LoginActivity.class);
								AlertDialogUtils.createDialog("您的登录已过期,请重新登录!", RiskActivity.this,intent);
							}else {
								AlertDialogUtils.createDialog(errMsg, RiskActivity.this);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}


	// Parses resultList into questions, each with its answerList parsed into answerBeans using the
	// same AnswerBean type; getString throws on a missing key, and the catch returns only the
	// questions fully parsed before the failure.
	private List<AnswerBean> getList(String json){
		List<AnswerBean> listBeans = new ArrayList<AnswerBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
				AnswerBean answerBean = new AnswerBean();
				answerBean.grade = jsonObject.getString("grade");
				answerBean.levelNo = jsonObject.getString("levelNo");
				answerBean.tagName = jsonObject.getString("tagName");
				answerBean.topicDesc = jsonObject.getString("topicDesc");
				
				JSONArray jArray = new JSONArray(jsonObject.getString("answerList"));
				List<AnswerBean> listBeans2 = new ArrayList<AnswerBean>();
				for (int j = 0; j < jArray.length(); j++) {
					JSONObject jsonObject2 = new JSONObject(jArray.getString(j));
					AnswerBean answerBean2 = new AnswerBean();
					answerBean2.grade = jsonObject2.getString("grade");
					answerBean2.levelNo = jsonObject2.getString("levelNo");
					answerBean2.tagName = jsonObject2.getString("tagName");
					answerBean2.topicDesc = jsonObject2.getString("topicDesc");
					listBeans2.add(answerBean2);
				}
				answerBean.answerBeans = listBeans2;
				listBeans.add(answerBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBeans;
	}
}
