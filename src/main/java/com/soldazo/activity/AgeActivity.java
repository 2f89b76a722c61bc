/*
 * Lets the user choose a birth date and save it to the server. findViews must run before init and
 * addListeners, because both use the views it looks up. init presets the inline DatePicker from
 * the cached user. After that, the picker's onDateChanged and the dialog's onDateSet both write
 * the shared birthYear, birthMonth and birthDate strings. The right button sends those strings
 * through updateInfo, and its success listener replaces the cached user in App and sends the
 * response's tags to JPush.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.bean.UserBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AgeActivity extends BaseActivity implements View.OnClickListener,DatePicker.OnDateChangedListener{
	private TextView tv_top_title;
	private TextView tv_birthDate;
	private TextView tv_age;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button date; 
	private DatePicker datePicker; 
	String type;
	/**
	 * Read once when the activity is created, so the picker cap, the dialog's start date and every
	 * age shown all use that day.
	 */
	Calendar cal=Calendar.getInstance();
	@Override
	public int getMianLayout() {
		return R.layout.act_age;
	}

	@Override
	public void findViews() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_birthDate=(TextView) findViewById(R.id.tv_birthDate);
		tv_age=(TextView) findViewById(R.id.tv_age);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button) findViewById(R.id.iv_right_operate);
		date=(Button) findViewById(R.id.date);
		datePicker=(DatePicker) findViewById(R.id.datePicker);
		// Moving to today before capping at today's time keeps the current date inside the allowed
		// range, and no later date can be picked.
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)); 
		datePicker.setMaxDate(cal.getTimeInMillis());
	}

	@Override
	public void init() {
		tv_top_title.setText("年龄");
		iv_right_operate.setVisibility(View.VISIBLE);
		UserBean userBean=App.getInstance().getUserInfo();
		type=getIntent().getStringExtra("type");
		if(userBean==null) {
			datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)); 
		}else {
			// A birthYear of "0" counts as no stored date: the picker stays on today and the three
			// fields stay null, so saving is refused until a date is chosen.
			if(!"0".equals(userBean.birthYear)) {
				tv_birthDate.setText(userBean.birthYear+"-"+userBean.birthMonth+"-"+userBean.birthDate);
				// Age is the current year minus the birth year and ignores month and day, so 2024
				// and 1990 give 34岁.
				tv_age.setText(cal.get(Calendar.YEAR)-Integer.parseInt(userBean.birthYear)+"岁");
				// Stored months are 1-based and DatePicker months are 0-based, so a stored "3"
				// puts the picker on index 2 (March).
				datePicker.updateDate(Integer.parseInt(userBean.birthYear),Integer.parseInt(userBean.birthMonth)-1, Integer.parseInt(userBean.birthDate)); 
				
				// Copying the stored date lets the user save without touching the picker, since
				// onClick only checks that birthYear is non-empty.
				birthYear = userBean.birthYear;
				birthMonth = userBean.birthMonth;
				birthDate = userBean.birthDate;
			}else {
				datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		date.setOnClickListener(this);
		// Registering here means the presets made in findViews and init did not fire
		// onDateChanged. Passing the picker's own date back leaves it where init put it.
		datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), this);
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(android.widget.DatePicker datePicker, int year,
				int month, int day) {
			// The label and the fields that updateInfo sends both take the chosen date.
			birthYear = String.valueOf(year);
			// Dialog months are 0-based, so January arrives as 0 and is saved as "1". Unlike
			// onDateChanged, this leaves tv_age and the inline picker unchanged.
			birthMonth = String.valueOf(month + 1);
			birthDate = String.valueOf(day);
			tv_birthDate.setText(year+"-"+(month+1)+"-"+day);
		}
	};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			// birthYear is empty only when no stored date was loaded and neither picker has
			// reported a choice.
			if(TextUtils.isEmpty(birthYear)) {
				AlertDialogUtils.createDialog("请选择日期", this);
			}else{
				updateInfo();
			}
			break;
		case R.id.date:
			// The dialog always opens on today's date from cal, not on the date currently chosen.
			new DatePickerDialog(this, listener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Packs the token and the three date strings into one JSON object and posts it as the form
	 * field userJson. The progress dialog stays open until successListener or errorListener closes
	 * it.
	 */
	private void updateInfo(){
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在保存信息中，请稍后...");
		JSONObject json=new JSONObject();
		UserBean userBean=App.getInstance().getUserInfo();
		try {
			// With no cached user the value is null, and org.json's put removes a key whose value
			// is null, so the token is then left out.
			json.put("token", userBean == null ? null : userBean.token);
			json.put("birthYear", birthYear);
			json.put("birthMonth", birthMonth);
			json.put("birthDate", birthDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String,String>params = new HashMap<String,String>();
		params.put("userJson",json.toString());
		HttpVolleyRequest<String> httpVolleyRequest = new HttpVolleyRequest<String>(AgeActivity.this);
		httpVolleyRequest.HttpVolleyRequestString(URLs.getTransPath("updateInfo"), params, successListener(), errorListener);
		
	}
	
	/**
	 * Only closes the progress dialog, and the chosen date stays in the fields.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	/**
	 * Shared date state with a 1-based month. It is written by init, onDateChanged and onDateSet,
	 * read by onClick and updateInfo, and stays null until one of the writers runs.
	 */
	private String birthYear;
	private String birthMonth;
	private String birthDate;
	
	private Response.Listener<String> successListener(){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				try {
					JSONObject jsonObject = new JSONObject(baseData);
					String errCode = jsonObject.optString("errCode");
					String errMsg = jsonObject.optString("errMsg");
					Gson gson = new Gson();
					UserBean userBean = gson.fromJson(baseData, UserBean.class);
					// An empty or missing errCode means success, and the whole body parsed above
					// becomes the new cached user.
					if (TextUtils.isEmpty(errCode)) {
						List<TagBean>tagList=gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>(){}.getType());
				    	// A LinkedHashSet drops repeated tags and keeps their order from taglist.
				    	// With no taglist the set stays empty.
				    	Set<String>set=new LinkedHashSet<String>();
				    	if(tagList!=null&&tagList.size()>0){
				    		for(TagBean tabBean:tagList){
				    			set.add(tabBean.tag);
				    		}
				    	}
				    	// Uses the id of the user cached before this save, because setUserInfo
				    	// runs only afterwards. With no cached user, JPush is not called.
				    	if(App.getInstance().getUserInfo()!=null){
				    		JPushInterface.setAliasAndTags(getApplicationContext(),App.getInstance().getUserInfo().id , set, null);//设置jpush基本信息tag
				    	}
						App.getInstance().setUserInfo(userBean);
						AlertDialogUtils.createDialog("保存成功", AgeActivity.this, AgeActivity.this);
					}else{
						AlertDialogUtils.createDialog(errMsg, AgeActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Fires for each change of the inline picker after addListeners. Month index 4 becomes
	 * birthMonth "5", and the label and age are built from the same values.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		birthYear = String.valueOf(year);
		birthMonth = String.valueOf(monthOfYear + 1);
		birthDate = String.valueOf(dayOfMonth);
		
		tv_birthDate.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		tv_age.setText(cal.get(Calendar.YEAR)-year+"岁");
	}
	
}
