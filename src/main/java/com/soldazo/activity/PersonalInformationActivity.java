/*
 * Displays and edits the current user's profile: it fills the labels from the cached user info on
 * each resume, opens an editor screen for each row, replaces the avatar and signs out. Replacing
 * the avatar goes through an action sheet, the photo helper's gallery or camera flow with
 * cropping, then onActivityResult. From there updateInfo uploads the cropped image as Base64 text
 * and stores the returned user in the application. Logout sends the token and, on success, clears
 * cookies, web cache and user info, opens the login screen and has AppManager finish its
 * activities. Both requests share one error listener that only closes the progress dialog.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.BitmapHelper;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.TakePhoto;
import com.soldazo.utils.Tools;
import com.soldazo.views.ActionSheet;
import com.soldazo.views.CustomNetworkImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener {

	private View iv_back_operate;

	private TextView tv_top_title;

	private TextView tv_nickname;

	private TextView tv_idiograph;

	private TextView tv_account;

	private TextView tv_sex;

	private TextView tv_age;

	private CustomNetworkImageView head;

	private Button btn_exit;

	private LinearLayout ll_nickname;

	private LinearLayout ll_idiograph;

	private LinearLayout ll_account;

	private LinearLayout ll_sex;

	private LinearLayout ll_age;

	private LinearLayout ll_change_password;

	private RelativeLayout rl_user_logo;
	
	/**
	 * Set in updateInfo just before building the upload; onResume reads a local variable of the
	 * same name instead.
	 */
	private UserBean userBean;
	/**
	 * Base64 text of the last cropped avatar, filled in onActivityResult and read by updateInfo.
	 */
	private String userLogoImage;
	
	/**
	 * Created in init. The action sheet buttons and request code 3023 use it, so it is null until
	 * init has run.
	 */
	private TakePhoto mTakePhoto = null;
	private String mFilePath = null;
	private File uploadDir = new File(Environment.getExternalStorageDirectory().getPath()+"/LDC/photo/");

	// 错误提示监听
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public int getMianLayout() {
		return R.layout.act_personal_information;
	}

	@Override
	public void findViews() {
		iv_back_operate = (View) findViewById(R.id.iv_back_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);//用户昵称
		tv_idiograph = (TextView) findViewById(R.id.tv_idiograph);//个性签名
		tv_account = (TextView) findViewById(R.id.tv_account);//手机号码
		tv_sex = (TextView) findViewById(R.id.tv_sex);//用户性别
		tv_age = (TextView) findViewById(R.id.tv_age);//用户年龄
		head = (CustomNetworkImageView) findViewById(R.id.head);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
		ll_idiograph = (LinearLayout) findViewById(R.id.ll_idiograph);
		ll_account = (LinearLayout) findViewById(R.id.ll_account);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
		rl_user_logo = (RelativeLayout) findViewById(R.id.rl_user_logo);
	}

	@Override
	public void init() {
		tv_top_title.setText("个人信息");
		mTakePhoto = new TakePhoto(this, this);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		rl_user_logo.setOnClickListener(this);
		head.setOnClickListener(this);
		ll_nickname.setOnClickListener(this);
		ll_idiograph.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_age.setOnClickListener(this);
		ll_change_password.setOnClickListener(this);
		ll_account.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	// 设置界面数据展示
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so changes stored in the application's user info while another
		// screen was on top appear when this one returns.
		UserBean userBean=App.getInstance().getUserInfo();
		if (userBean!=null) {
			tv_nickname.setText(userBean.userName);
			tv_account.setText(Tools.getProtectedMobile(userBean.phone));
			// A signature longer than 10 characters is cut to its first 8 plus "...", so a
			// 12-character text shows 8 characters and the ellipsis. Ten or fewer characters show
			// unchanged.
			if(userBean.personalSignature.length()>10){
				tv_idiograph.setText(userBean.personalSignature.substring(0, 8)+"...");
			}else{
				tv_idiograph.setText(userBean.personalSignature);
			}
			if(!TextUtils.isEmpty(userBean.sex)){
				tv_sex.setText(userBean.sex);
			}
			// A birth year of "0" leaves the age label untouched. Otherwise the age is cal's year
			// minus birthYear, so a birth year 30 below the current one shows "30岁". parseInt
			// throws on non-numeric text, so birthYear must hold digits.
			if(!"0".equals(userBean.birthYear)){
				tv_age.setText(cal.get(Calendar.YEAR)-Integer.parseInt(userBean.birthYear) + "岁");
			}
			head.setDefaultImage(true);
			head.setImageUrl(userBean.userLogoUrl, App.getInstance().mImageLoader);
		}
	}
	/**
	 * Though declared after onResume, field initializers run when the object is built, so cal is
	 * set before any lifecycle call. It holds the time of creation, and that moment's year is used
	 * for the age.
	 */
	Calendar cal = Calendar.getInstance();
	/**
	 * 退出
	 */
	private void logout() {
		// Goes through HttpVolleyRequestStringPost and starts no progress dialog of its own.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("logout"),
				params, successListener2(), errorListener);
	}

	private Response.Listener<String> successListener2() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					// Logout completes only with an empty errCode and a logoutFlag of "S". An
					// empty errCode with any other flag does nothing. A non-empty errCode clears
					// only the stored user info and closes this screen.
					if (TextUtils.isEmpty(errCode)) {
						if ("S".equals(jsonObject.optString("logoutFlag"))) {
							// Cookies and the web view cache are cleared along with the user info,
							// so a later login starts without the old web session.
							CookieManager cookieManager = CookieManager
									.getInstance();
							cookieManager.removeAllCookie();
							cookieManager.removeSessionCookie();
							App.getInstance().clearWebViewCache();
							App.getInstance().clearUserInfo(null);
							Intent intent = new Intent(activity,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_right_left,
									R.anim.out_right_left);
							AppManager.getAppManager().finishAllActivity();
						}
					} else {
						App.getInstance().clearUserInfo(null);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nickname:
			startActivity(new Intent(this,NickNameActivity.class));
			break;
		case R.id.btn_exit:
			logout();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.rl_user_logo:
			// The photo viewer opens only when a user is cached and has a non-empty logo URL.
			// Without an avatar, tapping this area does nothing.
			if(App.getInstance().getUserInfo()!=null&&!TextUtils.isEmpty(App.getInstance().getUserInfo().userLogoUrl)){
			Intent intent=new Intent(PersonalInformationActivity.this,PhotoActivity.class);
		   	startActivity(intent);
			}
			break;
		case R.id.head:
			// The sheet theme is applied to the activity before the sheet is built. The other
			// buttons are indexed in order, so the gallery entry is index 0 and the camera entry
			// index 1, matching onOtherButtonClick.
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("从手机相册选择", "拍照")
					.setCancelableOnTouchOutside(true).setListener(this)
					.show();
			break;
		case R.id.ll_idiograph:
			startActivity(new Intent(this,PersonalSignatureActivity.class));
			break;
		case R.id.ll_account:
			Toast.makeText(this, "我的账户", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_sex:
			startActivity(new Intent(this,SexActivity.class));
			break;
		case R.id.ll_age:
			startActivity(new Intent(this,AgeActivity.class));
			break;
		case R.id.ll_change_password:
			startActivity(new Intent(this,ChangePwdActivity.class));
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			mTakePhoto.doPickPhotoFromGalleryByCrop();
			break;
		case 1:
			// Only the camera path checks that external storage is mounted; the gallery path
			// starts without that check.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				mTakePhoto.takeCropPhoto();
			} else {
				Toast.makeText(PersonalInformationActivity.this, "无法拍照，请检查SD卡 ",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
    /**
     * 清空缓存的图片文件
     */
    private void clearCachePic(){
        FileUtils.getInstance().deleteFiles(uploadDir);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. For request code 3021, a "data" extra holding the cropped
		// bitmap is shown, saved, encoded and uploaded. When there are no extras, the picked
		// image's Uri is resolved to a file and sent to cropping. Request code 3023 sends the
		// camera's file to cropping.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021:
				// 返回截取后的图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");
					mFilePath = BitmapHelper.saveBitmap2file(bitmap, 100);
					head.setImageBitmap(bitmap);
					// 转成Base64字符串
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 50 does not change the bytes produced.
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, bao);
					byte[] ba = bao.toByteArray();
					userLogoImage = Base64.encodeToString(ba, Base64.DEFAULT);
					updateInfo(); // 上传
					// This break leaves the switch, so the Uri fallback below runs only when the
					// result has no extras.
					break;
				}
				// 没有截取结果时，按所选图片的路径进行截取
				Uri originalUri = data.getData();
				String path = TakePhoto.getKITKATPath(this, originalUri);
				mTakePhoto.doCropTakePhoto(new File(path));
				break;
			case 3023:
				mTakePhoto.doCropTakePhoto(mTakePhoto.mCurrentPhotoFile);
				break;
			}
		}
	}
	
    private void updateInfo() {
    	mDialogHelper.startProgressDialog();
    	mDialogHelper.setDialogMessage("正在上传中，请稍后...");
    	// The token and the image go into one JSON object sent as the single "userJson" parameter.
    	// A JSONException here is only logged, and the request is still sent with whatever fields
    	// were added.
    	JSONObject json=new JSONObject();
    	userBean=App.getInstance().getUserInfo();
    	try {
			json.put("token", userBean.token);
			json.put("userLogoImage", userLogoImage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userJson", json.toString());
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("updateInfo"),
				params, successListener(), errorListener);
	}

	private Response.Listener<String> successListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					// The whole response body becomes a new UserBean. On success it replaces the
					// cached user, so any field the response lacks takes UserBean's default
					// afterwards.
					UserBean user = gson.fromJson(baseData,UserBean.class);
					if (TextUtils.isEmpty(errCode)) {
						App.getInstance().setUserInfo(user);
						AlertDialogUtils.createDialog("上传成功", PersonalInformationActivity.this);
					} else {
						AlertDialogUtils.createDialog(errMsg, PersonalInformationActivity.this);
					}
				} catch (JSONException e) {
					// A non-JSON body is only logged; the dialog is already closed and the cached
					// user is unchanged.
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * The last cropped avatar, kept after onActivityResult returns.
	 */
	private Bitmap bitmap;
}
