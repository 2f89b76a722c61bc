/*
 * Shows the details of one trade record loaded from the server. init reads the "id" extra from the
 * launching intent and calls detail. detail opens a progress dialog and sends the user's token and
 * that id to the ptpTradeDetail path. Both callbacks close the dialog. On success the body is
 * first read as a JSONObject to check errCode, then mapped with Gson into RecordDetaiBean, whose
 * fields fill the text views and whose status code picks the backgrounds of two step markers.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RecordDetaiBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情
 */
@SuppressLint("NewApi")
public class TiXianRecordDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;

	private TextView tv_typeDesc;
	private TextView tv_typeDesc2;
	private TextView tv_tradeStatusDesc;
	private TextView tv_createdDate;
	private TextView tv_completeDate;
	private TextView tv_tradeAmt;
	private TextView tv_platformName;
	private TextView tv_success;

	private TextView tv_projectName;
	private TextView tv_annualInterestRate;
	private String id;
	private RecordDetaiBean recordBean;

	/**
	 * The layout must contain every id looked up in findViews, because each view found there is
	 * used later without a null check.
	 */
	@Override
	public int getMianLayout() {
		return R.layout.act_record_fanli_tixian;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

		tv_typeDesc = (TextView) findViewById(R.id.tv_typeDesc); // 收支类型
		tv_typeDesc2 = (TextView) findViewById(R.id.tv_typeDesc2); // 收支类型
		tv_tradeStatusDesc = (TextView) findViewById(R.id.tv_tradeStatusDesc);// 交易状态
		tv_createdDate = (TextView) findViewById(R.id.tv_createdDate);// 申请日期
		tv_completeDate = (TextView) findViewById(R.id.tv_completeDate);// 完成日期
		tv_tradeAmt = (TextView) findViewById(R.id.tv_tradeAmt);// 提现金额
		tv_platformName = (TextView) findViewById(R.id.tv_platformName);// 提现到
		tv_success = (TextView) findViewById(R.id.tv_success);

		tv_projectName = (TextView) findViewById(R.id.tv_projectName);// 投资项目
		tv_annualInterestRate = (TextView) findViewById(R.id.tv_annualInterestRate);// 年化利率
	}

	@Override
	public void init() {
		tv_top_title.setText("交易记录");
		// Without an intent, id stays null and is still sent as the "id" parameter.
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
		}
		// init uses the views, so findViews must have run before it; each call to init sends a new
		// request.
		detail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		// The right button gets this listener, but onClick acts only on the back view, so a tap on
		// it falls to default and does nothing.
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 交易记录详情请求
	 */
	private void detail() {
		// The dialog opens before the request is sent, and both the success and error callbacks
		// close it.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在下载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(
				this);
		// getUserInfo() must return a non-null object here, or reading token throws before any
		// request is sent.
		params.put("token",
				App.getInstance().getUserInfo().token);
		params.put("id", id);
		// The key 0 given to successListener selects the only branch that handles a response.
		httpVolleyRequest.HttpVolleyRequestString(URLs
				.getTransPath("ptpTradeDetail"), params, successListener(0),
				errorListener);
	}

	/**
	 * 错误监听
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// A network failure only closes the dialog: the views keep their layout text and no
		// message is shown.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * 正确回调
	 */
	private Response.Listener<String> successListener(final int key) {
		// key routes the response body; any key other than 0 only closes the dialog and logs the
		// body.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						// A body that is not JSON throws JSONException, which is caught below, so
						// the screen stays as laid out with the dialog closed.
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");

						// An empty or absent errCode means success. Any other code leaves the
						// screen as laid out and shows errMsg.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							RecordDetaiBean recordBean = gson.fromJson(baseData,RecordDetaiBean.class);

							tv_tradeStatusDesc.setText(recordBean.tradeStatusDesc);
							tv_typeDesc.setText(recordBean.tradeTypeDesc);
							tv_completeDate.setText(recordBean.completeDate);

							tv_createdDate.setText(recordBean.createdDate);

							tv_projectName.setText(recordBean.projectName);
							// The rate is shown as sent plus a percent sign, for example "6.5"
							// becomes "6.5%".
							tv_annualInterestRate.setText(recordBean.annualInterestRate + "%");

							tv_platformName.setText(recordBean.platformName);

							// An empty or absent amount shows "--"; otherwise, for example,
							// "100.00" is shown as "¥100.00".
							if (TextUtils.isEmpty(recordBean.tradeAmt))
								tv_tradeAmt.setText("--");
							else
								tv_tradeAmt
										.setText("¥" + recordBean.tradeAmt);

							// The three status checks are separate ifs with the literal first, so
							// a null or unknown status matches none and both markers keep their
							// layout backgrounds. Every matching code turns tv_typeDesc2 green;
							// tv_success turns gray for the first code, green for the other two,
							// and only the third code also changes its text.
							if ("0101".equals(recordBean.tradeStatus)) {
								// 提现处理中
								tv_typeDesc2
										.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success
										.setBackgroundResource(R.drawable.gray_oval_shape);
							}
							if ("0102".equals(recordBean.tradeStatus)) {
								// 提现成功
								tv_typeDesc2
										.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success
										.setBackgroundResource(R.drawable.green_oval_shape);
							}
							if ("0103".equals(recordBean.tradeStatus)) {
								// 提现失败
								tv_typeDesc2
										.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success
										.setBackgroundResource(R.drawable.green_oval_shape);
								tv_success.setText("失败");
							}
						} else {
							// activity is the context field of BaseActivity.
							AlertDialogUtils.createDialog(errMsg, activity);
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
	}
}
