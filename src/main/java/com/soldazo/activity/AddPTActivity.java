/*
 * Sets up the "添加平台" screen with a back button and a visible "确定" button in the header. Clicks are
 * handled in onClick: back closes the screen and the tv_pingtai id opens PingTaiActivity. A
 * request path is defined as well: getStartImg posts the "getStartImg" call, and the shared
 * listeners close the progress dialog on any reply.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;

import java.util.HashMap;

/**
 * 添加平台
 */
public class AddPTActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_operate;
	private Button    iv_right_operate;
	private ImageView iv_right_view;
	private TextView  tv_pingtai;
	private TextView  tv_top_title;

	// request Error Listener
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	public void findViews() {
		iv_back_operate  = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_view    = (ImageView) findViewById(R.id.iv_right_view);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title     = (TextView) findViewById(R.id.tv_top_title);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_add_pingtai;
	}

	@Override
	public void init() {
		tv_top_title.setText("添加平台");
		// The back icon and right button are set in code rather than left to the layout.
		iv_back_operate.setImageResource(R.drawable.back);
		iv_right_operate.setVisibility(View.VISIBLE);
		iv_right_operate.setText("确定");
	}

	private void getStartImg(){
		// The call sends an empty parameter map, so no token goes with it.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestString(URLs.getTransPath("getStartImg"), params, successListener(0), errorListener);
	}

	// request success Listener
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				// Closes the dialog first, then writes the raw body to both Logger and standard
				// output.
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				System.out.println("baseData==" + baseData);
				// Every key falls to default and returns, so a reply has no effect beyond logging
				// and closing the dialog.
				switch (key) {
				default:
					return;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		// Reacts only to views with this id that have this activity set as their click listener.
		case R.id.tv_pingtai:
			startActivity(new Intent(activity, PingTaiActivity.class));
			break;
		default:
			break;
		}
	}
}
