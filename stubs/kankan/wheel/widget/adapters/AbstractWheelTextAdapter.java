/*
 * Replacement for the android-wheel library, written for this project's callers: a wheel adapter
 * whose items show getItemText(index), in an inflated item layout (setItemResource, with the text
 * view found by setItemTextResource) or else in a plain centred TextView.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected final Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false)
					: newTextView();
		}
		TextView text = (TextView) (itemTextResource != 0 ? item.findViewById(itemTextResource) : item);
		text.setText(getItemText(index));
		return item;
	}

	private TextView newTextView() {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		return text;
	}
}
