/*
 * Replacement for the SlidingMenu library's activity base, written for this project's callers: a
 * FragmentActivity whose content view sits in a SlidingMenu, with the view given to
 * setBehindContentView as the menu behind it (in the window, so its ids are found).
 */
package com.ynet.slidmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	/** Replaces the menu with the given layout; calling it again replaces it anew. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
