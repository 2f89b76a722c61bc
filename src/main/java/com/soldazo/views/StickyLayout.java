package com.soldazo.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.bralanex.finance.ldc.R;

/**
 * A vertical layout whose header (child sticky_header) folds away as the content below it
 * (sticky_content) is dragged up. A drag down unfolds it again only when the listener gives up the
 * touch, that is when the content is at its top.
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private final int touchSlop;
	private View header;
	private int originalHeight = -1, headerHeight;
	private float lastY;
	private OnGiveUpTouchEventListener listener;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		this.listener = listener;
	}

	/** True once the header is found and measured; its first height is its full height. */
	private boolean ready() {
		if (header == null) {
			header = findViewById(R.id.sticky_header);
		}
		if (header != null && originalHeight < 0 && header.getMeasuredHeight() > 0) {
			originalHeight = headerHeight = header.getMeasuredHeight();
		}
		return originalHeight > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ready() && Math.abs(y - lastY) > touchSlop) {
			if (y < lastY) {
				return headerHeight > 0;
			}
			return headerHeight < originalHeight && listener != null && listener.giveUpTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && ready()) {
			setHeaderHeight(headerHeight + (int) (ev.getY() - lastY));
		}
		lastY = ev.getY();
		return true;
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, Math.min(height, originalHeight));
		header.getLayoutParams().height = headerHeight;
		header.requestLayout();
	}

	/** Unfolds the header to its full height in a short animation. */
	public void smoothSetHeaderHeight() {
		if (!ready()) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(headerHeight, originalHeight);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
