/*
 * Screen for publishing a share post about an investment product. It loads the product's details
 * and its allowed amount ranges from the server. The user then picks an investment date on three
 * wheels, an amount range from a drop-down list and an optional photo, and everything is posted as
 * one JSON string. init reads the product identifiers and both request URLs from the launching
 * intent and starts the load at once. The picked date lives in one Calendar that the wheel
 * listeners update, and the bitmap field is shared by the preview, the enlarged view and the
 * upload. Both replies go through successListener, keyed 0 for the load and 2 for the submit.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.ProductInfoBean;
import com.soldazo.bean.TagBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.BitmapHelper;
import com.soldazo.utils.FileUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.TakePhoto;
import com.soldazo.views.ActionSheet2;
import com.soldazo.views.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加晒单
 */
public class ShareOrderActivity extends BaseActivity implements View.OnClickListener, ActionSheet2.MenuItemClickListener
{
	private TextView tv_top_title;
	private View iv_back_operate;
	private View views;
	private Button iv_right_operate;
	/**
	 * Single source of the selected date: the wheel listeners write into it, and
	 * getYear/getMonth/getDay read it back whenever the date string is built. It starts at the
	 * current moment.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * These first hold the raw calendar values set in init. createDelSelectDialog then turns them
	 * into wheel positions: the year counted from 1900, the month and day zero-based, e.g. year
	 * 2020 becomes position 120.
	 */
	int year;
	int month;
	int day;
	/**
	 * Upper bound of the year wheel, fixed to the year when the screen opened, so no later year
	 * can be picked.
	 */
	int nowYear;
	private String fundCode;
	private String productId;
	/**
	 * Product kind from the intent; the load reply compares it with "1", "5" and "3" to choose the
	 * labels and which values to show.
	 */
	private String type;
	/**
	 * Relative request paths from the caller, resolved through URLs.getTransPath for the load
	 * (getUrl) and the submit (submitUrl).
	 */
	private String getUrl;
    private PopupWindow popupWindow;
	private String submitUrl;
	/**
	 * Date string in yyyy-MM-dd form, set when the product loads and when the date dialog is
	 * confirmed; checked against today before submitting.
	 */
	private String investmentDate;
	private String contentText;
	/**
	 * Base64 text of the picked image, set only after encoding in the submit path and cleared
	 * together with the image.
	 */
	private String imgCode;
	/**
	 * Code of the chosen amount range, taken from the "code" entry of an element of maps; defaults
	 * to the first range after loading.
	 */
	private String investmentAmtRange;
    private EditText et_content; //理财心得
    
    private TextView tv_fundCode;
    private TextView fundTypeDesc;
    private LinearLayout ll_fund;
    
