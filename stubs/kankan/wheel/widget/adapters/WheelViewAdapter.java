/*
 * Replacement for the android-wheel library, written for this project's callers: the items a
 * WheelView shows, each as a View.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
