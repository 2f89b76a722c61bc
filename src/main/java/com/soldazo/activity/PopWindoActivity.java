/*
 * Shows a dialog-style popup whose title and text come from the intent. init and addListeners use
 * the views that findViews stores, so findViews has to run first.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

/**
 * 指数说明弹窗（对话框样式）：显示 extra "title" 和 "desc"，点一下弹窗即关闭。
 */
public class PopWindoActivity extends BaseActivity implements View.OnClickListener {
	private View ll_bg;
	private TextView tv_title;
	private TextView tv_desc;

	@Override
	public int getMianLayout() {
		return R.layout.act_pop;
	}

	@Override
	public void findViews() {
		ll_bg = findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
	}

	@Override
	public void init() {
		// Without an intent, both texts keep the layout's defaults.
		if (getIntent() != null) {
			tv_title.setText(getIntent().getStringExtra("title"));
			tv_desc.setText(getIntent().getStringExtra("desc"));
		}
	}

	@Override
	public void addListeners() {
		// Only the background view listens for clicks.
		ll_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
