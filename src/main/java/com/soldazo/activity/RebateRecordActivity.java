/*
 * Shows the user's past rebate withdrawals without making any request. Both the record list and
 * its total arrive as strings in the launching intent. init parses the list JSON with Gson into
 * RebatBean items and hands them to RebateRecordAdapter.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.RebateRecordAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.RebatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利提现记录
 */
@SuppressLint("NewApi")
public class RebateRecordActivity extends BaseActivity implements View.OnClickListener {

	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private TextView tv_totalWithdarwRebateAmt;
	private String usableRebateAmt;

	private List<RebatBean> listData = new ArrayList<RebatBean>();
	ListView listView;
	private String rebateWithdrawList;
	private String totalWithdarwRebateAmt;
	RebateRecordAdapter adapter;

	@Override
	public int getMianLayout() {
		return R.layout.act_rebate_record;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_totalWithdarwRebateAmt = (TextView) findViewById(R.id.tv_totalWithdarwRebateAmt);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public void init() {
		tv_top_title.setText("返利提现记录");
		rebateWithdrawList = getIntent().getStringExtra("rebateWithdrawList");
		totalWithdarwRebateAmt = getIntent().getStringExtra("totalWithdarwRebateAmt");
		// The total is shown as sent. If the extra is missing, string concatenation turns null
		// into the text "null", giving ¥null.
		tv_totalWithdarwRebateAmt.setText("¥" + totalWithdarwRebateAmt);
		Gson gson = new Gson();
		List<RebatBean> datas = gson.fromJson(rebateWithdrawList, new TypeToken<List<RebatBean>>() {
		}.getType());
		// a missing or empty list string parses to null
		if (datas != null) {
			// Rows are loaded once, here, and are not refreshed while the screen stays open.
			listData.addAll(datas);
		}
		listView.setAdapter(new RebateRecordAdapter(listData, activity));
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}
}
