/*
 * A fragment that holds the menu's settings, rebuilds an ActionSheet2 from them in onCreateDialog
 * and relays its callbacks. The Builder writes the settings before show. They are saved to the
 * Bundle and read back from it when the fragment is recreated. The listener is not saved and is
 * looked up again from the activity. isCancel starts true and any item tap clears it, which is how
 * onDismiss tells item closes from cancels.
 */
package com.soldazo.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The bottom menu of ActionSheet2 as a fragment, built with createBuilder(...)...show(). The
 * listener hears which button was tapped, and then that the sheet closed and whether it was
 * cancelled (cancel button, back key or a tap outside) rather than closed by a button.
 */
public class ActionSheet extends DialogFragment implements ActionSheet2.MenuItemClickListener {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		/**
		 * The Builder writes straight into this new fragment's fields, so each Builder makes and
		 * shows one sheet.
		 */
		private final ActionSheet sheet = new ActionSheet();

		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.titles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			// Uses the fixed tag "actionSheet" in the fragment manager.
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}

	private String cancelTitle;
	private String[] titles = new String[0];
	private boolean cancelableOnTouchOutside = true;
	private ActionSheetListener listener;
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			cancelTitle = savedInstanceState.getString("cancelTitle");
			titles = savedInstanceState.getStringArray("titles");
			cancelableOnTouchOutside = savedInstanceState.getBoolean("cancelableOnTouchOutside", true);
			// A listener cannot go in a Bundle. After recreation it is taken from the activity
			// when the activity implements ActionSheetListener; otherwise events go nowhere.
			if (listener == null && getActivity() instanceof ActionSheetListener) {
				listener = (ActionSheetListener) getActivity();
			}
		}
		ActionSheet2 menu = new ActionSheet2(getActivity());
		menu.setCancelButtonTitle(cancelTitle);
		menu.addItems(titles);
		menu.setItemClickListener(this);
		menu.setCancelableOnTouchMenuOutside(cancelableOnTouchOutside);
		// build lays out the buttons here because the fragment shows the returned dialog itself,
		// without going through showMenu.
		menu.build();
		return menu;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cancelTitle", cancelTitle);
		outState.putStringArray("titles", titles);
		outState.putBoolean("cancelableOnTouchOutside", cancelableOnTouchOutside);
	}

	@Override
	public void onItemClick(int itemPosition) {
		// isCancel is cleared before ActionSheet2 dismisses itself after the tap, so the onDismiss
		// that follows reports false. The cancel button carries position -1 and never reaches this
		// method.
		isCancel = false;
		if (listener != null) {
			listener.onOtherButtonClick(this, itemPosition);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This runs for every close, including the one after an item tap, so a listener gets
		// onOtherButtonClick first and then onDismiss.
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}
}
