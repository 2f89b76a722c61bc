/*
 * Finishes sign-in for a WeiXin account: it reads the WeiXinBean and phone number passed in the
 * Intent, prefills the nickname and downloads the account's avatar. The user can then replace the
 * avatar, pick a birth date and set a password. Avatar bytes are kept Base64-encoded in logoImage,
 * and the birth date lives in the shared calendar field, which the wheel listeners change live
 * while the date dialog is open. userRegister checks the form and posts it to the loginByWeiXin
 * endpoint. The success listener stores the returned user, registers JPush alias and tags, and
 * opens MainActivity in place of the login screens.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
import com.soldazo.bean.WeiXinBean;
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

/**
 * 用户注册界面
 */
public class WeiXinPwdActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
	
	private EditTextWithClear et_nick, et_pwd, et_confirmpwd, et_invitationCode;
	private ImageView user_img;
	private Button login;
	private View iv_back_operate;
	private TextView tv_top_title, tv_date;
	private LinearLayout ll_age;
	/**
	 * Null until OK is pressed in the date dialog, then yyyy-MM-dd; userRegister refuses to send
	 * while it is empty.
	 */
	private String investmentDate;// 出生日期
	private Bitmap bitmap;
	/**
	 * Starts as an empty string, so the logoImage parameter is never null even when no avatar was
	 * loaded or picked.
	 */
	private String logoImage = "";
	private TakePhoto mTakePhoto = null;
	private String mFilePath = null;
	File file;
	private File uploadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/LDC/photo/");

	/**
	 * Read from the Intent in init; its unionid identifies the account in the registration
	 * request.
	 */
	WeiXinBean weiXinBean;

	private String phone;

	@Override
	public int getMianLayout() {
		return R.layout.act_user_register;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// These raw calendar values are overwritten by createDateDialog with wheel indices before
		// they are used; calendar is already set here because field initializers run at
		// construction, before findViews.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);

		iv_back_operate = findViewById(R.id.iv_back_operate);
		user_img = (ImageView) findViewById(R.id.user_img);
		et_nick = (EditTextWithClear) findViewById(R.id.et_nick);
		et_pwd = (EditTextWithClear) findViewById(R.id.et_pwd);
		et_invitationCode = (EditTextWithClear) findViewById(R.id.et_invitationCode);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		et_confirmpwd = (EditTextWithClear) findViewById(R.id.et_confirmpwd);
		login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void init() {
		tv_top_title.setText("来点财");
		if(getIntent()!=null){
			// Both extras come from the caller's Intent; a missing phone extra is sent as a null
			// parameter value.
			weiXinBean = (WeiXinBean) getIntent().getSerializableExtra("weiXin");
			phone = getIntent().getStringExtra("phone");
			et_nick.setText(weiXinBean.nickname);
			if(weiXinBean != null && !TextUtils.isEmpty(weiXinBean.headimgurl)){
				loadImageByVolley(weiXinBean.headimgurl);
			}
		}
		// Pan mode moves the window up, so the focused password field stays visible above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTakePhoto = new TakePhoto(this, this);
	}
	
	
	/**
	 * Builds a new Volley queue per call; width and height 0 ask Volley not to downscale, so
	 * NetPictureUtils.comp does the shrinking before the JPEG step.
	 */
	private void loadImageByVolley(String url){
		RequestQueue mQueue = Volley.newRequestQueue(this);
		ImageRequest imageRequest = new ImageRequest(
				url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						bitmap = NetPictureUtils.comp(response);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG quality 40 keeps the Base64 payload small, because the whole image
						// travels as one form parameter.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
						byte[] ba = baos.toByteArray();
						Logger.e("TAG"," ba.length="+ba.length);
						logoImage = Base64.encodeToString(ba, Base64.DEFAULT);
						// The square bitmap is encoded for upload, while the screen shows a round
						// copy of it.
						user_img.setImageBitmap(NetPictureUtils.toRoundBitmap(bitmap));
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(imageRequest);
	}

	@Override
	public void addListeners() {
		login.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		user_img.setOnClickListener(this);
		ll_age.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			userRegister();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_age:
			createDateDialog();
			break;
		case R.id.user_img:
			// The ActionSheet theme must be applied before the builder runs; button order here
			// fixes the indices used in onOtherButtonClick (0 gallery, 1 camera).
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
					.setOtherButtonTitles("从手机相册选择", "拍照").setCancelableOnTouchOutside(true).setListener(this).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order, and the first failure shows its toast and stops; for example a
	 * 5-character password passes the empty check and stops at the length check.
	 */
	private void userRegister() {
		String userName = et_nick.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		String invitationCode = et_invitationCode.getText().toString().trim();
		if (userName.equals("")) {
			showToast("请输入昵称");
		} else if(TextUtils.isEmpty(investmentDate)){
			showToast("请选择出生年月日");
		} else if(Tools.getInputLengh(userName) > 16){
			showToast("您输入昵称太长");
		} else if (password.equals("")) {
			showToast("密码不能为空");
		} else if (password.length() < 6 || password.length() > 16) {
			showToast("请输入6-16位的字符");
		} else if(!Tools.isNumerAndZimu(password)) {
			showToast("密码只能是数字和字母");
		} else if(!password.equals(et_confirmpwd.getText().toString().trim())){
			showToast("两次输入密码不一致");
		}
		else {
			// The progress dialog is closed either by the success listener or by errorListener.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在请求中，请稍后...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("unionid", weiXinBean.unionid);
			params.put("phone", phone);
			params.put("userName", et_nick.getText().toString().trim());
			params.put("password", et_pwd.getText().toString().trim());
			params.put("logoImage", logoImage);
			params.put("sourceChannel", App.getInstance().getChannel_market());
			params.put("sourceMachineType", "android");
			params.put("appCode", "PTP");
			// Birth fields come from calendar, not from investmentDate; a date of March 5 1990
			// sends "1990", "03" and "05".
			params.put("birthYear", String.valueOf(getYear()));// "birthYear"	String	出生年份	必填参数
			params.put("birthMonth", String.format("%02d", getMonth()));// "birthMonth"	String	出生月份	必填参数
			params.put("birthDate", String.format("%02d", getDay()));// "birthDate"	String	出生日期	必填参数
			// The invitation code is optional and is left out of the request entirely when blank.
			if(!TextUtils.isEmpty(invitationCode)){
				params.put("invitationCode", invitationCode);
			}
			HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
			request.HttpVolleyRequestString(URLs.getTransPath("loginByWeiXin"), params, successListener(0), errorListener);
		}
	}

	/**
	 * Stops the progress dialog for any key, but only key 0 (the loginByWeiXin call) is parsed.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				switch (key) {
				case 0:// 登录
					Logger.e("TAG","baseData=="+baseData);
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						UserBean user = gson.fromJson(baseData, UserBean.class);
						// An absent or empty errCode means success; any value there sends errMsg
						// to an alert instead.
						if (TextUtils.isEmpty(errCode)) {
							App.getInstance().setUserInfo(user);
							List<TagBean> datas = gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>(){}.getType());
							// LinkedHashSet drops duplicate tags while keeping server order.
							Set<String> tagSet = new LinkedHashSet<String>();
							if(datas != null && datas.size() > 0){
								for(TagBean  tagBean : datas){
									tagSet.add(tagBean.tag);
								}
							}
							// Reads back the stored user so its id becomes the JPush alias.
							if(App.getInstance().getUserInfo() != null){
								JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id, tagSet, null);
							}
							Intent intent = new Intent(activity, MainActivity.class);
							startActivity(intent);
							// Closes the earlier login and register screens so that Back from
							// MainActivity does not return to them.
							AppManager.getAppManager().finishActivity(LoginActivity.class);
							AppManager.getAppManager().finishActivity(RegisterActivity.class);
							finish();
						} else {
							AlertDialogUtils.createDialog(errMsg, WeiXinPwdActivity.this);
						}
					} catch (JSONException e) {
						// On malformed JSON the dialog is already closed and the user stays on
						// this screen with no message.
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
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			mTakePhoto.doPickPhotoFromGalleryByCrop();
			break;
		case 1:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mTakePhoto.takeCropPhoto();
			} else {
				Toast.makeText(this, "无法拍照，请检查SD卡 ", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Deletes the cached photo files under uploadDir through FileUtils.
	 */
	private void clearCachePic() {
		FileUtils fileUtil = FileUtils.getInstance();
		fileUtil.deleteFiles(uploadDir);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the current avatar and logoImage unchanged.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			// 拍照
			case 3023:
				// Camera result: the freshly taken file is handed back to TakePhoto for cropping.
				mTakePhoto.doCropTakePhoto(mTakePhoto.mCurrentPhotoFile);
				break;
			// 直接从相册获取
			case 3021:
				// Extras present means a cropped thumbnail came back in "data"; otherwise a raw
				// gallery Uri is resolved to a path and sent to cropping.
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 使用小图（低质量） 数据的返回meta
					bitmap = (Bitmap) extras.get("data");
					// The thumbnail is saved to a file, shown round, and Base64-encoded as PNG,
					// replacing any avatar downloaded earlier.
					mFilePath = BitmapHelper.saveBitmap2file(bitmap, 100);
					user_img.setImageBitmap(NetPictureUtils.toRoundBitmap(bitmap));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
					logoImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
					file = new File(mFilePath);
				} else {
					Uri originalUri = data.getData();
					// 获得图片的绝对路径
					String path = TakePhoto.getKITKATPath(this, originalUri);
					mTakePhoto.doCropTakePhoto(new File(path)); // 裁剪大图
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Single source of truth for the chosen birth date; wheel listeners write to it while the
	 * dialog is open.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * After createDateDialog these hold wheel indices: year minus 1900, month minus 1, day minus
	 * 1.
	 */
	int year ;
	int month ;
	int day ;
	/**
	 * Kept so setCalendarField can rebuild the day wheel when year or month changes.
	 */
	private WheelView daysWheel;
	public void createDateDialog(){
		final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style, R.layout.dialog_date);
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.setCancelable(false);
	    dialog.show();
		Button ok = (Button)dialog.findViewById(R.id.ok);
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		WheelView years = (WheelView) dialog.findViewById(R.id.wv_year);
		WheelView months = (WheelView)dialog.findViewById(R.id.wv_month);
		WheelView days = (WheelView) dialog.findViewById(R.id.wv_day);
		daysWheel = days;
		// Snapshot of the calendar, date string and label, used to undo wheel changes on cancel or
		// on a future date.
		final Calendar saved = (Calendar) calendar.clone();
		final String savedDate = investmentDate;
		final CharSequence savedText = tv_date.getText();
	    // Year item index equals year minus 1900, which setYear and onYearsChangedListener rely
	    // on.
	    NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(activity,1900,2500); 
	    numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
	    numericWheelAdapter.setItemTextResource(R.id.text);
	    years.setCyclic(true);
	    years.setViewAdapter(numericWheelAdapter);
	    NumericWheelAdapter monthsWheelAdapter=new NumericWheelAdapter(activity,1,12,"%02d"); 
	    monthsWheelAdapter.setItemResource(R.layout.wheel_text_item);
	    monthsWheelAdapter.setItemTextResource(R.id.text);
	    months.setViewAdapter(monthsWheelAdapter);
	    months.setCyclic(true);
	    // The day range starts from the calendar's month and is rebuilt when the year or month moves.
	    int maxday_of_month=calendar.getActualMaximum(Calendar.DATE);
	    NumericWheelAdapter daysWheelAdapter=new NumericWheelAdapter(activity,1,maxday_of_month,"%02d"); 
	    daysWheelAdapter.setItemResource(R.layout.wheel_text_item);
	    daysWheelAdapter.setItemTextResource(R.id.text);
	    days.setViewAdapter(daysWheelAdapter);
	    days.setCyclic(true);
	    // Converts calendar values to indices; for 1990-03-15 this gives year 90, month 2, day 14.
	    setYear(getYear());
	    setMonth(getMonth());
	    setDay(getDay());
	    years.setCurrentItem(year);
	    months.setCurrentItem(month);
	    days.setCurrentItem(day);
	    ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Built from calendar, which the wheels have already updated, in the same
				// yyyy-MM-dd pattern as sdf.
				investmentDate = getYear()+"-"+String.format("%02d", getMonth())+"-"+String.format("%02d", getDay());
				tv_date.setText(investmentDate);
				Date nowdate = new Date();
				String today = sdf.format(nowdate);
				// Today is accepted; a parsed date is midnight, so after(now) is true only for a
				// later day.
				if(!investmentDate.equals(today)){
					try {
						Date d=sdf.parse(investmentDate);
						boolean flag=d.after(nowdate);
						if(flag){
							// The earlier date is restored in calendar, investmentDate and
							// tv_date.
							showToast("出生日期不能大于今天");
							calendar.setTime(saved.getTime());
							investmentDate = savedDate;
							tv_date.setText(savedText);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Only calendar needs restoring here, because investmentDate and tv_date change
				// only on OK.
				calendar.setTime(saved.getTime());
			}
		});
	    // Listeners are attached after the initial setCurrentItem calls, so positioning the wheels
	    // does not write back into calendar.
	    years.addChangingListener(onYearsChangedListener);
	    months.addChangingListener(onMonthsChangedListener);
	    days.addChangingListener(onDaysChangedListener);
	}
	
	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
               // Wheel index plus 1900 gives the year; the month and day index fields are then
               // refreshed from calendar.
               setCalendarField(Calendar.YEAR ,newValue+1900);   
               setMonth(getMonth());
               setDay(getDay());
        }
	};
	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {
	
	 @Override
	 public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        // Wheel index 0–11 already matches the Calendar.MONTH constants.
	        setCalendarField(Calendar.MONTH, newValue+1-1);  
	 }
	 };
	/**
	 * Changes year or month without rolling into the next month, then clamps the day and rebuilds
	 * the day wheel to the month's length.
	 */
	private void setCalendarField(int field, int value) {
		int d = calendar.get(Calendar.DATE);
		// Moving to day 1 first avoids lenient overflow; Jan 31 set to February would otherwise
		// become early March.
		calendar.set(Calendar.DATE, 1);
		calendar.set(field, value);
		int max = calendar.getActualMaximum(Calendar.DATE);
		// Example: day 31 moved to February 2020 gives max 29, so the date becomes the 29th.
		calendar.set(Calendar.DATE, Math.min(d, max));
		if (daysWheel != null) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 1, max, "%02d");
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
			daysWheel.setViewAdapter(adapter);
			// Day wheel index is the date minus 1, matching onDaysChangedListener's plus 1.
			daysWheel.setCurrentItem(calendar.get(Calendar.DATE) - 1);
		}
	}
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
	
	 @Override
		 public void onChanged(WheelView wheel, int oldValue, int newValue) {
		        // Index plus 1 gives the day of month.
		        calendar.set(Calendar.DATE, newValue+1);
	 }
	 };
	
	
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Only closes the progress dialog; the user gets no message on a network error.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};
	public void setYear(int years){
	    // Stores a wheel index, not a year; getYear reads the real value back from calendar.
	    year=years-1900;
	}
	public int getYear(){
	  return calendar.get(Calendar.YEAR);   
	}
	public void setMonth(int months){
	     month=months-1;
	}
	public int getMonth(){
	  return calendar.get(Calendar.MONTH)+1;
	}
	public void setDay(int days){
	     day=days-1;
	}
	public int getDay(){
	  return calendar.get(Calendar.DATE);   
	}


}
