/*
 * Tracks one gesture at a time in selected and passWordSb, which are appended to and cleared
 * together. On ACTION_UP it reports the code either as input (set mode) or as a match or mismatch
 * against passWord (verify mode). The point list is shared with GestureContentView, which sets
 * each point's bounds and centers; this view only changes their states and images. clearState
 * resets everything and turns drawing back on. It runs at once on ACTION_CANCEL, or after a delay
 * when clearDrawlineState is called.
 */
package com.soldazo.activity.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.lock.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线层：盖在九个点上面，接收滑动，把经过的点连成线，抬手时交出密码。
 * The code is the 1-based numbers (1..9, row by row) of the points in the order they were touched,
 * e.g. "1235". After a gesture ends, drawing stays off until clearDrawlineState is called.
 */
public class GestureDrawline extends View {

	/** 手势回调 */
	public interface GestureCallBack {
		/** 设置模式：画完一次，返回密码 */
		void onGestureCodeInput(String inputCode);

		/** 验证模式：密码正确 */
		void checkedSuccess();

		/** 验证模式：密码错误 */
		void checkedFail();
	}

	/** 九宫格中的一个点 */
	static class GesturePoint {
		/**
		 * These bounds are in this view's coordinates and are set by GestureContentView.onLayout.
		 * They stay zero until the first layout, so contains matches nothing before then.
		 */
		int left, top, right, bottom;
		int centerX, centerY;
		/**
		 * Ranges from 1 to 9 and is appended to the code as a single digit.
		 */
		final int num;
		final ImageView image;
		int state = Constants.POINT_STATE_NORMAL;

		GesturePoint(int num, ImageView image) {
			this.num = num;
			this.image = image;
			image.setImageResource(R.drawable.setting_guesture_round_normal);
		}

		/**
		 * The right and bottom edges are exclusive.
		 */
		boolean contains(float x, float y) {
			return x >= left && x < right && y >= top && y < bottom;
		}

		/**
		 * NORMAL uses the plain image; any other state uses the pressed image, which is tinted
		 * darkred only for WRONG.
		 */
		void setPointState(int state) {
			this.state = state;
			if (state == Constants.POINT_STATE_NORMAL) {
				image.setImageResource(R.drawable.setting_guesture_round_normal);
				// Removes the red tint left by a failed attempt.
				image.clearColorFilter();
			} else {
				image.setImageResource(R.drawable.setting_guesture_round_press);
				if (state == Constants.POINT_STATE_WRONG) {
					image.setColorFilter(image.getResources().getColor(R.color.darkred));
				} else {
					image.clearColorFilter();
				}
			}
		}
	}

	private final List<GesturePoint> list;
	private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
	private final StringBuilder passWordSb = new StringBuilder();
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays false from the end of a gesture until clearState runs, and touches are ignored during
	 * that time.
	 */
	private boolean isDrawEnable = true;
	/**
	 * Draws the whole line in darkred after a failed verification.
	 */
	private boolean isWrong = false;
	private float moveX, moveY;
	/**
	 * Bound to the main looper, so clearState changes views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable clearState = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			passWordSb.setLength(0);
			for (GesturePoint p : list) {
				p.setPointState(Constants.POINT_STATE_NORMAL);
			}
			isWrong = false;
			isDrawEnable = true;
			invalidate();
		}
	};

	public GestureDrawline(Context context, List<GesturePoint> list, boolean isVerify,
			String passWord, GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is 4 dp in pixels, for example 12 px at density 3.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Segments join the centers of consecutive selected points, in touch order.
		paint.setColor(getResources().getColor(isWrong ? R.color.darkred : R.color.point_press));
		for (int i = 1; i < selected.size(); i++) {
			GesturePoint a = selected.get(i - 1);
			GesturePoint b = selected.get(i);
			canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, paint);
		}
		// The trailing segment to the finger is drawn only while a gesture is in progress and
		// disappears after ACTION_UP.
		if (isDrawEnable && !selected.isEmpty()) {
			GesturePoint last = selected.get(selected.size() - 1);
			canvas.drawLine(last.centerX, last.centerY, moveX, moveY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even while disabled keeps the event stream in this view, so the dots
		// below receive no touches.
		if (!isDrawEnable) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Every point is checked on each event, and a point already in selected is skipped, so
			// each digit appears at most once. For example, touching 1, 2, 3 and then 5 gives
			// "1235".
			for (GesturePoint p : list) {
				if (p.contains(moveX, moveY) && !selected.contains(p)) {
					p.setPointState(Constants.POINT_STATE_SELECTED);
					selected.add(p);
					passWordSb.append(p.num);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A lift that touched no point produces no code and leaves drawing enabled.
			if (selected.isEmpty()) {
				invalidate();
				break;
			}
			// From here on, drawing stays off until clearDrawlineState runs, so the owner has to
			// call it after handling the callback.
			isDrawEnable = false;
			String code = passWordSb.toString();
			if (!isVerify) {
				invalidate();
				callBack.onGestureCodeInput(code);
			} else if (code.equals(passWord)) {
				invalidate();
				callBack.checkedSuccess();
			} else {
				// The points turn red and the line is redrawn in darkred before checkedFail runs.
				isWrong = true;
				for (GesturePoint p : selected) {
					p.setPointState(Constants.POINT_STATE_WRONG);
				}
				invalidate();
				callBack.checkedFail();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is dropped at once, without any callback.
			clearState.run();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 清除连线和点的状态，delayTime 毫秒后可重新绘制
	 */
	public void clearDrawlineState(long delayTime) {
		// Removing the pending run first means that after repeated calls only the last delay
		// applies.
		handler.removeCallbacks(clearState);
		handler.postDelayed(clearState, delayTime);
	}
}
