/*
 * Withdraws the whole usable rebate amount, passed in by the caller, to one of two trade channels.
 * init shows the amount. Tapping tv_menu fills maps from pingtai and opens a drop-down; the chosen
 * row sets tradeChannel from the parallel TRADECHANNEL array and shows the account fields only for
 * the second channel. The withdraw button checks those fields when TRADE_CHANNEL_02 is selected,
 * then withDrawRebate sends the request. successListener(0) then either moves on to
 * TradeChannelActivity or, depending on errCode, routes to login, to ID-card or card binding, or
 * to an error dialog.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.SelectAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.Logger;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 返利提现
 *
 */
public class TiXianActivity extends BaseActivity implements View.OnClickListener   {
	private ImageView iv_back_operate;
	private Button iv_right_operate,btn_withDraw;
	private TextView tv_top_title,tv_usableRebateAmt;
	private TextView tv_menu;
	private PopupWindow popupWindow;
	private ListView menuListView;
	/**
	 * Drop-down rows, each a one-entry map under the key "name". They are rebuilt from pingtai on
	 * every open, so row i lines up with pingtai[i] and TRADECHANNEL[i].
	 */
	List<Map<String,String>> maps=new ArrayList<Map<String,String>>();
	private LinearLayout ll_show,ll_pay;
	private EditTextWithClear et_tradeChannelAccount,et_tradeChannelUserName;

	@Override
	public void findViews() {
		iv_back_operate=(ImageView)findViewById(R.id.iv_back_operate);
		iv_right_operate=(Button)findViewById(R.id.iv_right_operate);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		tv_menu=(TextView)findViewById(R.id.tv_menu);
		tv_usableRebateAmt=(TextView)findViewById(R.id.tv_usableRebateAmt);
		btn_withDraw=(Button)findViewById(R.id.btn_withDraw);
		ll_show=(LinearLayout)findViewById(R.id.ll_show);
		ll_pay=(LinearLayout)findViewById(R.id.ll_pay);
		et_tradeChannelAccount=(EditTextWithClear)findViewById(R.id.et_tradeChannelAccount);
		et_tradeChannelUserName=(EditTextWithClear)findViewById(R.id.et_tradeChannelUserName);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_withDraw.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
		
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_tixian;
	}

