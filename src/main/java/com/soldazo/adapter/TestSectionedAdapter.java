/*
 * Drives a pinned-header list with one section of five rows. Each row is a plain item_licai layout
 * with no data bound to it. The header holds a radio group, and choosing a button opens a dropdown
 * popup that lists that button's option strings. getSectionHeaderView attaches the listener, and
 * showMenu builds a new ListView and PopupWindow on every call. Both are stored in fields, so the
 * item click always dismisses the most recently shown popup.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.utils.ViewHolder;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TestSectionedAdapter extends SectionedBaseAdapter {
	private Context ctx;
	private ListView menuListView;
	private PopupWindow popupWindow;
	private TextView tv_hot,tv_new;
	LinearLayout ll_select,ll_pop,ll_new,ll_hot,top;
	View view;
	/**
	 * The four arrays are the menu rows for the four radio buttons, shown in this order with the
	 * text as written.
	 */
	String[] years = {"5%以下", "5%-8%", "8%-15%","15%以上"};
	String[] periods = {"1个月以下", "1-3个月", "3-6个月","6-12个月"};
	String[] moneys = {"1万以下", "1-5万", "5-10万","10万以上"};
	String[] pingtai = {"银行", "国资", "上市公", "风投/私募"};
	public TestSectionedAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public Object getItem(int section, int position) {
		// Rows carry no data, so the item is null and the id 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// A single section whose count of five fixes how many item_licai rows appear below the
		// header.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		return 5;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// A recycled row is returned as is; otherwise the layout is inflated with a null parent,
		// so the XML root's layout_* attributes are not applied.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.item_licai, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.session, null);
		}
		final LinearLayout layout=(LinearLayout) ViewHolder.get(convertView, R.id.ll_pop);
		final TextView rb_year=(TextView) ViewHolder.get(convertView, R.id.tv_hot);
		final TextView rb_peroid=(TextView) ViewHolder.get(convertView, R.id.tv_new);
		final View dividerView=ViewHolder.get(convertView, R.id.view);
		final RadioGroup radioGroup=(RadioGroup) ViewHolder.get(convertView, R.id.radioGroup);
		// The listener is set again on every bind, so a recycled header never keeps a stale one.
		// RadioGroup only reports a change of selection, so tapping the already checked button
		// does not reopen the menu.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_year:
					// Every menu is anchored under the divider view, not under the tapped button.
					showMenu(dividerView,years);
					break;
				case R.id.rb_peroid:
					showMenu(dividerView,periods);
					break;
				case R.id.rb_money:
					showMenu(dividerView,moneys);
					break;
				case R.id.rb_pingtai:
					showMenu(dividerView,pingtai);
					break;
			}
			}
		});
		return convertView;
	}
	private void showMenu(View layout,String[] lists){
		// A fresh content view and adapter are built per call, so nothing from the previous menu
		// is reused.
		View contentView=LayoutInflater.from(ctx).inflate(R.layout.popup_list_menu_layout, null);
		menuListView=(ListView) contentView.findViewById(R.id.lv_menu);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(ctx, android.R.layout.simple_expandable_list_item_1, lists);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				popupWindow.dismiss();
			}
		});
		// The width is the anchor's measured width, so an anchor that has not been measured yet
		// yields a zero-width popup; the height wraps the list.
		popupWindow = new PopupWindow(contentView,
				layout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A background, here fully transparent (color 0), works with focusable and
		// outside-touchable so that outside taps and the back key close the popup.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// The popup appears directly below the anchor's bottom-left corner.
		popupWindow.showAsDropDown(layout);
	}

}
