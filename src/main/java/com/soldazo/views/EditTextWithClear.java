/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and not
 * empty, re-checked after every text and focus change, and empties the field when a touch ends
 * over that icon.
 */
package com.soldazo.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bralanex.finance.ldc.R;

/** An EditText that shows a clear icon at its right end while it has focus and text; a tap on it clears the text. */
public class EditTextWithClear extends EditText {

	private Drawable clear;

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.icon_del);
		int size = (int) getTextSize();
		// setCompoundDrawables draws with the bounds already set, so the icon is made as wide and
		// tall as the text size in pixels.
		clear.setBounds(0, 0, size, size);
		updateIcon();
	}

	private void updateIcon() {
		// The super constructor can set text before clear is assigned, which runs onTextChanged
		// and so this method while clear is still null.
		if (clear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The identity check clears only while the icon is showing; the hit area is the icon's
		// width just inside the right padding, measured from the left edge as getX is.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clear
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
