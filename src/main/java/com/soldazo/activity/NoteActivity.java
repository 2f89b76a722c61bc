/*
 * Shows a bookkeeping screen with a title bar, a confirm button and two tappable fields. One field
 * opens PingTaiActivity; the other drops down a list of four fixed labels just under itself. The
 * overridden hooks supply the layout, bind the views, make this class their click listener and set
 * the title texts. The dropdown path runs from onClick, which rebuilds maps from pingtai, into
 * showMenu, which binds maps to a SelectAdapter and dims the window until the popup closes.
 * getStartImg posts an empty parameter map to the getStartImg path, and its response only ends the
 * progress dialog and is logged.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
    private ImageView iv_right_view;
    private TextView tv_select;
    private TextView tv_pingtai;
    
    /**
     * Backing rows for the dropdown, one single-entry map per label under the key "name"; refilled
     * on each tap of tv_select.
     */
    List<Map<String, String>> maps = new ArrayList<Map<String,String>>();
    /**
     * Source labels for the dropdown, copied into maps in this order.
     */
    String[] pingtai = {"等额本息","每月付息，到期还本","到期还本付息","等额本金"};
    
	@Override
	public void findViews() {
		iv_back_operate = (ImageView)findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView)findViewById(R.id.iv_right_view);
		iv_right_operate = (Button)findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_pingtai = (TextView)findViewById(R.id.tv_pingtai);
		tv_select =(TextView)findViewById(R.id.tv_select);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		tv_pingtai.setOnClickListener(this);
		tv_select.setOnClickListener(this);
	}
	
	@Override
	public int getMianLayout() {
		return R.layout.act_note;
	}

	@Override
	public void init() {
		tv_top_title.setText("理财记账");
		iv_back_operate.setImageResource(R.drawable.back);
		// The right button is made visible and relabelled here; its clicks reach onClick but match
		// no case there.
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("确定");
	}

	private void getStartImg() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("getStartImg"), params, successListener(0), errorListener);
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/**
	 * Builds a response handler whose key selects the branch in the switch; the progress dialog is
	 * stopped and the raw body logged before any branch runs.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				switch (key) {
				
				case 0:
					
					break;

				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.iv_back_operate:
		{
			finish();
			break;
		}
		case R.id.tv_pingtai:
		{
			startActivity(new Intent(activity, PingTaiActivity.class));
			break;
		}
		case R.id.tv_select:
		{
			// Clearing first keeps repeated taps from stacking duplicate rows; after the loop maps
			// holds exactly four entries, one per pingtai label.
			maps.clear();
			for(int i=0;i<pingtai.length;i++)
			{
			   Map<String, String> map = new HashMap<String, String>();
			    map.put("name", pingtai[i]);
			    maps.add(map);
			}
			showMenu(tv_select);
			break;
		}
		default:
			break;
		}
	}
	private PopupWindow popupWindow;
	
	private ListView menuListView;
	/**
	 * Sets the alpha of this activity's window: 0.7 while the menu is open, 1 to restore full
	 * opacity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	private void showMenu(View layout) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		// maps is passed in as onClick filled it just before calling showMenu.
		menuListView.setAdapter(new SelectAdapter(maps,activity));
		backgroundAlpha(0.7f);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Choosing a row only closes the menu and restores the window; the chosen position
				// is not stored.
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}

		});
		// popup is as wide as the anchor view
		popupWindow = new PopupWindow(contentView,
				layout.getMeasuredWidth(),
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A fully transparent background; together with focusable and outside-touchable it lets a
		// tap outside or the back key close the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);  
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Restores full opacity also when the popup closes by an outside tap or the back key,
		// which bypass the item handler.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		// Anchored below the tapped field, using the width measured in its last layout pass.
		popupWindow.showAsDropDown(layout);
	}
}
