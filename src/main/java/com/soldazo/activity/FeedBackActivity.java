/*
 * Screen for writing a feedback message with an optional picture and for browsing the user's
 * earlier feedback, with a radio group switching between the two panels. Picking a picture goes
 * through an action sheet into TakePhoto. The result comes back in onActivityResult and is decoded
 * into the shared bitmap field, which drives both the preview and the submit path. On submit, the
 * text is checked and a progress dialog opens. Any bitmap is then PNG-compressed and
 * Base64-encoded on a background task into img, and feedbackSubmit sends it. Each request reply
 * goes to successListener, whose integer key picks how the JSON is read, while errorListener just
 * closes the progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.FeedAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.FeedBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.BitmapHelper;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.TakePhoto;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MenuItemClickListener so the picture action sheet reports the chosen row index to
 * onItemClick in this class.
 */
@SuppressLint("NewApi")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet2.MenuItemClickListener {
	private View iv_back_operate;
	private Button iv_right_operate;
	private ImageView iv_right_view;

	private EditText et_content;
	/**
	 * Trimmed text captured when submit is tapped; feedbackSubmit reads it later, possibly after
	 * the background encoding has finished.
	 */
	private String content;

	private ImageView iv_upload;
	private ImageView iv_x;
	/**
	 * Currently chosen picture; null means none. It decides whether tapping the thumbnail opens
	 * the picker or the full-screen preview, and whether submit encodes an image first.
	 */
	private Bitmap bitmap;
	private TakePhoto mTakePhoto = null;
	private String mFilePath = null;
	/**
	 * Photo folder under external storage; clearCachePic deletes its files through FileUtils.
	 */
	private File uploadDir = new File(Environment.getExternalStorageDirectory()
			.getPath() + "/LDC/photo/");
	File file;

	private TextView tv_top_title;
	private RadioGroup radioGroup;
	private RadioButton rb_feedback;
	private ListView lv_list;

	private FeedAdapter adapter;
	/**
	 * Backing list handed to FeedAdapter by reference, so the history reply refills it in place
	 * rather than replacing it. Its emptiness also decides whether selecting the history tab
	 * triggers a request.
	 */
	private List<FeedBean> listData = new ArrayList<FeedBean>();

	private LinearLayout ll_myfeedback;
	private LinearLayout ll_feedback;

	/**
	 * Base64 text of bitmap, filled just before submission and cleared when the picture is
	 * removed, so feedbackSubmit leaves out the img parameter.
	 */
	private String img;

	@Override
	public int getMianLayout() {
		return R.layout.act_feedback;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);

		et_content = (EditText) findViewById(R.id.et_content);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		iv_x = (ImageView) findViewById(R.id.iv_x);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_feedback = (RadioButton) findViewById(R.id.rb_feedback);
		lv_list = (ListView) findViewById(R.id.lv_list);

		ll_myfeedback = (LinearLayout) findViewById(R.id.ll_myfeedback);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
	}

	@Override
	public void init() {
		tv_top_title.setText("意见反馈");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("提交");
		mTakePhoto = new TakePhoto(this, activity);
		rb_feedback.setChecked(true);
		// The adapter holds the same listData instance, which is why later changes only need
		// notifyDataSetChanged.
		adapter = new FeedAdapter(listData, activity);
		lv_list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		iv_x.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_feedback:
					ll_myfeedback.setVisibility(View.GONE);
					ll_feedback.setVisibility(View.VISIBLE);
					iv_right_operate.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_myfeedbak:
					iv_right_operate.setVisibility(View.GONE);
					ll_myfeedback.setVisibility(View.VISIBLE);
					ll_feedback.setVisibility(View.GONE);
					// History is fetched only while the list is empty, so switching tabs reuses
					// loaded items. An empty server result leaves the list empty and causes
					// another request on the next switch.
					if (listData.size() <= 0) {
						myfeedback();
					}
					break;
				default:
					break;
				}
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,
						FeedBackDetailActivity.class);
				// The row's feedback id travels as the "id" extra, which FeedBackDetailActivity
				// reads to request that entry.
				intent.putExtra("id", listData.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upload:
			// With no picture yet, the tap offers gallery (row 0) or camera (row 1) through the
			// action sheet. Once a picture exists, the same tap shows it full screen.
			if (bitmap == null) {
				activity.setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet2 menuView = new ActionSheet2(activity);
				menuView.setCancelButtonTitle("取消");
				menuView.addItems("从手机相册选择", "拍照");
				menuView.setItemClickListener(this);
				menuView.setCancelableOnTouchMenuOutside(true);
				menuView.showMenu();
			} else {
				if (bitmap != null) {
					createBig();
				}
			}
			break;
		case R.id.iv_x:
			// The field is nulled right after recycling so that neither the preview nor the
			// encoder touches recycled pixels. img is cleared too, so a later submit carries no
			// picture.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			img = null;
			iv_upload.setImageResource(R.drawable.icon_photo);
			iv_x.setVisibility(View.GONE);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			content = et_content.getText().toString().trim();
			// Whitespace-only input is rejected, because trim runs before the emptiness check.
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈内容");
				return;
			}
			// Opened for both paths below; either successListener or errorListener closes it.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在反馈意见信息中，请稍后...");
			if (bitmap != null) {
				// 图片先转成 Base64 再随反馈一起提交
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						String reslut = "";
						if (bitmap != null) {
							ByteArrayOutputStream bao = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 40 does not change the output.
							// Compression runs in doInBackground, off the UI thread.
							bitmap.compress(Bitmap.CompressFormat.PNG, 40, bao);
							byte[] ba = bao.toByteArray();
							// DEFAULT inserts line breaks into the encoded text, and that text
							// goes into the img parameter unchanged.
							reslut = Base64.encodeToString(ba, Base64.DEFAULT);
						}
						return reslut;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Submission happens only when encoding produced text. onPostExecute runs
						// on the UI thread, so feedbackSubmit can start the request from here.
						if (!TextUtils.isEmpty(result)) {
							img = result;
							feedbackSubmit();
						}

					}

				}.execute();
			} else {
				feedbackSubmit();
			}

			break;
		case R.id.iv_right_view:
			// Without a logged-in user this opens login with request code 1; otherwise it opens
			// the feedback list screen.
			if (App.getInstance().getUserInfo() == null) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(activity, FeedBackListActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the current bitmap in a dialog stretched to the display's pixel width and height;
	 * tapping the image dismisses it. The size is changed on the window's attributes after show()
	 * and written back with setAttributes.
	 */
	public void createBig() {
		final CustomDialog dialog = new CustomDialog(activity,
				R.style.Transparent, R.layout.dialog_img);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		lp.height = getResources().getDisplayMetrics().heightPixels;
		;
		dialog.getWindow().setAttributes(lp);
		ImageView big = (ImageView) dialog.findViewById(R.id.iv_big);
		big.setImageBitmap(bitmap);
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The token is added only when a user is logged in, so an anonymous submit sends just content
	 * and an optional img. The reply is handled under key 0.
	 */
	private void feedbackSubmit() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		params.put("content", content);
		if (!TextUtils.isEmpty(img)) {
			params.put("img", img);
		}
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(
				URLs.getTransPath("feedbackSubmit"), params,
				successListener(0), errorListener);
	}

	/**
	 * Requests the user's feedback history; the reply is handled under key 2, which fills
	 * listData.
	 */
	private void myfeedback() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("myfeedback"),
				params, successListener(2), errorListener);
	}

	/**
	 * Asks whether the feedback-list icon should be highlighted; the reply is handled under key 1.
	 */
	private void showFeedBackIcon() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (App.getInstance().getUserInfo() != null) {
			params.put("token", App.getInstance().getUserInfo().token);
		}
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(
				URLs.getTransPath("showFeedBackIcon"), params,
				successListener(1), errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Builds a reply handler bound to one request kind: 0 submit, 1 icon state, 2 history. Each
	 * case treats an empty or missing errCode as success, since optString returns "" for absent
	 * keys. A body that is not valid JSON is only printed.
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
						// On success the screen closes after the toast; otherwise the server's
						// errMsg is shown in a dialog.
						if (TextUtils.isEmpty(errCode)) {
							showToast("提交成功，感谢您的反馈！");
							finish();
						} else {
							AlertDialogUtils.createDialog(errMsg, FeedBackActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// Only the exact value "Y" selects the highlighted drawable; any other
							// value, including a missing one, selects the plain one.
							if ("Y".equals(jsonObject
									.optString("showRedIcon"))) {
								iv_right_view.setImageResource(R.drawable.fkyjh);
							} else {
								iv_right_view.setImageResource(R.drawable.fkyjw);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {
							List<FeedBean> datas = gson.fromJson(
									jsonObject.optString("resultlist"),
									new TypeToken<List<FeedBean>>() {
									}.getType());
							// Gson yields null when resultlist is missing (optString gives ""),
							// and an empty array gives size 0. In both cases the items already
							// shown are kept, and the adapter is refreshed either way.
							if (datas != null && datas.size() > 0) {
								listData.clear();
								listData.addAll(datas);
							}
							adapter.notifyDataSetChanged();
						} else {
							// Error code 0012 shows the login-expired dialog carrying an intent
							// for LoginActivity; any other code shows errMsg.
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

	@Override
	public void onItemClick(int itemPosition) {
		// Row indexes follow the order given to addItems: 0 is the album entry, 1 the camera
		// entry.
		switch (itemPosition) {
		case 0:
			mTakePhoto.doPickPhotoFromGallery();
			break;
		case 1:
			// The camera is offered only when external storage is mounted; otherwise a toast
			// explains and nothing is launched.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mTakePhoto.takeCropPhoto();
			} else {
				Toast.makeText(activity, "无法拍照，请检查SD卡 ", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		}
	}

	private void clearCachePic() {
		FileUtils.getInstance().deleteFiles(uploadDir);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled pick, leave the current picture and
		// the remove button unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3021:
				// A bitmap in the "data" extra is used directly. When it is absent, or there are
				// no extras at all, the returned Uri is turned into a path with
				// TakePhoto.getKITKATPath and decoded with the screen width in pixels passed as
				// the size target.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					if (bitmap == null) {
						Uri uri = data.getData();
						String kitkatPath = TakePhoto.getKITKATPath(activity,
								uri);
						bitmap = BitmapHelper
								.decodeSampledBitmapFromResource(
										kitkatPath,
										activity.getResources()
												.getDisplayMetrics().widthPixels);
					}
				} else {
					Uri originalUri = data.getData();
					String originnalPath = TakePhoto.getKITKATPath(activity,
							originalUri);
					bitmap = BitmapHelper
							.decodeSampledBitmapFromResource(
									originnalPath,
									activity.getResources().getDisplayMetrics().widthPixels);
				}
				iv_upload.setImageBitmap(bitmap);
				break;
			case 3023:
				// 相机的
				String takePhotoPath = mTakePhoto.mCurrentPhotoFile.getPath();
				bitmap = BitmapHelper.decodeSampledBitmapFromResource(
						takePhotoPath, activity.getResources()
								.getDisplayMetrics().widthPixels);
				iv_upload.setImageBitmap(bitmap);
				break;
			}
			// Shown for every OK result, including request codes that neither case above handles.
			iv_x.setVisibility(View.VISIBLE);
		}
	}

}
