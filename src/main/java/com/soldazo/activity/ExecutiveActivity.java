/*
 * Shows a list of executives taken from the PlatformDetailBean passed in the launching Intent
 * under the "platformDetailBean" key. findViews must run before init, because init writes the
 * title into tv_top_title and binds the adapter to listView. addListeners wires only the back
 * button, which closes the screen.
 */
package com.soldazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.ExecutiveAdapter;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ExecutiveActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private ListView listView;
	ExecutiveAdapter adapter;
	private PlatformDetailBean platformDetailBean;
	/**
	 * The adapter is built on this same list object, so it shows whatever entries init copies in
	 * here.
	 */
	public List<PlatformDetailBean.Executive> listData = new ArrayList<PlatformDetailBean.Executive>();
	
	@Override
	public int getMianLayout() {
		return R.layout.act_executive;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public void init() {
		tv_top_title.setText("高管信息");
		
		platformDetailBean = (PlatformDetailBean) getIntent().getSerializableExtra("platformDetailBean");
		// Without the extra, the list stays empty and the screen shows no rows.
		if(platformDetailBean != null){
			listData.addAll(platformDetailBean.executivelist);
		}
		
		adapter = new ExecutiveAdapter(listData, activity);
		listView.setAdapter(adapter);
		
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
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