	@Override
	public void init() {
		tv_top_title.setText("返利提现");
		iv_back_operate.setImageResource(R.drawable.back);
		usableRebateAmt = getIntent().getStringExtra("usableRebateAmt");
		tv_usableRebateAmt.setText("\u00a5"+usableRebateAmt);
		
		
		

	}
	private void withDrawRebate(){
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String,String> param=new HashMap<String,String>();
		HttpVolleyRequest<String> requestHttp=new HttpVolleyRequest<String>(this);
		param.put("token", App.getInstance().getUserInfo().token);
		// tradeAmt is the full usable amount exactly as the caller passed it.
		param.put("tradeAmt", usableRebateAmt);
		param.put("tradeChannel", tradeChannel);
		// Account details are sent only for TRADE_CHANNEL_02; the default TRADE_CHANNEL_01 sends
		// just the token, amount and channel.
		if("TRADE_CHANNEL_02".equals(tradeChannel)){
			if(!TextUtils.isEmpty(tradeChannelAccount))
			  param.put("tradeChannelAccount", tradeChannelAccount);
			if(!TextUtils.isEmpty(tradeChannelAccount))
			  param.put("tradeChannelUserName", tradeChannelUserName);
		}
		requestHttp.HttpVolleyRequestString(URLs.getTransPath("withDrawRebate"), param, successListener(0), errorListener);
}
	private Response.Listener<String> successListener(final int key){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData=="+baseData);
				System.out.println("baseData=="+baseData);
				switch (key) {
				//返利提现
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(baseData);
						String errCode=jsonObject.optString("errCode");
						String errMsg=jsonObject.optString("errMsg");
						if(TextUtils.isEmpty(errCode)){
							String  flag=jsonObject.optString("flag");
							// Success needs both an empty errCode and flag "S". The amount and a
							// channel description go on to TradeChannelActivity, and finish()
							// removes this form from the back stack.
							if("S".equals(flag)){
								Intent intent =new Intent(activity, TradeChannelActivity.class);
								intent.putExtra("usableRebateAmt", usableRebateAmt);
								if("TRADE_CHANNEL_02".equals(tradeChannel))
								intent.putExtra("tradeChannelDesc", "支付宝"+tradeChannelAccount);
								else
								intent.putExtra("tradeChannelDesc", "点财宝");	
								startActivity(intent);
								finish();
							}
						}else if("0012".equals(errCode)){
							Intent intent=new Intent(activity, LoginActivity.class);
							AlertDialogUtils.createDialog2("您的账号登录过期,请重新登录", activity, intent);
						}else if("1002".equals(errCode)){
							Intent intent = new Intent(activity, BindIdCardActivity.class);
							intent.putExtra("channelCode", "00001");
							createDialog("你还没有点财宝账户，提现至点财宝还有额外收益 是否立即开户？", activity, intent);
						}else if("1003".equals(errCode)){
							Intent intent = new Intent(activity, BindCardActivity.class);
							intent.putExtra("channelCode", "00001");
							createDialog("你还没有点财宝账户，提现至点财宝还有额外收益 是否立即开户？", activity, intent);
						}else{
							AlertDialogUtils.createDialog(errMsg, activity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				
				default:
					break;
				}
				
			}
		};
		
	}
	/**
	 * Only closes the progress dialog; a network failure shows the user nothing further.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			mDialogHelper.stopProgressDialog();
		}
	};
	String tradeChannelAccount,tradeChannelUserName;
	/**
	 * Static helper showing an OK/Cancel dialog with the given text. OK dismisses it and starts
	 * intent from act, while Cancel only dismisses it.
	 */
	public static void createDialog(String messgage,final Activity act,final Intent intent){
		final CustomDialog dialog=new CustomDialog(act, R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				act.startActivity(intent);

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_withDraw:
			// Only the second channel needs an account and a name. If either is empty, a toast
			// appears and no request is sent.
			if("TRADE_CHANNEL_02".equals(tradeChannel)){
				tradeChannelAccount=et_tradeChannelAccount.getText().toString();
				tradeChannelUserName=et_tradeChannelUserName.getText().toString();
				if(TextUtils.isEmpty(tradeChannelAccount)){
					showToast("请输入支付宝账号");
					return;
				}
				if(TextUtils.isEmpty(tradeChannelUserName)){
					showToast("请输入姓名");
					return;
				}
			}
			withDrawRebate();
			break;
		case R.id.tv_menu:
			maps.clear();
			// maps is cleared before this loop, so reopening the menu does not pile up duplicate
			// rows.
			for(int i=0;i<pingtai.length;i++){
				Map<String,String> map=new HashMap<String,String>();
				map.put("name", pingtai[i]);
				maps.add(map);
			}
			showMenu(tv_menu);
			break;

		default:
			break;
		}
		
	}
	/**
	 * pingtai and TRADECHANNEL are parallel arrays: the label at index i selects the code at index
	 * i, so picking index 1 sets tradeChannel to "TRADE_CHANNEL_02".
	 */
	String[] pingtai={"转账点财宝","转账支付宝"};
	String[] TRADECHANNEL={"TRADE_CHANNEL_01","TRADE_CHANNEL_02"};
	/**
	 * Default channel if the menu is never opened; with it the ll_pay fields are neither checked
	 * nor sent.
	 */
	String  tradeChannel="TRADE_CHANNEL_01";
	private String usableRebateAmt;
	/**
	 * Builds a new popup on every call, anchored under ll_show and using the shared maps list as
	 * its rows.
	 */
	private void showMenu(View layout) {

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		menuListView.setAdapter(new SelectAdapter(maps, activity));
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long rowId) {
				popupWindow.dismiss();
				tv_menu.setText(maps.get(index).get("name"));
				tradeChannel=TRADECHANNEL[index];
				// Index 0 hides ll_pay and index 1 shows it, matching the one channel that needs
				// account fields.
				if(index==0){
					ll_pay.setVisibility(View.GONE);
				}else{
					ll_pay.setVisibility(View.VISIBLE);
				}
			}
		});

		// The width is taken from ll_show's measured width, so the popup lines up with the row it
		// drops beneath.
		popupWindow = new PopupWindow(contentView,
				ll_show.getMeasuredWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(contentView);
		// A transparent background drawable, together with setOutsideTouchable, lets a tap outside
		// the popup dismiss it.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// 设置弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// Drops the popup 10 pixels below ll_show.
		popupWindow.showAsDropDown(ll_show, 0, 10);

	}

	

	
}
