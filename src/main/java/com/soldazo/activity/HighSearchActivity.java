/*
 * Shows an advanced fund-search screen where the user picks a fund company, a fund type with a
 * sort column and sort order, and a trade-flag checkbox, then returns those choices to the calling
 * screen. At start, init loads the company list and the type list from the server through Volley,
 * and successListener routes each response to the matching list by key. init also restores earlier
 * choices from saved settings. Listeners write the chosen codes and labels into shared string
 * fields. The company pick is saved when tapped, the type pick only on btn_ok, and btn_search or a
 * non-empty query response packs the codes into an intent with result code 2.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.CompanyNameAdapter;
import com.soldazo.adapter.FundTypeAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.CompanyBean;
import com.soldazo.bean.FundBean;
import com.soldazo.bean.FundListBean;
import com.soldazo.bean.FundTypeBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every filter is held as a string field, with "" meaning no filter. The list, grid, radio and
 * checkbox listeners write these fields, and the result intent and query parameters read them.
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "UseSparseArrays" })
public class HighSearchActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title,tv_company_select,tv_companyName,tv_fundType,tv_name;
	private View iv_back_operate;
	// rl_comppany and rl_type are header rows that toggle the company list and the type grid.
	// rl_comppany_show is hidden while the type grid is open. ll_sort holds both sort radio groups
	// and is shown only while a named type is selected.
	private LinearLayout rl_comppany,rl_comppany_show,ll_sort;
	private RelativeLayout rl_type;
	private Button btn_search,iv_right_operate,btn_ok;
	private ListView company_list;
	private CompanyNameAdapter adapter;
	// Filled from the getCompany response, with a catch-all "不限" row inserted at index 0 whose id
	// is "". Every position-0 reset relies on that row.
	private List<CompanyBean> listData = new ArrayList<CompanyBean>();
	private GridView gridview;
	// Filled from the getTypeList response, with a catch-all "不限" entry at index 0 whose code is
	// "". The grid click treats position 0 as "no type".
	private List<FundTypeBean> datas = new ArrayList<FundTypeBean>();
	private FundTypeAdapter typeAdapter;
	Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	
	// group holds the sort-order buttons, which map to FIRST to FOURTH. rp_sortColumn holds the
	// column buttons, which map to the one-letter codes C, W, M, Q, H, Y, T and R.
	private RadioGroup group,rp_sortColumn;
	private RadioButton rb_sortType_nolimit,rb_sortType_FIRST,rb_sortType_SECOND,rb_sortType_THIRD,rb_sortType_FOURTH;
	private RadioButton rp_sortColumn_nolimit,rp_sortColumn_C,rp_sortColumn_W,rp_sortColumn_M,rp_sortColumn_Q,rp_sortColumn_H,rp_sortColumn_Y,rp_sortColumn_T,rp_sortColumn_R;
	
	// Drives tradeFlag through the listener in addListeners.
	private CheckBox checkbox;
	
	// companyId, typeCode, sortColumn, sortType and tradeFlag are the codes that are sent or
	// returned, and "" means no filter. name, sortColumnName and sortTypeName are display labels;
	// the last two start as "不限", so the summary line reads correctly before any radio button is
	// touched.
	private String name = "",companyId = "",typeCode = "",sortColumn = "",sortType = "",tradeFlag = "",sortColumnName="不限",sortTypeName= "不限";
	// Display label only. It is set to "" when the catch-all row is picked, so setCompanyName
	// hides the summary.
	private String companyName;
	// Hold the saved strings read once in init, in the forms name#id and
	// name/column/order/code/column. Later picks write to settings but don't reassign these
	// fields, so a non-empty value means a choice was saved when the screen opened.
	String company,typeName;
	
	@Override
	public int getMianLayout() {
		return R.layout.act_high_search;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_company_select = (TextView) findViewById(R.id.tv_company_select);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_fundType = (TextView) findViewById(R.id.tv_fundType);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		rl_comppany = (LinearLayout)findViewById(R.id.rl_comppany);
		rl_comppany_show = (LinearLayout)findViewById(R.id.rl_comppany_show);
		rl_type = (RelativeLayout)findViewById(R.id.rl_type);
		ll_sort = (LinearLayout)findViewById(R.id.ll_sort);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		// The sort panel starts hidden. Only the grid click or opening the type grid with a named
		// type shows it again.
		ll_sort.setVisibility(View.GONE);
		company_list = (ListView) findViewById(R.id.company_list);
		gridview = (GridView) findViewById(R.id.gridview);
		
		group = (RadioGroup) findViewById(R.id.group);
		rp_sortColumn = (RadioGroup) findViewById(R.id.rp_sortColumn);
		rb_sortType_nolimit = (RadioButton)findViewById(R.id.rb_sortType_nolimit);
		rb_sortType_FIRST = (RadioButton)findViewById(R.id.rb_sortType_FIRST);
		rb_sortType_SECOND = (RadioButton)findViewById(R.id.rb_sortType_SECOND);
		rb_sortType_THIRD = (RadioButton)findViewById(R.id.rb_sortType_THIRD);
		rb_sortType_FOURTH = (RadioButton)findViewById(R.id.rb_sortType_FOURTH);
		
		rp_sortColumn_nolimit = (RadioButton)findViewById(R.id.rp_sortColumn_nolimit);
		rp_sortColumn_C = (RadioButton)findViewById(R.id.rp_sortColumn_C);
		rp_sortColumn_W = (RadioButton)findViewById(R.id.rp_sortColumn_W);
		rp_sortColumn_M = (RadioButton)findViewById(R.id.rp_sortColumn_M);
		rp_sortColumn_Q = (RadioButton)findViewById(R.id.rp_sortColumn_Q);
		rp_sortColumn_H = (RadioButton)findViewById(R.id.rp_sortColumn_H);
		rp_sortColumn_Y = (RadioButton)findViewById(R.id.rp_sortColumn_Y);
		rp_sortColumn_T = (RadioButton)findViewById(R.id.rp_sortColumn_T);
		rp_sortColumn_R = (RadioButton)findViewById(R.id.rp_sortColumn_R);
		
		
		checkbox = (CheckBox)findViewById(R.id.checkbox);
	}

	@Override
	public void init() {
		tv_top_title.setText("高级搜索");
		// The right-hand header button becomes the reset control handled in onClick.
		iv_right_operate.setText("重置");
		iv_right_operate.setVisibility(View.VISIBLE);
		adapter = new CompanyNameAdapter(listData,this);
		company_list.setAdapter(adapter);
		
		typeAdapter = new FundTypeAdapter(datas, HighSearchActivity.this);
		gridview.setAdapter(typeAdapter);
		gridview.setSelector(R.color.hint_general_color);
		// The responses arrive later, refill listData and datas, and reset both adapters'
		// selection to row 0.
		getCompany();
		getFundType();
		company = shareSetting.getString("company", "");
		typeName = shareSetting.getString("typeName", "");
		// The saved value is "" when the catch-all was picked, so a non-empty value always has the
		// name#id form. For example, "X#17" gives companyName "X" and companyId "17".
		if (!"".equals(company)) {
			String[] companys = company.split("#");
			companyName = companys[0];
			companyId = companys[1];
			// With a company restored, the search button and the company summary are shown right
			// away.
			btn_search.setVisibility(View.VISIBLE);
			tv_companyName.setVisibility(View.VISIBLE);
			rl_comppany_show.setVisibility(View.VISIBLE);
			tv_companyName.setText("已选择:  "+companyName);
		}
		// The saved type has five '/' fields, name/columnLabel/orderLabel/typeCode/sortColumn;
		// the sort order code is not stored, so it is matched from its label. A label containing
		// '/' would shift every later field.
		if (!"".equals(typeName)) {
			String[] typeNames = typeName.split("/");
			name = typeNames[0];
			sortColumnName = typeNames[1];
			sortTypeName = typeNames[2];
			typeCode = typeNames[3];
			// A four-field string leaves sortColumn at "".
			if (typeNames.length > 4) sortColumn = typeNames[4];
			// The order code is found by comparing the saved label with the current button texts.
			// When nothing matches, as with "不限", sortType stays "".
			if (sortTypeName.equals(rb_sortType_FIRST.getText().toString())) sortType = "FIRST";
			else if (sortTypeName.equals(rb_sortType_SECOND.getText().toString())) sortType = "SECOND";
			else if (sortTypeName.equals(rb_sortType_THIRD.getText().toString())) sortType = "THIRD";
			else if (sortTypeName.equals(rb_sortType_FOURTH.getText().toString())) sortType = "FOURTH";
			tv_name.setVisibility(View.VISIBLE);
			// The summary shows only the three label parts, not the codes.
			tv_name.setText("已选择:  "+name+"/"+sortColumnName+"/"+sortTypeName);
		}
	
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		rl_comppany.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		// tradeFlag starts as "", which fundQuery omits. It becomes "Y" or "N" after the first
		// toggle and never goes back to "" here.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tradeFlag = "Y";
				}else {
					tradeFlag = "N";
				}
			}
		});
		
		// A company tap copies the row's name and id, highlights the row and saves the choice. It
		// then calls setCompanyName, which closes the list because the list is open when a row can
		// be tapped. Tapping row 0 gives id "", so "company" is saved as "" and the summary is
		// hidden.
		company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MobclickAgent.onEvent(activity, "F1_l_a_as_c");
				
				companyName = listData.get(position).companyName;
				companyId = listData.get(position).id;
				adapter.setStates(position);
				adapter.notifyDataSetChanged();
				
				// Turns the catch-all label into "" so the isEmpty check in setCompanyName hides
				// the summary.
				if("不限".equals(companyName)){
					companyName = "";
				}
				
				// Only a real id is saved in name#id form; the catch-all clears the key.
				if(!"".equals(companyId))
					editor.putString("company", companyName+"#"+companyId).commit();
				else editor.putString("company", "").commit();
				setCompanyName();
			}
		});
		// A type tap changes only the fields and the highlight and saves nothing. Saving waits for
		// btn_ok. Position 0 is the catch-all, so the sort panel is hidden for it.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				name = datas.get(position).name;
				typeCode = datas.get(position).code;
				if(position == 0){
					ll_sort.setVisibility(View.GONE);
				}else{
					ll_sort.setVisibility(View.VISIBLE);
				}
				// A "" name makes btn_ok take its isEmpty branch, which clears the saved type.
				if("不限".equals(name)){
					name = "";
				}
				typeAdapter.setStates(position);
				typeAdapter.notifyDataSetChanged();
			}
		});
		
		// Each case sets the order code and its label. It then moves the check drawable to the
		// chosen button by clearing it on the other four. The nolimit case uses the literal "不限"
		// label rather than the button text.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                // The reset in onClick checks this button, which runs this case whenever the
                // selection changes.
                case R.id.rb_sortType_nolimit:
                	sortType = "";
                	sortTypeName = "不限";
                	rb_sortType_nolimit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
            		rb_sortType_FIRST.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_SECOND.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_THIRD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_FOURTH.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rb_sortType_FIRST:
                	sortType = "FIRST";
                	sortTypeName = rb_sortType_FIRST.getText().toString();
                	rb_sortType_FIRST.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
            		rb_sortType_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_SECOND.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_THIRD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_FOURTH.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rb_sortType_SECOND:
                	sortType = "SECOND";
                	sortTypeName = rb_sortType_SECOND.getText().toString();
                	rb_sortType_SECOND.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
            		rb_sortType_FIRST.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_THIRD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_FOURTH.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rb_sortType_THIRD:
                	sortType = "THIRD";
                	sortTypeName = rb_sortType_THIRD.getText().toString();
                	rb_sortType_THIRD.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
            		rb_sortType_FIRST.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_SECOND.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_FOURTH.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rb_sortType_FOURTH:
                	sortType = "FOURTH";
                	sortTypeName = rb_sortType_FOURTH.getText().toString();
                	rb_sortType_FOURTH.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
            		rb_sortType_FIRST.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_SECOND.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_THIRD.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            		rb_sortType_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
				// Ids outside this group change nothing.
				default:
					break;
                }
			}
		});
		
		// Same pattern across nine buttons. The label comes from the button text, so the saved '/'
		// string stores whatever the layout shows.
		rp_sortColumn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                // The reset in onClick also lands here, which restores the "不限" label and the
                // drawable.
                case R.id.rp_sortColumn_nolimit:
                	sortColumnName = "不限";
                	sortColumn = "";
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                // For example, choosing C sets sortColumn "C", takes the label from the button and
                // clears the drawable on the other eight.
                case R.id.rp_sortColumn_C:
                	sortColumnName = rp_sortColumn_C.getText().toString();
                	sortColumn = "C";
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_W:
                	sortColumnName = rp_sortColumn_W.getText().toString();
                	sortColumn = "W";
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_M:
                	sortColumnName = rp_sortColumn_M.getText().toString();
                	sortColumn = "M";
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_Q:
                	sortColumnName = rp_sortColumn_Q.getText().toString();
                	sortColumn = "Q";
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_H:
                	sortColumnName = rp_sortColumn_H.getText().toString();
                	sortColumn = "H";
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_Y:
                	sortColumnName = rp_sortColumn_Y.getText().toString();
                	sortColumn = "Y";
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_T:
                	sortColumnName = rp_sortColumn_T.getText().toString();
                	sortColumn = "T";
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case R.id.rp_sortColumn_R:
                	sortColumnName = rp_sortColumn_R.getText().toString();
                	sortColumn = "R";
                	rp_sortColumn_R.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.check),null,null,null);
                	rp_sortColumn_W.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_C.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_M.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Q.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_H.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_Y.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_T.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                	rp_sortColumn_nolimit.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
				// Ids outside this group change nothing.
				default:
					break;
                }
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_comppany:
			setCompanyName();
			break;
		// Toggles between two modes. With the grid open, btn_ok is shown and btn_search and the
		// company block are hidden. With it closed, that is reversed.
		case R.id.rl_type:
			if(gridview.getVisibility()==View.GONE){
				gridview.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.GONE);
				btn_ok.setVisibility(View.VISIBLE);
				rl_comppany_show.setVisibility(View.GONE);
				// The sort panel reopens only when a named type is still active.
				if(name.equals("不限")||TextUtils.isEmpty(name)){
					ll_sort.setVisibility(View.GONE);
				}else{
					ll_sort.setVisibility(View.VISIBLE);
				}
				
				tv_fundType.setTextColor(getResources().getColor(R.color.tv_black));
				tv_fundType.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bookmark_outline),null,null,null);
				// Only when a type had been saved at open, its code is passed to the type adapter.
				if(!"".equals(typeName)){
					typeAdapter.setCodes(typeCode);
					typeAdapter.notifyDataSetChanged();
				}
			}else{
				// Closing through the header restores the same views as btn_ok but saves nothing
				// and leaves the summary as it was.
				btn_ok.setVisibility(View.GONE);
				rl_comppany_show.setVisibility(View.VISIBLE);
				ll_sort.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				btn_search.setVisibility(View.VISIBLE);
				tv_fundType.setTextColor(getResources().getColor(R.color.tv_blue));
				tv_fundType.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_lan),null);
			}
			break;
		// Returns the current codes to the caller with result code 2 and finishes. This path sends
		// no query itself.
		case R.id.btn_search:
			MobclickAgent.onEvent(activity, "F1_l_a_as_f");
			Intent intent = new Intent();
			// The extra keys match those used in successListener case 2, so the caller reads both
			// results the same way.
			intent.putExtra("companyId", companyId);
			intent.putExtra("typeCode", typeCode);
			intent.putExtra("sortColumn", sortColumn);
			intent.putExtra("sortType", sortType);
			intent.putExtra("tradeFlag", tradeFlag);
			setResult(2,intent);
			finish();
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		// Confirms the type choice by closing the grid, updating the summary and saving the type.
		// For example, name "A", labels "X" and "Y", typeCode "7" and sortColumn "C" save
		// "A/X/Y/7/C", which init splits back into five fields.
		case R.id.btn_ok:
			
			MobclickAgent.onEvent(activity, "F1_l_a_as_t");
			
			btn_ok.setVisibility(View.GONE);
			rl_comppany_show.setVisibility(View.VISIBLE);
			ll_sort.setVisibility(View.GONE);
			gridview.setVisibility(View.GONE);
			btn_search.setVisibility(View.VISIBLE);
			tv_fundType.setTextColor(getResources().getColor(R.color.tv_blue));
			tv_fundType.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_lan),null);
			
			// name is "" after the catch-all pick, so the saved type is cleared.
			if(TextUtils.isEmpty(name)){
				tv_name.setVisibility(View.GONE);
				editor.putString("typeName", "").commit();
			}else{
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText("已选择:  "+name+"/"+sortColumnName+"/"+sortTypeName);
				if("不限".equals(name))editor.putString("typeName", "").commit();
				else editor.putString("typeName", name+"/"+sortColumnName+"/"+sortTypeName+"/"+typeCode+"/"+sortColumn).commit();
			}
			
			break;
		// Closes without setting a result, like the back button.
		case R.id.rl_high_search:
			finish();
			break;
		// Clears the codes and both saved keys. The setChecked calls then go through the radio
		// listeners, which also reset the labels and drawables. setChecked(false) fires the
		// checkbox listener only on a change, so tradeFlag ends as "N" if the box was checked and
		// stays "" otherwise.
		case R.id.iv_right_operate:
			typeCode = "";
			companyId = "";
		    sortType = "";
		    sortColumn = "";
		    tradeFlag = "";
		    editor.putString("typeName", "").commit();
		    editor.putString("company", "").commit();
			rb_sortType_nolimit.setChecked(true);
			rp_sortColumn_nolimit.setChecked(true);
			checkbox.setChecked(false);
			// Row 0 is the catch-all in both lists.
			adapter.setStates(0);
			adapter.notifyDataSetChanged();
			typeAdapter.setStates(0);
			typeAdapter.notifyDataSetChanged();
			break;
		default:
			break;

		}
	}

	// Toggles the company list and its header styling, then refreshes the summary from
	// companyName. It is called both from the header click and after a row is tapped.
	private void setCompanyName() {
		if(company_list.getVisibility()==View.GONE){
			company_list.setVisibility(View.VISIBLE);
			tv_company_select.setTextColor(getResources().getColor(R.color.tv_black));
			tv_company_select.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bookmark_outline),null,null,null);
		}else{
			company_list.setVisibility(View.GONE);
			tv_company_select.setTextColor(getResources().getColor(R.color.tv_blue));
			tv_company_select.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.arrow_lan),null);
		}
		
		if(TextUtils.isEmpty(companyName)){
			tv_companyName.setVisibility(View.GONE);
		}else{
			// A non-empty name also brings back the search button and the company block, which the
			// type grid may have hidden.
			btn_search.setVisibility(View.VISIBLE);
			tv_companyName.setVisibility(View.VISIBLE);
			rl_comppany_show.setVisibility(View.VISIBLE);
			tv_companyName.setText("已选择:  "+companyName);
		}
		// company is the string read in init, so this runs only when a company had been saved at
		// open.
		if(!"".equals(company)){
			adapter.setIds(companyId);
			adapter.notifyDataSetChanged();
		}
	}
	// Shared by all three requests. It only stops the progress dialog, so the lists keep their
	// previous contents, which stay empty if the first load failed.
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};

	// Sends no parameters. The response is routed to key 0, the company branch.
	private void getCompany() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(this);
		httpRequest.HttpVolleyRequestStringGet(URLs.getTransPath("getCompany"), params,
				successListener(0), errorListener);

	}
	// The response is routed to key 1, the type branch.
	private void getFundType() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(this);
		httpRequest.HttpVolleyRequestStringGet(URLs.getTransPath("getTypeList"), params,
				successListener(1), errorListener);

	}
	
	// Builds parameters from the current codes and asks for page 1 with size 10. tradeFlag is left
	// out while it is "", and the user token is added only when user info exists. The response is
	// routed to key 2.
	private void fundQuery() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("companyId", companyId);
		params.put("typeCode", typeCode);
		params.put("sortColumn", sortColumn);
		params.put("sortType", sortType);
		params.put("size", "10");
		params.put("page", "1");
		if (!TextUtils.isEmpty(tradeFlag)) {
			params.put("tradeFlag", tradeFlag);
		}
		if(App.getInstance().getUserInfo()!=null){
			params.put("token", App.getInstance().getUserInfo().token);
		}
		HttpVolleyRequest<String> httpRequest = new HttpVolleyRequest<String>(this);
		httpRequest.HttpVolleyRequestString(URLs.getTransPath("fundQuery"), params,
				successListener(2), errorListener);

	}

	// Returns a listener bound to key, so one factory serves all three requests. key selects the
	// parsing branch, and each branch first logs the raw body.
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				switch (key) {
				case 0:
					Logger.e("TAG", "baseData=="+baseData);
					try {
						// throws if the response is not a JSON array
						new JSONArray(baseData);
						// Clearing before addAll keeps a reload from duplicating rows. The
						// catch-all is inserted afterwards, so it always ends at index 0.
						listData.clear();
						Gson gson = new Gson();
						List<CompanyBean> datas = gson.fromJson(baseData,new TypeToken<List<CompanyBean>>() {}.getType());
						listData.addAll(datas);
						CompanyBean comB = new CompanyBean();
						comB.id = "";
						comB.companyName = "不限";
						comB.companyCode = "";
						listData.add(0,comB);
						// Resets the highlight to the catch-all even when a company was restored
						// in init.
						adapter.setStates(0);
						adapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Logger.e("TAG", "baseData=="+baseData);
					try {
						// throws if the response is not a JSON array
						new JSONArray(baseData);
						// Same steps as the company branch. The grid's position-0 check depends on
						// the catch-all being inserted at index 0 here.
						datas.clear();
						Gson gson = new Gson();
						List<FundTypeBean> data = gson.fromJson(baseData,new TypeToken<List<FundTypeBean>>() {}.getType());
						datas.addAll(data);
						FundTypeBean typeBean = new FundTypeBean();
						typeBean.code="";
						typeBean.name="不限";
						datas.add(0,typeBean);
						typeAdapter.setStates(0);
						typeAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Logger.e("TAG", "baseData=="+baseData);
					try {
						// An empty array keeps the screen open with a toast. A non-empty one is
						// wrapped in FundListBean and returned with the filter codes under result
						// code 2.
						JSONArray jsonObject = new JSONArray(baseData);
						if(jsonObject.length()>0){
							Gson gson= new Gson();
							List<FundBean> datas = gson.fromJson(baseData, new TypeToken<List<FundBean>>() {}.getType());
							FundListBean list = new FundListBean();
							list.setList(datas);
							Intent intent = new Intent(); 
							// This putExtra call compiles only if FundListBean is Serializable or
							// Parcelable.
							intent.putExtra("funds", list);
							intent.putExtra("companyId", companyId);
							intent.putExtra("typeCode", typeCode);
							intent.putExtra("sortColumn", sortColumn);
							intent.putExtra("sortType", sortType);
							intent.putExtra("tradeFlag", tradeFlag);
							setResult(2, intent);
							finish();
						}else{
							// The screen stays open, so the user can change the filters and search
							// again.
							showToast("查询无数据");
						}
					} catch (JSONException e) {
						// A non-array body changes nothing on screen.
						e.printStackTrace();
					} 
					break;
				default:
					break;
				}
			}
		};
	}
	
}
