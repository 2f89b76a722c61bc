/*
 * Looks up a row's child view by id once, then serves it from a SparseArray kept in the row view's
 * tag.
 */
package com.soldazo.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配器通用的ViewHolder：子控件缓存在行布局的tag里，按id取出
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unused or already this cache, otherwise the cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
