/*
 * Replacement for the android-wheel library, written for this project's callers: hears a
 * WheelView's current item index change from oldValue to newValue.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
