/*
 * Completes sign-up for the phone number passed in the "phone" extra. The user enters a nickname,
 * the password twice and an optional invitation code, picks a birth date on a wheel dialog, and
 * may add an avatar from the gallery or camera. The date wheels and their listeners share the
 * calendar field, and the dialog's OK button turns it into investmentDate. The avatar flow runs
 * through TakePhoto and onActivityResult and leaves a Base64 string in logoImage. userRegister
 * validates the form and posts it; on success the listener stores the user, sets the push alias
 * and tags, and opens MainActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.BitmapHelper;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.NetPictureUtils;
import com.soldazo.utils.TakePhoto;
import com.soldazo.utils.Tools;
import com.soldazo.views.ActionSheet;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener{
	private TextView tv_top_title,tv_date;
	/**
	 * After createDateDialog runs, these hold wheel indices (year minus 1900, zero-based month,
	 * day minus 1); findViews first fills them with raw calendar values, which are overwritten
	 * before the wheels are positioned.
	 */
	int year,month,day;
	private View iv_back_operate;
	private ImageView user_img;
	private Bitmap bitmap;
	private EditTextWithClear et_nick,et_pwd,et_invitationCode,et_confirmpwd;
	private LinearLayout ll_age;
	private String phone;
	private Button login;
	/**
	 * Points at the cropped avatar saved by BitmapHelper, and is set only when a crop returns its
	 * bitmap in the result extras.
	 */
	File file;

	/**
	 * Holds the Base64 text of the cropped avatar as PNG; it stays empty, and is sent empty, when
	 * no avatar was picked.
	 */
	private String logoImage = "";
	private TakePhoto mTakePhoto = null;
	private String mFilePath = null;// 拍照后保存的本地路径
	/**
	 * Folder on external storage whose files clearCachePic deletes.
	 */
	private File uploadDir = new File(Environment
			.getExternalStorageDirectory().getPath() + "/LDC/photo/");
	/**
	 * This holds the birth date being picked. The wheels write into it as they scroll, even if the
	 * dialog is later cancelled. The register request reads the birth fields from investmentDate.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Lets the OK button compare the picked date with today in the same yyyy-MM-dd form.
	 */
	@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Stays null until the OK button confirms a date, and goes back to null when the confirmed
	 * date lies after now; userRegister refuses to send while it is empty.
	 */
	private String investmentDate;
	@Override
	public int getMianLayout() {
		return R.layout.act_user_register;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// 获取当前时间
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		user_img = (ImageView) findViewById(R.id.user_img);
		et_nick = (EditTextWithClear) findViewById(R.id.et_nick);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);
		et_invitationCode = (EditTextWithClear) findViewById(R.id.et_invitationCode);
		ll_age = ((LinearLayout) findViewById(R.id.ll_age));
		et_confirmpwd = (EditTextWithClear) findViewById(R.id.et_confirmpwd);
		login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void init() {
		tv_top_title.setText("来点财");
		// The phone number comes only from the launching Intent and is sent as it is; this screen
		// never asks for it.
		phone = getIntent().getStringExtra("phone");
		// ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
		// layout when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTakePhoto = new TakePhoto(this,this);
	}

	@Override
	public void addListeners() {
		login.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		user_img.setOnClickListener(this);
		ll_age.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login://注册
			userRegister();
			break;
		case R.id.iv_back_operate://返回
			finish();
			break;
		case R.id.user_img://上传头像
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet
					.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("从手机相册选择", "拍照")
					.setCancelableOnTouchOutside(true).setListener(this)
					.show();
			break;
		case R.id.ll_age://年龄弹框
			createDateDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 用户注册
	 */
	private void userRegister(){
		// Checks run in a fixed order and only the first failure is shown as a toast: nickname
		// present, birth date confirmed, nickname length by Tools.getInputLengh at most 16,
		// password present and 6 to 16 characters, letters and digits only by
		// Tools.isNumerAndZimu, and equal to the trimmed confirmation.
		String nick = et_nick.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String invitationCode = et_invitationCode.getText().toString().trim();
		if (nick.equals("")) {
			showToast("请输入昵称");
		} else if (TextUtils.isEmpty(investmentDate)) {
			showToast("请选择出生年月日");
		}else if (Tools.getInputLengh(nick)>16){
			showToast("您输入昵称太长");
		}else if (pwd.equals("")) {
			showToast("密码不能为空");
		}else if (pwd.length() < 6 || pwd.length() > 16) {
			showToast("请输入6-16位的字符");
		}else if (!Tools.isNumerAndZimu(pwd)) {
			showToast("密码只能是数字和字母");
		}else if (!pwd.equals(et_confirmpwd.getText().toString().trim())) {
			showToast("两次输入密码不一致");
		}  else{
			// The progress dialog opened here is closed by whichever listener answers,
			// errorListener or the success listener.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("userName", et_nick.getText().toString().trim());
			params.put("password", et_pwd.getText().toString().trim());
			params.put("logoImage", logoImage);
			params.put("sourceChannel", App.getInstance().getChannel_market());
			params.put("sourceMachineType", "android");
			params.put("appCode", "PTP");
			// The birth fields come from investmentDate, the date last confirmed in the picker.
			// Month and day are zero-padded, so 3 becomes "03".
			String[] birth = investmentDate.split("-");
			params.put("birthYear", birth[0]);
			params.put("birthMonth", birth[1]);
			params.put("birthDate", birth[2]);
			// The invitation code key is left out entirely when the field is blank, rather than
			// sent empty.
			if (!TextUtils.isEmpty(invitationCode)){
				params.put("invitationCode", invitationCode);
			}
			HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
			// successListener(0) selects the register branch of the response handler.
			request.HttpVolleyRequestString(URLs.getTransPath("register"),params,successListener(0),errorListener);
		}

	}
	/**
	 * 请求后返回错误接口
	 */
	Response.ErrorListener errorListener= new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// A network failure only closes the progress dialog; no message is shown and the form
			// stays filled in for another try.
			mDialogHelper.stopProgressDialog();

		}
	};
	/**
	 * 请求后返回正确接口
	 */
	private Response.Listener<String> successListener(final int key){
		// key chooses the branch that runs; only 0, the register reply, is handled, and any other
		// key just closes the progress dialog.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key){
				case 0:
					Logger.e("TAG","baseData=="+baseData);
					try {
						// If the body is not a JSON object, the JSONException is only printed and
						// the user sees nothing beyond the closed progress dialog.
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode=jsonObject.optString("errCode");
						String errMsg=jsonObject.optString("errMsg");
						Gson gson = new Gson();
						UserBean userBean = gson.fromJson(baseData, UserBean.class);
						// An empty or missing errCode means success; otherwise errMsg is shown in
						// an alert and the user stays on this screen.
						if (TextUtils.isEmpty(errCode)){
							App.getInstance().setUserInfo(userBean);
							//设置标签

							List<TagBean> taglist = gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>() {}.getType());
							// The LinkedHashSet drops duplicate tag strings and keeps the server's
							// order; when taglist is missing or empty, the set stays empty and is
							// still passed to JPush.
							Set<String> tagSet = new LinkedHashSet<String>();
							if (taglist != null && taglist.size()>0){
								for (TagBean tagBean:taglist){
									tagSet.add(tagBean.tag);
								}
							}
							// The stored user's id becomes the push alias, so the null check keeps
							// a missing user from failing here.
							if(null != App.getInstance().getUserInfo()){
								JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id,
										tagSet,null);
							}
							Intent intent = new Intent(activity,
									MainActivity.class);
							startActivity(intent);
							// Closing LoginActivity and RegisterActivity as well as this screen
							// leaves MainActivity on top, so Back does not lead into the sign-up
							// flow again.
							AppManager.getAppManager().finishActivity(
									LoginActivity.class);
							AppManager.getAppManager().finishActivity(
									RegisterActivity.class);
							finish();
						}else{
							AlertDialogUtils.createDialog(errMsg, UserRegisterActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the gallery entry and 1 the camera entry, in the order given to
		// setOtherButtonTitles.
		switch (index) {
		case 0:
			mTakePhoto.doPickPhotoFromGalleryByCrop();

			break;
		case 1:
			// 拍照裁剪
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mTakePhoto.takeCropPhoto();
			} else {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "无法拍照，请检查SD卡 ", 0).show();
			}
			break;

		default:
			break;
		}
	}
	// 清除缓存拍照图片
	private void clearCachePic() {
		FileUtils.getInstance().deleteFiles(uploadDir);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the previous avatar and logoImage stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021:// 图片裁剪的返回值
				// Request 3021 covers two cases: a finished crop carries its bitmap in the extras,
				// while a gallery pick carries only a Uri, which getKITKATPath resolves to a file
				// that is handed to doCropTakePhoto.
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 如果不为空，表示时拍照裁剪后的结果，图片直接返回在data里面了
					bitmap = (Bitmap) extras.get("data");
					mFilePath = BitmapHelper
							.saveBitmap2file(bitmap, 100);
					// The round version is only for display; the upload uses the square bitmap.
					user_img.setImageBitmap(NetPictureUtils
							.toRoundBitmap(bitmap));
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					// PNG is lossless, so the quality 50 has no effect; Base64.DEFAULT inserts
					// line breaks into the encoded text that goes into logoImage.
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, bao);
					logoImage = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
					file = new File(mFilePath);
				} else {
					// 如果为空，表示用户选择从相册裁剪，我们需要再次调用裁剪程序进行裁剪
					Uri originalUri = data.getData();
					String path = TakePhoto.getKITKATPath(this, originalUri);
					mTakePhoto.doCropTakePhoto(new File(path));
				}
				break;
			case 3023:
				// 表示相机返回的，需要调用图片裁剪接口进行裁剪，裁剪的结果保存到指定的路径当中
				mTakePhoto.doCropTakePhoto(mTakePhoto.mCurrentPhotoFile);
				break;

			}
		}

	}
	public void createDateDialog() {
		final CustomDialog dialog= new CustomDialog(activity,R.style.custom_dialog_style, R.layout.dialog_date);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();

		Button  ok = (Button) dialog.findViewById(R.id.ok);
		Button	cancel = (Button) dialog.findViewById(R.id.cancel);

		WheelView years = (WheelView) dialog.findViewById(R.id.wv_year);
		// Year items run from 1900 to 2500, so a year's wheel index is the year minus 1900.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 1900, 2500);
		numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter.setItemTextResource(R.id.text);
		years.setCyclic(true);
		years.setViewAdapter(numericWheelAdapter);
		// month
		WheelView months = (WheelView) dialog.findViewById(R.id.wv_month);
		NumericWheelAdapter monthsWheelAdapter = new NumericWheelAdapter(activity, 1, 12, "%02d");
		monthsWheelAdapter.setItemResource(R.layout.wheel_text_item);
		monthsWheelAdapter.setItemTextResource(R.id.text);
		months.setViewAdapter(monthsWheelAdapter);
		months.setCyclic(true);
		// day
		int maxday_of_month = calendar.getActualMaximum(Calendar.DATE);
		final WheelView days = (WheelView) dialog.findViewById(R.id.wv_day);
		NumericWheelAdapter daysWheelAdapter = new NumericWheelAdapter(activity, 1, maxday_of_month, "%02d");
		daysWheelAdapter.setItemResource(R.layout.wheel_text_item);
		daysWheelAdapter.setItemTextResource(R.id.text);
		days.setViewAdapter(daysWheelAdapter);
		days.setCyclic(true);

		// These convert the calendar's values into wheel indices; year 1990, month 3, day 15 give
		// indices 90, 2 and 14.
		setYear(getYear());
		setMonth(getMonth());
		setDay(getDay());

		years.setCurrentItem(year);
		months.setCurrentItem(month);
		days.setCurrentItem(day);

		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The string is built from calendar, not from the wheel items, with month and day
				// padded to two digits to match sdf.
				investmentDate = getYear() + "-" + String.format("%02d", getMonth()) + "-" +String.format("%02d", getDay());
				tv_date.setText(investmentDate);
				tv_date.setTextColor(getResources().getColor(R.color.tv_black));
				Date nowdate = new Date();
				String today = sdf.format(nowdate);
				// Today is skipped; any other date parses to midnight and is rejected if after the
				// current instant, which clears investmentDate and restores the placeholder text
				// in gray. A ParseException is only printed.
				if (!investmentDate.equals(today)){
					try {
						Date d   =   sdf.parse(investmentDate);
						boolean flag = d.after(nowdate);
						if (flag){
							investmentDate = null;
							tv_date.setText("请选择出生年月日");
							tv_date.setTextColor(getResources().getColor(R.color.darkgray));
							showToast("出生日期不能大于今天");
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				}
			}

		});

		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});

		// The listeners are attached only after the wheels are positioned, so the initial
		// positioning does not write back into calendar.
		years.addChangingListener(onYearsChangedListener);
		months.addChangingListener(onMonthsChangedListener);
		days.addChangingListener(onDaysChangedListener);
		// Added after the year and month listeners, so it reads the calendar they have just
		// clamped; it swaps in a day adapter from 1 to the new month length and reselects the
		// clamped day, which fires onDaysChangedListener with that same day.
		OnWheelChangedListener dayRangeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 1, calendar.getActualMaximum(Calendar.DATE), "%02d");
				adapter.setItemResource(R.layout.wheel_text_item);
				adapter.setItemTextResource(R.id.text);
				days.setViewAdapter(adapter);
				days.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
			}
		};
		years.addChangingListener(dayRangeListener);
		months.addChangingListener(dayRangeListener);
	}
	/**
	 * 滚动提示时间
	 */
	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Adding 1900 to the index gives the year back; the month and day fields are then
			// refreshed from the clamped calendar.
			setClampingDay(Calendar.YEAR, newValue+1900);
			setMonth(getMonth());
			setDay(getDay());
		}

	};
	/**
	 * 滚动提示时间
	 */
	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The month index 0 to 11 already matches Calendar's zero-based month, so it is passed
			// unchanged.
			setClampingDay(Calendar.MONTH, newValue+1-1);
		}

	};
	/**
	 * 滚动提示时间
	 */
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Day index 0 is the 1st of the month, hence the added one.
			calendar.set(Calendar.DAY_OF_MONTH, newValue+1);
		}

	};

	/**
	 * Setting day 1 before changing year or month keeps an out-of-range day from spilling into the
	 * next month; the old day is then restored, capped at the new month's length. Example: day 31
	 * with the month moved to February of a non-leap year ends on day 28.
	 */
	private void setClampingDay(int field, int value) {
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(field, value);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DATE)));
	}

	/**
	 * Stores the year wheel index, the calendar year minus 1900.
	 */
	public void setYear(int years) {
		year = years-1900;
	}
	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public void setMonth(int months) {
		month = months-1;
	}
	/**
	 * Returns 1 to 12, one more than Calendar.MONTH.
	 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH)+1;
	}

	public void setDay(int days) {
		// Stores the day wheel index, the day of month minus 1.
		day = days-1;
	}
	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}




}
