/*
 * Filter screen for current products, with one multi-select row of product types and three
 * single-select rows (withdraw speed, issue type, invest range). The intent's extras preselect the
 * buttons whose tag matches a value, and button tags are the values sent back. The OK button
 * returns result code 1 with the types joined by commas and the three single values. The reset
 * button clears all selections and values without closing the screen.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrentSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back_operate, iv_right_view;
	private Button iv_right_operate;
	private LinearLayout ll_product_type, ll_withdraw_speed, ll_issueType,
			ll_investRange;
	private Button btn_bao, btn_ok;
 

	private String[] speeds = new String[3];
	private TextView tv_top_title;
	private String types;
	/**
	 * Selection state for each button, indexed by its child position in the row. Each row must
	 * therefore have at most three buttons.
	 */
	private boolean[] types_b = new boolean[3],
			issueType_b = new boolean[3],
			withdrawSpeedType_b = new boolean[3],
			investRange_b = new boolean[3];

	@Override
	public int getMianLayout() {
		return R.layout.act_current_select;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		btn_bao = (Button) findViewById(R.id.btn_bao);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		ll_product_type = (LinearLayout) findViewById(R.id.ll_product_type);
		ll_withdraw_speed = (LinearLayout) findViewById(R.id.ll_withdraw_speed);
		ll_issueType = (LinearLayout) findViewById(R.id.ll_issueType);
		ll_investRange = (LinearLayout) findViewById(R.id.ll_investRange);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * Tell setRadioCilck which field a row writes when a button is toggled.
	 */
	public static final String ISSUETYPE = "ISSUETYPE",
			WITHDRAWSPEEDTYPE = "WITHDRAWSPEEDTYPE",
			INVESTRANGE = "INVESTRANGE";
	private String issueType, withdrawSpeedType, investRange;

	@Override
	public void init() {
		tv_top_title.setText("活期产品筛选");
		iv_back_operate.setImageResource(R.drawable.back);
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("重置");
		types = getIntent().getStringExtra("types");
		issueType = getIntent().getStringExtra("issueType");
		withdrawSpeedType = getIntent().getStringExtra("withdrawSpeedType");
		investRange = getIntent().getStringExtra("investRange");
		setCheckCilck(ll_product_type, types_b);
		setRadioCilck(ll_withdraw_speed, withdrawSpeedType_b,
				WITHDRAWSPEEDTYPE, withdrawSpeedType);
		setRadioCilck(ll_issueType, issueType_b, ISSUETYPE, issueType);
		setRadioCilck(ll_investRange, investRange_b, INVESTRANGE, investRange);

	}

	/**
	 * Toggles the tapped button and keeps its tag in list while it is selected. For preselection,
	 * types is split on ","; for example, "2,3" selects the buttons tagged 2 and 3 and adds both
	 * tags to list.
	 */
	private void setCheckCilck(LinearLayout ll, final boolean[] isTrue) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			final int j = i;
			final Button btn = (Button) ll.getChildAt(i);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTrue[j]) {
						btn.setBackgroundResource(R.drawable.blue_rechange_shape3);
						btn.setTextColor(getResources().getColor(
								R.color.tv_blue));
						types_b[j] = false;
						list.remove(btn.getTag().toString());
					} else {
						btn.setBackgroundResource(R.drawable.blue_rechange_shape4);
						btn.setTextColor(getResources().getColor(
								R.color.white));
						isTrue[j] = true;
						list.add(btn.getTag().toString());
					}
				}
			});
			String desc = btn.getTag().toString();
			// 类型
			
			if(!TextUtils.isEmpty(types)){
				String[] data=types.split(",");
				for (int k = 0; k < data.length; k++) {
				if (desc.equals(data[k])) {
						btn.setBackgroundResource(R.drawable.blue_rechange_shape4);
						btn.setTextColor(getResources().getColor(R.color.white));
						isTrue[i] = true;
						list.add(btn.getTag().toString());
					}
			 
				}
			}
			
		}
	}

	/**
	 * typeD chooses which of issueType, withdrawSpeedType or investRange the row updates. type is
	 * the starting value, and it preselects only the button whose tag equals it exactly.
	 */
	private void setRadioCilck(final LinearLayout ll, final boolean[] isTrue,
			final String typeD, final String type) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			final int j = i;
			final Button btn = (Button) ll.getChildAt(i);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTrue[j]) {
						btn.setBackgroundResource(R.drawable.blue_rechange_shape3);
						btn.setTextColor(getResources().getColor(
								R.color.tv_blue));
						isTrue[j] = false;
						if (ISSUETYPE.equals(typeD)) {
							issueType = "";
						} else if (WITHDRAWSPEEDTYPE.equals(typeD)) {
							withdrawSpeedType = "";
						} else if (INVESTRANGE.equals(typeD)) {
							investRange = "";
						}
					} else {
						btn.setBackgroundResource(R.drawable.blue_rechange_shape4);
						btn.setTextColor(getResources().getColor(
								R.color.white));
						isTrue[j] = true;
						if (ISSUETYPE.equals(typeD)) {
							 
							// Selecting a button stores its tag as the row's value. Deselecting it
							// stores "".
							issueType = (String) btn.getTag() ;
						} else if (WITHDRAWSPEEDTYPE.equals(typeD)) {
							withdrawSpeedType = (String) btn.getTag();
						} else if (INVESTRANGE.equals(typeD)) {
							investRange = (String) btn.getTag();
						}
					}
					// Every other button in the row is reset after the tap, so at most one stays
					// selected. Tapping the selected button again leaves none selected.
					for (int k = 0; k < ll.getChildCount(); k++) {
						Button btn2 = (Button) ll.getChildAt(k);
						if (k == j) {

						} else {
							btn2.setBackgroundResource(R.drawable.blue_rechange_shape3);
							btn2.setTextColor(getResources().getColor(
									R.color.tv_blue));
							isTrue[k] = false;
						}
					}
				}
			});
			String desc = btn.getTag().toString();
			if (!TextUtils.isEmpty(type) && desc.equals(type)) {
				btn.setBackgroundResource(R.drawable.blue_rechange_shape4);
				btn.setTextColor(getResources().getColor(
						R.color.white));
				isTrue[i] = true;
			}
		}
	}

	private void clearSelcet(LinearLayout _ll) {
		// Resets the style of every button in the row and clears index k in all four state arrays.
		// Calling it for each row therefore clears all the state.
		for (int k = 0; k < _ll.getChildCount(); k++) {
			Button btn2 = (Button) _ll.getChildAt(k);
			btn2.setBackgroundResource(R.drawable.blue_rechange_shape3);
			btn2.setTextColor(getResources().getColor(
					R.color.tv_blue));
			types_b[k] = false;
			investRange_b[k] = false;
			withdrawSpeedType_b[k] = false;
			issueType_b[k] = false;
		}
	}

	/**
	 * Tags of the selected product types, in the order they were added.
	 */
	List<String> list = new ArrayList<String>();

	/**
	 * Joins the tags with commas and drops the trailing comma. For example, ["1","3"] gives "1,3"
	 * and an empty list gives "".
	 */
	public String getTypes(List<String> list) {
		StringBuffer sb = new StringBuffer();
		for (String type : list) {
			sb.append(type + ",");
		}
		return sb.toString().length() == 0 ? "" : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.iv_right_operate:
			list.clear();
			types = "";
			issueType = "";
			withdrawSpeedType = "";
			investRange = "";
			clearSelcet(ll_product_type);
			clearSelcet(ll_withdraw_speed);
			clearSelcet(ll_issueType);
			clearSelcet(ll_investRange);
			break;
		case R.id.btn_ok:
			Intent i = new Intent();
			i.putExtra("types", getTypes(list));
			i.putExtra("withdrawSpeedType", withdrawSpeedType);
			i.putExtra("issueType", issueType);
			i.putExtra("investRange", investRange);
			// Returns with result code 1, so the caller must check for that code, not RESULT_OK.
			setResult(1, i);
			finish();
			break;
		
		}

	}

	/**
	 * 获取启动图
	 */
	private void getStartImg() {
		// Posts an empty parameter map to the getStartImg path. The listener below only logs the
		// reply.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("getStartImg"),
				params, successListener(0), errorListener);
	}

	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(final String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				// Key 0 needs no further handling beyond closing the dialog and logging.
				switch (key) {
				case 0:
					break;

				default:
					break;
				}
			}
		};
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Closes the progress dialog on failure, and nothing else changes.
			mDialogHelper.stopProgressDialog();
		}
	};

}
