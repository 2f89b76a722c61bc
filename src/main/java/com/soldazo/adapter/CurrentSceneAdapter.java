/*
 * Binds scene descriptions into item_scene rows and colours each row's background by its position,
 * cycling through five colour resources.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用场景适配器
 * 
 */
@SuppressLint("ResourceAsColor")
public class CurrentSceneAdapter extends BaseAdapter {
	private Context mContext;
	private List<CurrentSceneBean> listData;
	/**
	 * Only stored and returned through getLevelNos and setLevelNos; getView does not read it.
	 */
	private List<String> levelNos = new ArrayList<String>();

	/**
	 * Keyed by position as a string; getView adds false for any bound position that has no entry
	 * and keeps entries that are already true.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public CurrentSceneAdapter(List<CurrentSceneBean> listData, Context mContext) {
		this.listData = listData;
		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	public CurrentSceneBean getItem(int position) {
		return listData.get(position);
	}

	public List<String> getLevelNos() {
		return levelNos;
	}

	public void setLevelNos(List<String> levelNos) {
		this.levelNos = levelNos;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CurrentSceneBean bean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_scene, null);
		}
		LinearLayout ll_bg = ViewHolder.get(convertView, R.id.ll_bg);
		TextView sceneDesc = ViewHolder.get(convertView, R.id.sceneDesc);
		sceneDesc.setText(bean.sceneDesc);
		if (states.get(String.valueOf(position)) == null) {
			states.put(String.valueOf(position), false);
		} else {
			if (states.get(String.valueOf(position)) == true) {
			} else {
				states.put(String.valueOf(position), false);
			}
		}
		// The colour repeats every five rows: position 7 gives 7 % 5 = 2 and bg_scene3, the same
		// as position 2. A position is never negative, so one of the five branches always runs.
		if (position % 5 == 0) {
			ll_bg.setBackgroundResource(R.color.bg_scene1);
		} else if (position % 5 == 1) {
			ll_bg.setBackgroundResource(R.color.bg_scene2);
		} else if (position % 5 == 2) {
			ll_bg.setBackgroundResource(R.color.bg_scene3);
		} else if (position % 5 == 3) {
			ll_bg.setBackgroundResource(R.color.bg_scene4);
		} else if (position % 5 == 4) {
			ll_bg.setBackgroundResource(R.color.bg_scene5);
		}

		return convertView;
	}
}
