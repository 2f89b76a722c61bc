/*
 * Switches fragments in one container and remembers which one is showing. add looks up the
 * fragment by tag, hides the current one, and then shows the target or creates it, so each tab
 * keeps its state. replace always builds a new fragment that takes over the container. Both commit
 * with state loss allowed, so a switch made after the activity has saved its state is not kept if
 * the activity is recreated.
 */
package com.soldazo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器里切换Fragment：add 保留已经创建的Fragment（隐藏/显示），replace 每次新建
 */
public class FragmentController {

	private FragmentManager fragmentManager;
	private int containerId;
	private Fragment currentFragment;

	public FragmentController(FragmentManager fragmentManager, int containerId) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
	}

	/**
	 * 显示tag对应的Fragment，没有时新建并添加，当前显示的Fragment隐藏
	 */
	public void add(Class<? extends Fragment> clazz, String tag, Bundle args) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// The requested fragment is already showing, so there is nothing to do.
		if (fragment != null && fragment == currentFragment) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (fragment == null) {
			fragment = newFragment(clazz, args);
			// Added with its tag so that later add calls can find it through findFragmentByTag.
			ft.add(containerId, fragment, tag);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * 新建Fragment替换容器里的内容
	 */
	public void replace(Class<? extends Fragment> clazz, String tag, Bundle args) {
		Fragment fragment = newFragment(clazz, args);
		fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * 当前显示的Fragment
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	private static Fragment newFragment(Class<? extends Fragment> clazz, Bundle args) {
		try {
			// newInstance needs a public no-argument constructor. If creation fails, the error is
			// rethrown as a RuntimeException that names the class.
			Fragment fragment = clazz.newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + clazz.getName(), e);
		}
	}
}
