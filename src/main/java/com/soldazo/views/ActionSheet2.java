package com.soldazo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bralanex.finance.ldc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that slides up from the bottom of the screen: one button per item and a cancel button
 * under them. A tap on an item tells the listener its position in the order the items were added,
 * and closes the menu. The look comes from the activity's theme (actionSheetStyle, e.g.
 * ActionSheetStyleIOS7).
 */
public class ActionSheet2 extends Dialog implements View.OnClickListener {

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}

	private final Activity activity;
	private final List<String> items = new ArrayList<String>();
	private String cancelTitle;
	private MenuItemClickListener listener;

	public ActionSheet2(Activity activity) {
		super(activity, R.style.MyDialogStyleBottom);
		this.activity = activity;
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		items.addAll(Arrays.asList(titles));
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		build();
		show();
	}

	/** Puts the buttons in the window and the window at the bottom of the screen. */
	void build() {
		TypedArray a = activity.obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		panel.setPadding(pad, pad, pad, pad);
		if (a.hasValue(R.styleable.ActionSheet_actionSheetBackground)) {
			panel.setBackground(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
		}
		for (int i = 0; i < items.size(); i++) {
			addButton(panel, items.get(i), i, a.getResourceId(R.styleable.ActionSheet_otherButtonSingleBackground, 0),
					a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK), i == 0 ? 0 : pad / 2);
		}
		addButton(panel, cancelTitle, -1, a.getResourceId(R.styleable.ActionSheet_cancelButtonBackground, 0),
				a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK), pad);
		a.recycle();
		setContentView(panel);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void addButton(LinearLayout panel, String title, int position, int background, int textColor, int marginTop) {
		Button button = new Button(activity);
		button.setText(title);
		button.setTag(position);
		button.setTextColor(textColor);
		if (background != 0) {
			button.setBackgroundResource(background);
		}
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = marginTop;
		panel.addView(button, params);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position >= 0 && listener != null) {
			listener.onItemClick(position);
		}
		dismiss();
	}
}
