/*
 * Abstract base fragment that records its host activity on attach and inflates the subclass layout
 * in onCreateView before calling initView. Once the host is created, it builds a DialogHelper and
 * then calls initData and initListener.
 */
package com.soldazo.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldazo.listener.FragmentListener;
import com.soldazo.utils.DialogHelper;
import com.soldazo.utils.Logger;

public abstract class Base2Fragment extends Fragment {
	protected String tag = getClass().getName() ;
	protected FragmentListener fragmentListener;
	protected View mianView = null;
	protected Activity activity = null;
	protected DialogHelper mDialogHelper;

	@Override
	public void onAttach(Activity activity) {

		this.activity = activity;
		
		try {
			// If the host does not implement FragmentListener, the cast throws, the failure is
			// logged and fragmentListener stays null, so subclasses must check it before use.
			fragmentListener = (FragmentListener) activity;
		} catch (Exception e) {
			Logger.d(tag, "对象转换失败");
		}

		super.onAttach(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		mianView = inflater.inflate(getMianLayout(), container, false);
		initView();
		return mianView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mDialogHelper = new DialogHelper(activity); 
		initData();
		initListener();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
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

}
