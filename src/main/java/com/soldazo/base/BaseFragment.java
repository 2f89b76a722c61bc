/*
 * Abstract base fragment that stores its host on attach, inflates the subclass layout and calls
 * initView. In onActivityCreated it opens the LDC preferences and a DialogHelper before calling
 * initData and initListener. It reports page start and end to MobclickAgent on resume and pause,
 * and turns changes of the visibility hint into onVisible and onInvisible calls for lazy loading.
 */
package com.soldazo.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldazo.listener.FragmentListener;
import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	protected String tag = getClass().getName() ;
	protected FragmentListener fragmentListener;
	protected View mianView = null;
	protected Activity activity = null;
	protected DialogHelper mDialogHelper;
	protected boolean isVisible;
	protected SharedPreferences shareSetting = null;
	protected SharedPreferences.Editor editor;

	/**
	 * 在这里实现Fragment数据的缓加载.
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after super stores it, and isVisible mirrors it. This can be
		// called before the fragment is attached, so overrides of onVisible should not assume
		// activity or shareSetting are set.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}


	/**
	 * 可见
	 */
	protected void onVisible() {

	}


	/**
	 * 不可见
	 */
	protected void onInvisible() {

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		
		try {
			// If the host does not implement FragmentListener, the failed cast is logged and
			// fragmentListener stays null.
			fragmentListener = (FragmentListener) activity;
		} catch (Exception e) {
			Logger.d(tag, "对象转换失败");
		}

		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mianView = inflater.inflate(getMianLayout(), container, false);
		initView();
		return mianView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mDialogHelper = new DialogHelper(activity);
		// Preferences are opened here rather than in onAttach, so they are still null while
		// initView runs.
		shareSetting = this.activity.getSharedPreferences("LDC", 0);
		editor = shareSetting.edit();
		initData();
		initListener();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}


	public abstract int getMianLayout();
	public abstract void initView();
	public abstract void initData();
	public abstract void initListener();

	public void refrshView(){

	}

	public void onFish(){

	}

}
