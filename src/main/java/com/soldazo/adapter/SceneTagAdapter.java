/*
 * Shows scene rows: each has a name with its '#' segment highlighted, recommendation, comment and
 * product counts, and up to three tag chips that open SenceTagActivity for that tag. The flag
 * switches rows between two modes. With it off, tapping a row opens SenceWebViewActivity for the
 * scene. With it on, a select icon appears and tapping toggles the row, keeping the state per
 * position in states and the scene id in list. Callers read the chosen ids through getList and
 * reset the selection with setStates.
 */
package com.soldazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.SenceTagActivity;
import com.soldazo.activity.SenceWebViewActivity;
import com.soldazo.bean.CurrentSceneBean;
import com.soldazo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

 @SuppressLint("ResourceAsColor")
public class SceneTagAdapter extends BaseAdapter {
	// Context
	private Context mContext;
	// 数据源
	private List<CurrentSceneBean> listData;
	/**
	 * Selection mode switch. getView reads it on each bind and the row listener reads it when
	 * tapped, so the icons only follow a change after the list is redrawn.
	 */
	boolean flag;
	/**
	 * Checked state per row, keyed by the position as a decimal string. getView adds a false entry
	 * for any position not seen yet, so the row click handler always finds one to unbox.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	/**
	 * Ids of the selected scenes, in the order they were checked. Unchecking removes the first
	 * matching id.
	 */
	private List<String> list = new ArrayList<String>();
	
	String ids;
	

	// 构造方法
	public SceneTagAdapter(List<CurrentSceneBean> listData, Context mContext) {
		super();
		this.listData = listData;
		this.mContext = mContext;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	// 覆写方法
	@Override
	public int getCount() {
		return listData.size();
	}

	public CurrentSceneBean getItem(int position) {
		return listData.get(position);
	}
	/**
	 * Unchecks every recorded row and empties list, but does not redraw. Putting to an existing
	 * key does not change the map's structure, so updating during the iteration is allowed.
	 */
	public void setStates() {
		list.clear();
		Iterator iter = states.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			states.put(entry.getKey().toString(), false);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CurrentSceneBean bean = getItem(position);
		// 试图重用
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.sence_item, null);
		}
		TextView sceneDesc = ViewHolder.get(convertView, R.id.sceneDesc);
		TextView tag01 = ViewHolder.get(convertView, R.id.tag01);
		TextView tag02 = ViewHolder.get(convertView, R.id.tag02);
		TextView tag03 = ViewHolder.get(convertView, R.id.tag03);
		LinearLayout ll_select = ViewHolder.get(convertView, R.id.ll_select);
		ImageView iv_select=ViewHolder.get(convertView, R.id.iv_select);
		final TextView highOpinionCount = ViewHolder.get(convertView, R.id.highOpinionCount);
		final TextView commentCount = ViewHolder.get(convertView, R.id.commentCount);
		final TextView productCount = ViewHolder.get(convertView, R.id.productCount);
		
		highOpinionCount.setText(bean.highOpinionCount+"人推荐");
		commentCount.setText(bean.commentCount+"人评论");
		productCount.setText(bean.productCount+"款产品");
		
		// "#" 之后的部分高亮显示
		if(bean.sceneName.contains("#")){
			// Example: '理财#新手' gives postion 2 and changeName '新手'. Removing '#' leaves '理财新手',
			// and the span 2..4 colours '新手'. With two '#' marks only the text between them is
			// coloured, because split keeps just the part after the first mark up to the second.
			int postion=bean.sceneName.indexOf("#");
			String changeName = bean.sceneName.split("#")[1];
			int start = postion;
			int end = postion+changeName.length();
			SpannableStringBuilder style= new SpannableStringBuilder(bean.sceneName.replace("#", ""));
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.topiclight)), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sceneDesc.setText(style);
		}else{
			sceneDesc.setText(bean.sceneName);
		}

		// Every tag view is hidden first because rows are recycled, and the branches below show
		// only as many as the scene has. A list of four or more tags matches no branch, so none is
		// shown.
		tag01.setVisibility(View.GONE);
		tag02.setVisibility(View.GONE);
		tag03.setVisibility(View.GONE);
		if(flag){
			iv_select.setVisibility(View.VISIBLE);
		}else{
			iv_select.setVisibility(View.GONE);
		}
		
		if (bean.tagList.size() > 0) {
			if (bean.tagList.size() == 1) {
				tag01.setText(bean.tagList.get(0).name);
				tag01.setVisibility(View.VISIBLE);
			}
			if (bean.tagList.size() == 2) {
				tag01.setText(bean.tagList.get(0).name);
				tag02.setText(bean.tagList.get(1).name);
				tag01.setVisibility(View.VISIBLE);
				tag02.setVisibility(View.VISIBLE);
			}
			if (bean.tagList.size() == 3) {
				tag01.setText(bean.tagList.get(0).name);
				tag02.setText(bean.tagList.get(1).name);
				tag03.setText(bean.tagList.get(2).name);
				tag01.setVisibility(View.VISIBLE);
				tag02.setVisibility(View.VISIBLE);
				tag03.setVisibility(View.VISIBLE);
			}
		}
		// Each tag opens SenceTagActivity with the id of the tag at the same index. A tag view set
		// to GONE takes no clicks.
		tag01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SenceTagActivity.class);
				intent.putExtra("tagid", bean.tagList.get(0).id);
				mContext.startActivity(intent);
				
			}
		});
		
		tag02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SenceTagActivity.class);
				intent.putExtra("tagid", bean.tagList.get(1).id);
				mContext.startActivity(intent);
				
			}
		});
		tag03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SenceTagActivity.class);
				intent.putExtra("tagid", bean.tagList.get(2).id);
				mContext.startActivity(intent);
				
			}
		});
	
		// The icon is rebuilt from states rather than from the recycled view, so a mark set at one
		// position does not appear at another.
		boolean res= false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
		        res = false;
			    states.put(String.valueOf(position), false);
			} else
					res = states.get(String.valueOf(position));
		if(res==true){
			iv_select.setImageResource(R.drawable.icon_select1);
		}else{
			iv_select.setImageResource(R.drawable.icon_unselet);
		}
		
		
		
		ll_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In selection mode the tap flips this position's state and adds or removes the
				// scene id, then redraws so the icon follows. Otherwise the scene opens with its
				// id, page URL and the bean itself, which putExtra accepts only as a Serializable
				// or Parcelable.
				if(flag){
					if(states.get(String.valueOf(position)) == true){
						states.put(String.valueOf(position), false);
						list.remove(bean.id);
					}
					else
					{
						states.put(String.valueOf(position), true);
						list.add(bean.id);
					}
					SceneTagAdapter.this.notifyDataSetChanged();
				}else{
					Intent intent = new Intent(mContext, SenceWebViewActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("pageUrl", bean.sceneHtmlUrl);
					intent.putExtra("sceneBean", bean);
					mContext.startActivity(intent);
				}
			}
		});
	
		
		return convertView;
	}

}