    ProductInfoBean productInfoBean; //理财产品信息
    List<Map<String, String>> maps = new ArrayList<Map<String, String>>(); //金额list
    private TextView tv_date, tv_money; //选择日期，选择金额范围
    private TextView productName, tv_desc2, tv_desc, netWorth, sevenDayYield; //产品名称，投资期限，平均收益，单位收益，最近7日年华
    private ImageView iv_upload, iv_x; //上传图片，删除图片
    private Bitmap bitmap; //预览图片
    private ListView menuListView;
    /**
     * Starts the gallery or camera pick; its results come back in onActivityResult under request
     * codes 3021 and 3023.
     */
    private TakePhoto mTakePhoto = null;
    private String mFilePath = null;
    /**
     * Directory on external storage that clearCachePic empties.
     */
    private File uploadDir = new File(Environment.getExternalStorageDirectory().getPath()+"/LDC/photo/");
    /**
     * Formats today and parses investmentDate with the same pattern, so the string comparison and
     * the after() check work on matching day-level values.
     */
    @SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    File file;
    /**
     * Year wheel positions start at 1900, so position 120 sets year 2020. The month and day index
     * fields are then recomputed from the calendar, without moving their wheels.
     */
    private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.YEAR, newValue + 1900);
			setMonth(getMonth());
			setDay(getDay());
		}
	};

	/**
	 * The month wheel position is already zero-based like Calendar.MONTH, so position 0 selects
	 * the first month.
	 */
	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.MONTH, newValue+1-1);
		}
	};

	/**
	 * The day wheel starts at 1, so position 0 sets day 1 of the month.
	 */
	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
		}
	};
	
	@Override
	public int getMianLayout()
	{
		return R.layout.act_share_order;
	}

	/**
	 * Binds the layout's views to fields; init and addListeners use them, so they stay null until
	 * this runs.
	 */
	@Override
	public void findViews()
	{
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		views = (View) findViewById(R.id.views);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_date = (TextView) findViewById(R.id.tv_date);
		productName = (TextView) findViewById(R.id.productName);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_desc2 = (TextView) findViewById(R.id.tv_desc2);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		netWorth = (TextView) findViewById(R.id.netWorth);
		sevenDayYield = (TextView) findViewById(R.id.sevenDayYield);
		tv_fundCode = (TextView) findViewById(R.id.tv_fundCode);
		fundTypeDesc = (TextView) findViewById(R.id.fundTypeDesc);
		
		et_content = (EditText) findViewById(R.id.et_content);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		iv_x = (ImageView) findViewById(R.id.iv_x);
		ll_fund = (LinearLayout) findViewById(R.id.ll_fund);
	}

	/**
	 * Shows the publish button and records today as the starting date values. It then reads the
	 * caller's product identifiers and URLs and starts the product load. gotoShare needs getUrl
	 * and productId or fundCode, so the intent is read first.
	 */
	@Override
	public void init()
	{
		tv_top_title.setText("添加晒单");
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("发布");
		year = calendar.get(Calendar.YEAR);
		nowYear = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		Intent intent=getIntent();
		if(intent != null)
		{
			type = getIntent().getStringExtra("type");
			getUrl= getIntent().getStringExtra("getUrl");
			submitUrl = getIntent().getStringExtra("submitUrl");
			productId = getIntent().getStringExtra("productId");
			fundCode = getIntent().getStringExtra("fundCode");
		}
		// Created here because onItemClick and onActivityResult both use it.
		mTakePhoto = new TakePhoto(this, activity);
		gotoShare();
	}
	
	
	/**
	 * Every clickable view routes to onClick below.
	 */
	@Override
	public void addListeners()
	{
		tv_date.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		iv_back_operate.setOnClickListener(this);
		tv_money.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		iv_x.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_upload:
				// With no image yet, the tap opens the gallery/camera sheet; once an image is set,
				// the same tap shows it enlarged instead.
				if(bitmap == null)
				{
					activity.setTheme(R.style.ActionSheetStyleIOS7);  
			        ActionSheet2 menuView = new ActionSheet2(activity);  
			        menuView.setCancelButtonTitle("取消");
			        menuView.addItems("从手机相册选择","拍照");  
			        menuView.setItemClickListener(this);
			        menuView.setCancelableOnTouchMenuOutside(true);  
			        menuView.showMenu();
				}else
				{
					if(bitmap != null)
					{
						createBig();
					}
				}
				break;
			// Removing the image recycles it and clears imgCode, so neither submit branch sends
			// image data. It also restores the placeholder icon and hides this delete button.
			case R.id.iv_x:
				if(bitmap != null)
				{
					bitmap.recycle();
					bitmap = null;
				}
				imgCode = null;
				iv_upload.setImageResource(R.drawable.icon_photo);
				iv_x.setVisibility(View.GONE);
				break;
			// The preview is recycled before leaving so its pixel memory is released.
			case R.id.iv_back_operate:
				if(bitmap != null)
				{
					bitmap.recycle();
					bitmap = null;
				}
				finish();
				break;
			case R.id.tv_date:
				createDelSelectDialog();
				break;
			case R.id.tv_money: //选择金额范围
				showMenu(views);
				break;
			case R.id.iv_right_operate:
				// Submit starts the progress dialog before validating. The future-date return
				// below stops it again, and network replies stop it in successListener or
				// errorListener.
				mDialogHelper.startProgressDialog();
				mDialogHelper.setDialogMessage("正在提交数据中，请稍后...");
				contentText = et_content.getText().toString();
				Date nowdate = new Date();
				String today = sdf.format(nowdate);
				// A null date or one equal to today's string skips parsing. Otherwise the parsed
				// date is compared with now, and a later date ends the submit. If parsing fails,
				// the error is only printed and the submit goes on.
				if(investmentDate != null && !investmentDate.equals(today))
				{
					try {
						Date d = sdf.parse(investmentDate);
						boolean flag = d.after(nowdate);
						if(flag)
						{
							mDialogHelper.stopProgressDialog();
							showToast("投资日期不能大于今天");
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}  
				}
				// With an image, encoding runs off the main thread in an AsyncTask, and the
				// payload is built in onPostExecute back on the main thread; without one, the
				// payload is built directly.
				if(bitmap != null)
				{
					AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
					{
						@Override
						protected String doInBackground(String... arg0)
						{
							String reslut = "";
							if(bitmap != null)
							{
								// PNG output is encoded with flag 0, Base64.DEFAULT, which wraps
								// the encoded text with line breaks.
								ByteArrayOutputStream bao = new ByteArrayOutputStream(); 
								//把位图的压缩信息写入到byteArrayOutputStream中  
								bitmap.compress(Bitmap.CompressFormat.PNG, 30, bao);
					            //返回图像的数据的字节数组的 Base64 编码的字符串。 
								reslut = Base64.encodeToString(bao.toByteArray(), 0);
							}
							return reslut;
						}
						
						@Override
						protected void onPostExecute(String result)
						{
							super.onPostExecute(result);
							// An empty result means no bitmap was encoded, and then no request is
							// sent.
							if(!TextUtils.isEmpty(result))
							{
								imgCode = result;
								JSONObject json = new JSONObject();
								try {
									// A fund code, when present, is sent as productCode instead of
									// productId, so exactly one of the two keys is set.
									if(TextUtils.isEmpty(fundCode))
									{
										json.put("productId", productId);
									}else
									{
										json.put("productCode", fundCode);
									}
									// org.json's put drops the key when the value is null, so an
									// unset date or amount range is simply absent from the
									// payload.
									json.put("investmentDate", investmentDate);
									json.put("investmentAmtRange", investmentAmtRange);
									if(!TextUtils.isEmpty(contentText))
									{
										json.put("contentText", contentText);
									}
									if(!TextUtils.isEmpty(imgCode))
									{
										json.put("imgCode", imgCode);
									}
									
						        } catch (JSONException e) {
						            e.printStackTrace();
						        }
								submitShare(json);
							}
						}
					};
					task.execute();
				}else
				{
					// Same payload as the image branch, built on the main thread.
					JSONObject json = new JSONObject();
					try {
						if(TextUtils.isEmpty(fundCode))
						{
							json.put("productId", productId);
						}else
						{
							json.put("productCode", fundCode);
						}
						json.put("investmentDate", investmentDate);
						json.put("investmentAmtRange", investmentAmtRange);
						if(!TextUtils.isEmpty(contentText))
						{
							json.put("contentText", contentText);
						}
						// imgCode is only assigned in the upload branch and is cleared when the
						// image is removed, so it is added here only while an encoded image remains.
						if(!TextUtils.isEmpty(imgCode))
						{
							json.put("imgCode", imgCode);
						}
						
			        } catch (JSONException e) {
			            e.printStackTrace();
			        }
					submitShare(json);
				}
				break;
		}
	}
	
	/**
	 * 选择日期弹窗
	 */
	public void createDelSelectDialog()
	{
		// Builds the three date wheels and positions them at the calendar's current date. On OK,
		// it writes that date back to investmentDate and the date label.
		final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style, R.layout.dialog_date);
		dialog.setCanceledOnTouchOutside(true);
		// The back key does not close this dialog, but a touch outside does.
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		WheelView years = (WheelView) dialog.findViewById(R.id.wv_year);
		WheelView months = (WheelView) dialog.findViewById(R.id.wv_month);
		final WheelView days = (WheelView) dialog.findViewById(R.id.wv_day);
		
		// The year wheel covers 1900 through nowYear, so a wheel position plus 1900 is the year.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(activity, 1900, nowYear);
		numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter.setItemTextResource(R.id.text);
		years.setCyclic(true);
		years.setViewAdapter(numericWheelAdapter);
		
		NumericWheelAdapter monthsWheelAdapter = new NumericWheelAdapter(activity, 1, 12, "%02d");
		monthsWheelAdapter.setItemResource(R.layout.wheel_text_item);
		monthsWheelAdapter.setItemTextResource(R.id.text);
		months.setViewAdapter(monthsWheelAdapter);
		months.setCyclic(true);
		
		// The day wheel's length is first set from the calendar's month when the dialog opens,
		// e.g. 29 for February 2024, and is rebuilt when the year or month changes.
		int maxday_of_month = calendar.getActualMaximum(Calendar.DATE);
		NumericWheelAdapter daysWheelAdapter = new NumericWheelAdapter(activity, 1, maxday_of_month, "%02d");
		daysWheelAdapter.setItemResource(R.layout.wheel_text_item);
		daysWheelAdapter.setItemTextResource(R.id.text);
		days.setViewAdapter(daysWheelAdapter);
		days.setCyclic(true);
		
		// Converts the calendar's current values into wheel positions before setCurrentItem, e.g.
		// month 3 becomes position 2 and day 15 becomes 14.
		setYear(getYear());
		setMonth(getMonth());
		setDay(getDay());
		
		// Positions are set before any listener is added below, so opening the dialog does not
		// change the calendar.
		years.setCurrentItem(year);
		months.setCurrentItem(month);
		days.setCurrentItem(day);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Reads the date back from the calendar, not from the wheels. Month and day are
				// zero-padded, so month 3 gives "03".
				investmentDate = getYear()+"-"+String.format("%02d", getMonth())+"-"+String.format("%02d", getDay());
				tv_date.setText(investmentDate);
				Date nowdate = new Date();
				String today = sdf.format(nowdate);
				// A future date only triggers a warning here; it is still kept and shown, and the
				// submit check rejects it later.
				if(!investmentDate.equals(today))
				{
					try {
						Date d = sdf.parse(investmentDate);
						boolean flag = d.after(nowdate);
						if(flag)
						{
							showToast("投资日期不能大于今天");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}  
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
		
		years.addChangingListener(onYearsChangedListener);
		months.addChangingListener(onMonthsChangedListener);
		days.addChangingListener(onDaysChangedListener);
		// Rebuilds the day wheel when the year or month changes, sized from the calendar's actual
		// maximum for the newly set month. Switching from a 31-day month to a 30-day one therefore
		// drops day 31 from the wheel.
		OnWheelChangedListener daysLengthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 1, calendar.getActualMaximum(Calendar.DATE), "%02d");
				adapter.setItemResource(R.layout.wheel_text_item);
				adapter.setItemTextResource(R.id.text);
				days.setViewAdapter(adapter);
			}
		};
		// Added after the year and month listeners that update the calendar, which this one then
		// reads.
		years.addChangingListener(daysLengthListener);
		months.addChangingListener(daysLengthListener);
	}
	
	/**
	 * 晒单发提交成功弹窗
	 */
	public void createDelSucess()
	{
		// Success dialog that back or an outside touch cannot close: OK opens OrderListActivity
		// with type orderMyList, and cancel closes this screen.
		final CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog_style, R.layout.dialog_sucess);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				Intent intent=new Intent(activity, OrderListActivity.class);
                intent.putExtra("type", "orderMyList");
                startActivity(intent);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * 展示大图
	 */
	public void createBig()
	{
		// Shows the current bitmap in a dialog sized to the full screen pixel width and height;
		// tapping the image closes it.
		final CustomDialog dialog = new CustomDialog(activity, R.style.Transparent, R.layout.dialog_img);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 弹窗铺满屏幕
		lp.height = (int) getResources().getDisplayMetrics().heightPixels;
		dialog.getWindow().setAttributes(lp);
		ImageView big = (ImageView) dialog.findViewById(R.id.iv_big);
		big.setImageBitmap(bitmap);
		big.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 设置年（相对1900年的滚轮位置）
	 */
	public void setYear(int years)
	{
		// Turns a calendar year into a year-wheel position, e.g. 2020 into 120.
		year = years - 1900;
	}
	
	/**
	 * 获取年
	 */
	public int getYear()
	{
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * 设置月
	 */
	public void setMonth(int months)
	{
		// Takes a one-based month, as from getMonth, and stores the zero-based wheel position.
		month = months - 1; 
	}
	
	/**
	 * 获取月
	 */
	public int getMonth()
	{
		// Calendar.MONTH is zero-based, so one is added for display and padding.
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 设置天
	 */
	public void setDay(int days)
	{
		// Takes a one-based day and stores the zero-based wheel position.
		day = days - 1;
	}
	
	/**
	 *	获取天
	 */
	public int getDay()
	{
		// Calendar.DATE is the same field as DAY_OF_MONTH, so this reads what the day listener
		// writes.
		return calendar.get(Calendar.DATE);
	}
	
	
	/**
	 * 加载晒单产品信息
	 */
	private void gotoShare()
	{
		// Requests the product details and amount ranges from getUrl. The product is named by
		// productId when fundCode is empty and by fundCode otherwise. The token is added only for
		// a logged-in user, and the reply goes to successListener(0).
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据中，请稍后...");
    	HashMap<String, String> params = new HashMap<String, String>();
    	HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
    	if(TextUtils.isEmpty(fundCode))
    	{
    		params.put("productId", productId);
    	}else
    	{
    		params.put("fundCode", fundCode);
    	}
    	if(App.getInstance().getUserInfo() != null)
    	{
    		params.put("token",  App.getInstance().getUserInfo().token);
    	}
		request.HttpVolleyRequestString(URLs.getTransPath(getUrl), params, successListener(0), errorListener);
	}
	
	/**
     * 提交晒单
     * @param json 晒单信息
     */
	private void submitShare(JSONObject json)
	{
    	// Sends the whole payload as one string parameter, shareInfo, plus the token when logged
    	// in; the reply goes to successListener(2). The progress dialog is already running from
    	// onClick.
    	HashMap<String, String> params = new HashMap<String, String>();
    	HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
    	params.put("shareInfo", json.toString());
    	if(App.getInstance().getUserInfo() != null)
    	{
    		params.put("token",  App.getInstance().getUserInfo().token);
    	}
		request.HttpVolleyRequestString(URLs.getTransPath(submitUrl), params, successListener(2), errorListener);
	}

	/**
	 * 请求失败时关闭进度框
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// No message is shown on failure, and the screen stays as it was.
		@Override
		public void onErrorResponse(VolleyError volleyError)
		{
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/**
	 * Builds the reply handler for one request: key 0 is the product load and key 2 is the submit.
	 * Any other key only stops the dialog and logs.
	 */
	private Response.Listener<String> successListener(final int key)
	{
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						jsonObject.optString("errMsg");
						// An empty errCode means success; otherwise the load reply is dropped
						// apart from closing the dialog.
						if (TextUtils.isEmpty(errCode)) {
							Gson gson = new Gson();
							productInfoBean = gson.fromJson(jsonObject.optString("productInfo"), ProductInfoBean.class);
							// The default investment date is the calendar's current date,
							// formatted as yyyy-MM-dd.
							investmentDate = getYear() + "-" + String.format("%02d", getMonth()) + "-"
									+ String.format("%02d", getDay());
							tv_date.setText(investmentDate);
							// Each amount range entry becomes a map with "code" and "name" (from
							// codeValue). The list backs the drop-down in showMenu, and its first
							// entry is preselected below.
							if (!TextUtils.isEmpty(jsonObject.optString("amtRangeList"))) {
								JSONArray jsonArray = jsonObject.optJSONArray("amtRangeList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsObject = jsonArray.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("code", jsObject.optString("code"));
									map.put("name", jsObject.optString("codeValue"));
									maps.add(map);
								}
							}
							if(maps.size() > 0)
							{
								tv_money.setText(maps.get(0).get("name"));
								investmentAmtRange = maps.get(0).get("code");
							}
							productName.setText(productInfoBean.productName);
							
							if("1".equals(type)){ //理财产品
								tv_desc.setText("七日年化:");
								tv_desc2.setText("万分收益:");
                                // Empty or "0" values are shown as "--" rather than a number.
                                if(!TextUtils.isEmpty(productInfoBean.netWorth) && !"0".equals(productInfoBean.netWorth))
                                {
                                	netWorth.setText(productInfoBean.netWorth);
                                }else
                                {
                                	netWorth.setText("--");
                                }
                                if(!TextUtils.isEmpty(productInfoBean.sevenDayYield) && !"0".equals(productInfoBean.sevenDayYield))
                                {
                                	sevenDayYield.setText(productInfoBean.sevenDayYield + "%");
                                }else
                                {
                                	sevenDayYield.setText("--");
                                }
							}else if("5".equals(type))
							{
								tv_desc.setText("年化收益:");
								tv_desc2.setText("投资期限:");
								// For type 5 the two value views swap roles: netWorth shows the
								// investment term, and sevenDayYield shows netWorth as a
								// percentage.
								netWorth.setText(productInfoBean.investmentMaturity);
                                if(!TextUtils.isEmpty(productInfoBean.netWorth) && !"0".equals(productInfoBean.netWorth))
                                {
                                	sevenDayYield.setText(productInfoBean.netWorth + "%"); 
                                }else
                                {
                                	sevenDayYield.setText("--");
                                }
							}else if("3".equals(type)) //基金
							{
							    // Only funds show the fund code and type row, and only the first
							    // label is changed for them.
							    ll_fund.setVisibility(View.VISIBLE);
							    tv_fundCode.setText(productInfoBean.productCode);
							    fundTypeDesc.setText(productInfoBean.fundTypeDesc);
								tv_desc.setText("最新净值:");
								if(!TextUtils.isEmpty(productInfoBean.netWorth) && !"0".equals(productInfoBean.netWorth))
                                {
                                	sevenDayYield.setText(productInfoBean.netWorth);
                                }else
                                {
                                	sevenDayYield.setText("--");
                                }
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject json = new JSONObject(baseData);
						json.optString("flag");
						String errCode = json.optString("errCode");
						// The submit counts as done only when errCode is empty and flag is "S".
						// The text box is then cleared and the success dialog shown.
						if(TextUtils.isEmpty(errCode))
						{
							if("S".equals(json.optString("flag")))
							{
								Gson gson = new Gson();
								et_content.setText("");
								// When the server reports new tags, they are collected in order
								// without duplicates and registered with JPush, with the user id
								// as alias. An empty or missing list registers an empty set.
								if("Y".equals(json.optString("isTagUpdated")))
								{
									List<TagBean> datas = gson.fromJson(json.optString("taglist"), new TypeToken<List<TagBean>>() {
									}.getType());
									Set<String> tagSet = new LinkedHashSet<String>();
									if (datas != null && datas.size() > 0)
									{
										for (TagBean tagBean : datas)
										{
											tagSet.add(tagBean.tag);
										}
									} 
									if (App.getInstance().getUserInfo() != null) {
										JPushInterface.setAliasAndTags(getApplicationContext(), 
												App.getInstance().getUserInfo().id, tagSet, null);
									}
								}
								createDelSucess();
							}
						}else
						{
							// Error code "0012" sends the user to LoginActivity; any other code is
							// shown as-is in a short toast.
							if("0012".equals(errCode))
							{
								startActivity(new Intent(activity, LoginActivity.class));
							}else
							{
								Toast.makeText(activity, errCode, 0).show();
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

	/**
	 * 显示下拉菜单
	 * @param layout 菜单下拉的锚点视图
	 */
	private void showMenu(View layout)
	{
        // Drop-down of amount ranges anchored below the given view. Picking a row updates the
        // label and investmentAmtRange from the same index of maps.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_list_menu_layout, null);
        menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
    	menuListView.setAdapter(new SelectAdapter(maps, activity));
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				popupWindow.dismiss();
				tv_money.setText(maps.get(arg2).get("name"));
				investmentAmtRange = maps.get(arg2).get("code");
			}
			
		});
        // The width is the anchor's measured width, so the anchor must already have been laid out.
        popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true); 
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() 
			{
				popupWindow.dismiss();
			}
		});
        popupWindow.showAsDropDown(layout);
	}

	@Override
	public void onItemClick(int index)
	{
		// Action sheet choice: 0 picks from the gallery. 1 takes a photo only when external
		// storage is mounted; otherwise a short toast asks to check the SD card.
		switch (index)
		{
			case 0:
				mTakePhoto.doPickPhotoFromGallery();
				break;
			case 1:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mTakePhoto.takeCropPhoto();
				} else {
					Toast.makeText(activity, "无法拍照，请检查SD卡 ", 0).show();
				}
				break;
		}
	}
	
	/**
	 * 清除缓存
	 */
	private void clearCachePic()
	{
		// Deletes the files under uploadDir through FileUtils.
		FileUtils.getInstance().deleteFiles(uploadDir);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change the image.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 3021: // 相册选图
                {
                	// Gallery result: a bitmap in the extras under "data" is used directly.
                	// Without it, the image is decoded from the returned URI's file path and
                	// downsampled against the screen width.
                	Bundle extras = data.getExtras();
					if (extras != null) {  
			            bitmap = (Bitmap) extras.get("data");
			            if(bitmap == null)
			            {
			            	Uri uri = data.getData();
			            	String kitkatPath = TakePhoto.getKITKATPath(activity, uri);
			            	bitmap = BitmapHelper.decodeSampledBitmapFromResource(kitkatPath, activity.getResources().getDisplayMetrics().widthPixels);
			            }
					}else
					{
						Uri originalUri = data.getData();
						String originnalPath = TakePhoto.getKITKATPath(activity, originalUri);
						bitmap = BitmapHelper.decodeSampledBitmapFromResource(originnalPath, activity.getResources().getDisplayMetrics().widthPixels);
					}
					iv_upload.setImageBitmap(bitmap);
					break;
                }
                case 3023: // 拍照
                {
                	// Camera result: the photo is read back from the file TakePhoto wrote and
                	// downsampled the same way.
                	String takePhotoPath = mTakePhoto.mCurrentPhotoFile.getPath();
					bitmap = BitmapHelper.decodeSampledBitmapFromResource(takePhotoPath, activity.getResources().getDisplayMetrics().widthPixels);
					iv_upload.setImageBitmap(bitmap);
                	break;
                }
            }
            // The delete button appears for every successful result, including request codes not
            // handled above.
            iv_x.setVisibility(View.VISIBLE);
        }
	}
}
