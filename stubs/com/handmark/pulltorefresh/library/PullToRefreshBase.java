/*
 * Replacement for the PullToRefresh library, written for this project's callers: a vertical
 * LinearLayout holding a label above and below a refreshable view. Pulling down at the top (or up
 * at the end) past a threshold, when the Mode allows that edge, calls the OnRefreshListener2; the
 * label then shows the refreshing text until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY and deprecated aliases; this stub has only
	 * these four.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, START = 1, END = 2;

	private final T mRefreshableView;
	protected final FrameLayout mWrapper;
	private final TextView mHeader, mFooter;
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private int mDragEdge = NONE;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mWrapper = new FrameLayout(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Only OnRefreshListener2 is accepted here; the library also has an overload taking the
	 * single-callback OnRefreshListener.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * The labels vanish at once here, while the library scrolls its header back with an animation.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mDragEdge = NONE;
		showLabel(mHeader, 0, 0);
		showLabel(mFooter, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragEdge = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragEdge == NONE) {
			startDragIfPulled(ev.getY() - mDownY);
		}
		return mDragEdge != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragEdge = NONE;
			return !mRefreshing && mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (mDragEdge == NONE) {
				startDragIfPulled(dy);
			}
			if (mDragEdge == START) {
				showLabel(mHeader, (int) dy / 2, dy / 2 >= mThreshold
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else if (mDragEdge == END) {
				showLabel(mFooter, (int) -dy / 2, -dy / 2 >= mThreshold
						? R.string.pull_to_refresh_from_bottom_release_label
						: R.string.pull_to_refresh_from_bottom_pull_label);
			}
			return mDragEdge != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int edge = mDragEdge;
			mDragEdge = NONE;
			if (edge == NONE) {
				return false;
			}
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= mThreshold;
			if (!release) {
				onRefreshComplete();
			} else if (edge == START) {
				mRefreshing = true;
				showLabel(mHeader, mThreshold, R.string.pull_to_refresh_refreshing_label);
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
			} else {
				mRefreshing = true;
				showLabel(mFooter, mThreshold, R.string.pull_to_refresh_from_bottom_refreshing_label);
				if (mListener != null) {
					mListener.onPullUpToRefresh(this);
				}
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(float dy) {
		if (mRefreshing || Math.abs(dy) <= mTouchSlop) {
			return;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mDragEdge = START;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mDragEdge = END;
		}
	}

	private void showLabel(TextView label, int height, int textRes) {
		label.setVisibility(height > 0 ? VISIBLE : GONE);
		if (height > 0) {
			label.setText(textRes);
		}
		label.getLayoutParams().height = Math.min(Math.max(height, 0), 2 * mThreshold);
		label.requestLayout();
	}
}
