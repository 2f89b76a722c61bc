/*
 * Replacement for the SlidingMenu library, written for this project's callers: a FrameLayout with
 * a menu lying behind the content. toggle() slides the content to the right to show the menu (and
 * back); a horizontal drag does the same, from anywhere on the content (TOUCHMODE_FULLSCREEN) or
 * only from its left edge (TOUCHMODE_MARGIN). While sliding, the menu scrolls at the behind scroll
 * scale, fades by the fade degree, and the content casts the shadow drawable on its left.
 */
package com.ynet.slidmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View content, menu;
	private int behindOffset, shadowWidth, touchMode = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private boolean slidingEnabled = true, fadeEnabled, dragging, downOnContent;
	private float fadeDegree, scrollScale, downX, downY, downOpen;
	/** How far the content is slid to the right, in pixels. */
	private float open;
	private ValueAnimator animator;
	private final int touchSlop, edge;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	/**
	 * The attribute set is only handed on to FrameLayout here, whereas the library's SlidingMenu
	 * reads its own XML attributes from it (mode, behind offset, shadow, fade, scroll scale, touch
	 * modes and others), so in this stub those settings take effect only through the setters.
	 */
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edge = (int) (48 * getResources().getDisplayMetrics().density);
	}

	void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view);
		applyOpen(open);
	}

	void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(view, 0, params);
		applyOpen(open);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		// Any int is stored without a check, unlike the library, which throws
		// IllegalStateException for a mode other than its margin, fullscreen and none modes; here
		// every value but TOUCHMODE_FULLSCREEN acts like TOUCHMODE_MARGIN.
		touchMode = mode;
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		shadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void toggle() {
		slideTo(open > 0 ? 0 : maxOpen());
	}

	private int maxOpen() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(open, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOpen((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void applyOpen(float x) {
		open = x;
		if (content != null) {
			content.setTranslationX(x);
		}
		if (menu != null) {
			float fraction = maxOpen() == 0 ? 0 : x / maxOpen();
			menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
			menu.setTranslationX(-(1 - fraction) * menu.getWidth() * scrollScale);
			menu.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - fraction) : 1);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && open > 0) {
			shadow.setBounds((int) open - shadowWidth, 0, (int) open, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downOpen = open;
			dragging = false;
			downOnContent = open > 0 && downX >= open;
			// While the menu shows, touches on the content close it rather than reach it.
			return downOnContent;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDragIfMoved(ev);
		}
		return dragging;
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - downX;
		boolean fromHere = downOpen > 0 ? downX >= downOpen
				: touchMode == TOUCHMODE_FULLSCREEN || downX <= edge;
		if (fromHere && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			if (animator != null) {
				animator.cancel();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOpen = open;
			dragging = false;
			downOnContent = open > 0 && downX >= open;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfMoved(ev);
			}
			if (dragging) {
				applyOpen(Math.max(0, Math.min(maxOpen(), downOpen + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(open > maxOpen() / 2f ? maxOpen() : 0);
			} else if (downOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				slideTo(0);
			}
			dragging = false;
			return true;
		}
		return false;
	}
}
