/*
 * Adds nothing to TitleAdapter: each row uses the same item_text layout and shows its string as it
 * is.
 */
package com.soldazo.adapter;

import android.content.Context;

import java.util.List;

/**
 * 周期选择弹出菜单：每一行一个周期名称，与搜索历史一样是一行文字
 */
public class PeroidAdapter extends TitleAdapter {

	public PeroidAdapter(List<String> listData, Context mContext) {
		super(listData, mContext);
	}
}
