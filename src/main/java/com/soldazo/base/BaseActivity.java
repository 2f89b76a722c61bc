/*
 * Abstract base for screens that applies a status bar color on every resume and custom slide
 * transitions on start and finish. onCreate sets the layout, registers with AppManager, opens the
 * LDC preferences and a DialogHelper, then calls findViews, init and addListeners in that order.
 * Each resume and pause also reports a page start and end to MobclickAgent under the runtime class
 * name. Comparison and fund codes are kept as comma-joined strings in preferences.
 */
package com.soldazo.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;
import com.soldazo.utils.StatusBarUtil;
import com.soldazo.utils.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("InlinedApi")
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * The runtime class name of the subclass, used as the page name for analytics.
	 */
	private String TAG =getClass().getName();
	protected Activity activity = null;
	protected App app = null;
	/**
	 * Zero means no custom color, so onResume falls back to the general status bar color.
	 */
	private int statusBarColorResource = 0;
	public DialogHelper mDialogHelper;
	protected SharedPreferences shareSetting = null;
	protected SharedPreferences.Editor editor;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first so findViews can find its views; preferences, editor and dialog
		// helper are set before init and addListeners use them.
		setContentView(getMianLayout());
		AppManager.getAppManager().addActivity(this);
		// Disables automatic activity page tracking, which the onPageStart and onPageEnd calls in
		// onResume and onPause replace.
		MobclickAgent.openActivityDurationTrack(false);
		activity = this;
		app = (App) getApplication();
		shareSetting = this.getSharedPreferences("LDC", 0);
		editor = shareSetting.edit();
		mDialogHelper = new DialogHelper(this);
		findViews();
		init();
		addListeners();
	}
	

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	private void setTranslucentStatus() {
		// Below API 19 nothing happens; from API 19 the status bar is made translucent and tinted
		// with the general color through SystemBarTintManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setFlags(bits, bits);
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			//根据需求切换
			tintManager.setStatusBarTintResource(R.color.statusbar_general_color);
		}
	}

	@Override
	protected void onResume() {
		// The color is applied on each resume, so a call to setStatusBarColorResource takes effect
		// the next time this activity resumes.
		if (statusBarColorResource == 0) {
			StatusBarUtil.initSystemBar(this, R.color.statusbar_general_color);
		} else {
			StatusBarUtil.initSystemBar(this, statusBarColorResource);
		}
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish or startActivity directly to replace the
		// default animation; closing and opening use different animation pairs.
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
	}

	protected boolean isNetWork() {
		boolean newWorkOK = false;
		ConnectivityManager connectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any non-null active network counts as available.
		if (connectManager.getActiveNetworkInfo() != null) {
			newWorkOK = true;
		}
		return newWorkOK;
	}


	/**
	 * 设置自定义状态栏显示颜色
	 *
	 * @param resId
	 */
	public void setStatusBarColorResource(int resId) {
		statusBarColorResource = resId;
	}

	public abstract int getMianLayout();

	public abstract void findViews();

	public abstract void init();

	public abstract void addListeners();
	
	
	/**
	 * 储存比较字符串
	 * @param code
	 */
	public void setCompareValue(String code){
		// Commas around both sides stop partial matches: with A,B stored, code B is skipped, while
		// code AB is appended to give A,B,AB.
		String compareFunds = shareSetting.getString("compareFunds", "");
		if(TextUtils.isEmpty(compareFunds)){
			editor.putString("compareFunds", code).commit();
		}else if(!("," + compareFunds + ",").contains("," + code + ",")){
			editor.putString("compareFunds", compareFunds+","+code).commit();	
		}
	}
	
	/**
	 * 判断是不是比较基金
	 */
	public boolean isCompareFund(String code){
		boolean isBoolean = false;
		String compareFunds = shareSetting.getString("compareFunds", "");
		if (("," + compareFunds + ",").contains("," + code + ",")) {
			isBoolean = true;
		}					
		return isBoolean;
	}
	/**
	 * 获取比较基金的数目
	 */
	public int setCompareNums(){
		int nums = 0;
		String compareFunds = shareSetting.getString("compareFunds", "");
		
		// Without this check, splitting an empty string would give one empty element and a count
		// of 1.
		if (TextUtils.isEmpty(compareFunds)) {
			nums = 0;
		}else{
			String[] data = compareFunds.split(",");
			nums = data.length;

		}					
		return nums;
	}
	/**
	 * 清除比较后的基金code
	 */
	public void delCompareNums(String code){
		String compareFunds = shareSetting.getString("compareFunds", "");
		// Keeps every entry not equal to code, each followed by a comma, then cuts the last comma:
		// A,B,C minus B stores A,C, and removing the only entry stores an empty string. code must
		// not be null.
		String[] data = compareFunds.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			if (!code.equals(data[i])) {
				sb.append(data[i] + ",");
			}
		}
		Logger.e("TAG", "sb=="+sb.toString());
		if (sb.toString().length() == 0) {
			editor.putString("compareFunds", "").commit();
		}else{
			editor.putString("compareFunds", sb.toString().substring(0, sb.toString().length()-1)).commit();
		}
	}
	
	/**
	 * 储存基金代码与名称
	 * @param code
	 */
	public void addFund(String code){
		// No duplicate check is made, so adding A twice stores A,A.
		String compareFunds = shareSetting.getString("funds", "");
		if(TextUtils.isEmpty(compareFunds)){
			editor.putString("funds", code).commit();
		}else{
			editor.putString("funds", compareFunds+","+code).commit();	
		}
	}
	/**
	 * 删除全部基金代码与名称
	 */
	public void delFund(){
		String funds = shareSetting.getString("funds", "");
		
		// Writes the empty string only when something is stored; either way the list ends up
		// empty.
		if(TextUtils.isEmpty(funds)){
			
		}else{
			editor.putString("funds", "").commit();
		}
	}

	/** 
	 * activity事件拦截
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
}
