/*
 * Shows one feedback entry and its reply, looked up by the "id" extra passed from the list screen.
 * init reads the id and calls feedbackDetail, which opens a progress dialog and posts the id plus
 * the token when a user is logged in. The JSON reply fills the time, content and reply texts and
 * loads an optional picture URL into a thumbnail. Tapping that thumbnail opens createBig, a
 * full-screen dialog that loads the same URL through the app's Volley image loader, so it depends
 * on imgUrl having been set by the reply.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.CustomNetworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FeedBackDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private View iv_back_operate;
	private Button iv_right_operate;

	private TextView tv_top_title, tv_feedbackTime, tv_feedbackContent,
			tv_replyTime, tv_replyContent;
	/**
	 * Feedback id from the "id" extra; it stays null when the intent carries none.
	 */
	private String id;
	private ImageView iv_imgUrl;
	/**
	 * Set by a successful reply; while it is empty or null, tapping the image does not open the
	 * enlarged view.
	 */
	private String imgUrl;

	@Override
	public int getMianLayout() {
		return R.layout.act_feed_detail;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_feedbackTime = (TextView) findViewById(R.id.tv_feedbackTime);
		tv_feedbackContent = (TextView) findViewById(R.id.tv_feedbackContent);
		tv_replyTime = (TextView) findViewById(R.id.tv_replyTime);
		tv_replyContent = (TextView) findViewById(R.id.tv_replyContent);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		iv_imgUrl = (ImageView) findViewById(R.id.imgUrl);
	}

	@Override
	public void init() {
		tv_top_title.setText("反馈详情");
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
		}

		// The id is read first because the request sends it as its "id" parameter.
		feedbackDetail();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_imgUrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.imgUrl:
			showToast("1231312");
			// The enlarged view opens only after the reply has supplied a non-empty URL.
			if (!TextUtils.isEmpty(imgUrl)) {
				createBig();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the POST form of the request helper; key 0 routes the reply to the detail parser below.
	 */
	private void feedbackDetail() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取数据中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("id", id);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(
				URLs.getTransPath("feedbackDetail"), params,
				successListener(0), errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Only key 0 is handled. An empty or missing errCode counts as success, because optString
	 * returns "" for absent keys.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject jsonObject;
				switch (key) {
				case 0:
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							String replyContent = jsonObject
									.optString("replyContent");
							String replyTime = jsonObject
									.optString("replyTime");
							String content = jsonObject.optString("content");
							String createdDate = jsonObject
									.optString("createdDate");
							imgUrl = jsonObject.optString("imgUrl");
							// The thumbnail is loaded with Universal Image Loader using options
							// from App.getOptions2. It is hidden when there is no URL, so it
							// cannot be tapped.
							if (!TextUtils.isEmpty(imgUrl)) {
								ImageLoader.getInstance().displayImage(
										imgUrl, iv_imgUrl,
										App.getInstance().getOptions2());
								iv_imgUrl.setVisibility(View.VISIBLE);
							} else {
								iv_imgUrl.setVisibility(View.GONE);
							}
							tv_replyTime.setText(replyTime);
							tv_feedbackTime.setText(createdDate);
							tv_feedbackContent.setText(content);

							// An empty reply shows a placeholder asking the user to check back
							// later, instead of a blank field.
							if (TextUtils.isEmpty(replyContent)) {
								tv_replyContent
										.setText("不要着急噢，示例应用马上答复您。您可以稍后查看！");
							} else {
								tv_replyContent.setText(replyContent);
							}

						} else {
							// Error code 0012 shows the login-expired dialog with an intent for
							// LoginActivity; any other code shows errMsg.
							if ("0012".equals(errCode)) {
								Intent intent = new Intent(activity,
										LoginActivity.class);
								AlertDialogUtils.createDialog("您的登录已过期,请重新登录!",
										activity, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg, activity);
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
	}

	/**
	 * Full-display dialog built from dialog_img2. Its CustomNetworkImageView loads imgUrl through
	 * App's mImageLoader, a separate loader from the one used for the thumbnail, and tapping the
	 * image dismisses the dialog.
	 */
	public void createBig() {
		final CustomDialog dialog = new CustomDialog(activity,
				R.style.Transparent, R.layout.dialog_img2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = getResources().getDisplayMetrics().heightPixels;
		;
		dialog.getWindow().setAttributes(lp);
		CustomNetworkImageView big = (CustomNetworkImageView) dialog
				.findViewById(R.id.iv_big);
		if (!TextUtils.isEmpty(imgUrl)) {
			big.setImageUrl(imgUrl, App.getInstance().mImageLoader);
		}

		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
