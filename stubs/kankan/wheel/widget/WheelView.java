/*
 * Replacement for the android-wheel library, written for this project's callers: a picker View
 * that draws five items of its adapter around the current one, moves by drag and fling, settles
 * on the nearest item, wraps around when cyclic, and tells its OnWheelChangedListeners of each
 * change of the current item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private int itemHeight;
	/** How far the items are drawn below their resting place, in pixels. */
	private float offset;
	private float lastY;
	private int scrollerY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFF999999);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemHeight = 0;
		offset = 0;
		if (currentItem >= getCount()) {
			currentItem = Math.max(0, getCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getCount() > 0) {
				View item = adapter.getItem(currentItem, null, null);
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
		int count = getCount();
		int half = itemViews.length / 2;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = adapter.getItem(index, itemViews[i + half], null);
			itemViews[i + half] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * h + offset);
			item.draw(canvas);
			canvas.restore();
		}
		// In this stub the current item is marked only by these two grey lines, whereas
		// android-wheel draws a centre drawable and top and bottom shadows over its items.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ViewConfiguration config = ViewConfiguration.get(getContext());
			velocityTracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > config.getScaledMinimumFlingVelocity()) {
				scrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	/** Moves the items by dy pixels; each whole item passed makes the next or previous one current. */
	private void scrollItems(float dy) {
		int h = getItemHeight();
		int count = getCount();
		offset += dy;
		int target = currentItem - Math.round(offset / h);
		if (!cyclic) {
			target = Math.max(0, Math.min(count - 1, target));
		}
		offset -= (currentItem - target) * h;
		setCurrentItem(target);
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}

	/** Animates the current item back to the centre. */
	private void settle() {
		if (Math.round(offset) == 0) {
			offset = 0;
			invalidate();
			return;
		}
		scrollerY = 0;
		scroller.startScroll(0, 0, 0, -Math.round(offset), 300);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - scrollerY);
			scrollerY = y;
			if (scroller.isFinished()) {
				settle();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
