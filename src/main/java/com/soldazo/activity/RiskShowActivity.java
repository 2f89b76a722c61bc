/*
 * Displays the act_question layout with no views bound, no setup and no listeners.
 */
package com.soldazo.activity;

import com.bralanex.finance.ldc.R;
import com.soldazo.base.BaseActivity;

public class RiskShowActivity extends BaseActivity {
	public int getMianLayout() {
		return R.layout.act_question;
	}
	public void findViews() {
	}
	public void init() {
	}
	public void addListeners() {
	}
}
