/*
 * Runs a fund purchase screen. On init it takes the fund from the app's cache data and the channel
 * code from the launching intent, then sends two requests: one for the allowed amount range and
 * fee rates, one for the user's bank cards. Every reply comes back through successListener, whose
 * integer key picks how the JSON is parsed into the shared fields. Tapping buy checks the amount
 * and the risk checkbox. It then opens ApplyFundDetail2Activity directly when typeFlag is "2", or
 * first asks the server whether a risk re-assessment is needed. Each detail screen receives the
 * same eight extras built from those fields.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.MyBankAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BankBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申购基金页面
 * @className ApplyFundActivity
 */
@SuppressLint("NewApi")
public class ApplyFundActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button iv_right_operate;
	private Button btn_bind;
	private TextView tv_banknm,tv_bankno,tv_fundName;
	private EditText et_price;
	private CheckBox checkbox;
	private TextView tv_rule; 
	private ImageView iv_coupon;
	private LinearLayout ll_show,ll_bank;
	/**
	 * Made visible only after the card list loads with more than one entry, hinting that ll_bank
	 * opens a chooser.
	 */
	private ImageView iv_show;//多张银行卡时显示的选择按钮
	/** 基金代码*/
	private String fundCode;
	/** 基金名称*/
	private String fundName;
	/** 渠道代码*/
	private String channelCode;
	/** 申购金额*/
	private String price;
	/** 手续费率*/
	private String feeRate;
	/** 优惠手续费率*/
	private String discountFeeRate;
	/**
	 * Rebuilt each time showMenu runs, together with popupWindow and popAdapter, so it always
	 * reflects the list passed in.
	 */
	private ListView menuListView;  
	/** PopupWindow实例*/
	private PopupWindow popupWindow;
	/** 银行列表数据*/
	private List<BankBean> listData = new ArrayList<BankBean>();
	/** 银行账号*/
	private String bankAccount;
	/** 银行名称*/
	private String bankHeadOffice;
	/** 交易类型*/
	private String typeFlag;
	/** 最低申购金额*/
	private String lowestAmount;
	/** 最高申购金额*/
	private String highestAmount;
	/** 适配器实例*/
	MyBankAdapter popAdapter = null;
	/**
	 * 失败回掉实例
	 */
	Response.ErrorListener	errorListener = new Response.ErrorListener() {
		// Shared by all four requests; a network failure only closes the progress dialog, leaves
		// every field unchanged and shows nothing to the user.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			 mDialogHelper.stopProgressDialog();
			
		}
	};
	
	/**
	 * Layout resource that BaseActivity inflates before findViews, init and addListeners use these
	 * views.
	 */
	@Override
	public int getMianLayout() {
		return R.layout.act_apply_fund;
	}

	/**
	 * Binds every view field; init and addListeners dereference them, so this must run first.
	 */
	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);//返回按钮
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);//右上角按钮
		btn_bind = (Button) findViewById(R.id.btn_bind);
		tv_banknm = (TextView) findViewById(R.id.tv_banknm);
		tv_bankno = (TextView) findViewById(R.id.tv_bankno);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		et_price = (EditText) findViewById(R.id.et_price);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		iv_coupon = (ImageView) findViewById(R.id.iv_coupon);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		// Applies the shared price formatting rules from EditTextUtils to the amount input.
		EditTextUtils.setPricePoint(et_price);
		//注册EventBus
		EventBus.getDefault().register(this);
	}
	
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Dims the whole activity window by changing its alpha; 0.7 is used while the card popup
		// is open and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Builds a drop-down list of bank cards under the anchor view. Choosing a row overwrites
	 * bankAccount and bankHeadOffice, which every later intent passes to the detail screens.
	 */
	private void showMenu(View layout,final List<BankBean> lists) {  
		  View contentView = LayoutInflater.from(activity).inflate(
	                R.layout.popup_list_menu_layout, null);  
		  menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		  popAdapter = new MyBankAdapter(lists, activity);
		  menuListView.setAdapter(popAdapter);
		  // Dim the screen before showing; both the item click and the dismiss listener set it
		  // back to 1.
		  backgroundAlpha(0.7f); //0.0-1.0
		  menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                    long arg3) {
	            	popupWindow.dismiss();
	            	backgroundAlpha(1f); //0.0-1.0
	            	// arg2 is the row position, used as an index into the same list the adapter
	            	// was built from.
	            	BankBean bankBean = lists.get(arg2);
	            	// The display text is passed through Tools.getProtectedMobile, but the field
	            	// keeps the unmodified account number for the intents.
	            	tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
	    			tv_banknm.setText(bankBean.bankHeadOffice);
	    			bankAccount = bankBean.bankAccount;
	    			bankHeadOffice = bankBean.bankHeadOffice;
	            }
	        });  
		  // The popup width is the anchor's measured width, so it lines up with ll_bank; the
		  // anchor has already been laid out by the time it can be clicked.
		  popupWindow = new PopupWindow(contentView,layout.getMeasuredWidth(),
	                WindowManager.LayoutParams.WRAP_CONTENT);  
		  popupWindow.setContentView(contentView);  
		  // The literal is the integer 0, a fully transparent colour; a background drawable is set
		  // so outside touches can close the popup.
		  ColorDrawable dw = new ColorDrawable(0000000000);
		  popupWindow.setBackgroundDrawable(dw);
		  // Focusable plus outside-touchable lets a tap outside the list or the back key close the
		  // popup, which then fires the dismiss listener.
		  popupWindow.setFocusable(true);  
		  popupWindow.setTouchable(true);
		  popupWindow.setOutsideTouchable(true);
		  popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
	            @Override  
	            public void onDismiss() {  
	            	popupWindow.dismiss();
	            	backgroundAlpha(1f); //0.0-1.0
	            }  
	        });  
		  // Shows the popup directly below the anchor view.
		  popupWindow.showAsDropDown(layout);  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops bus delivery to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
	
	//EventBus的响应方法  
	public void onEvent(Object event) {
		Integer num = (Integer)event;
		if(1 == num){	//为1时跳转到申购详情页
			Intent intent = new Intent(this,ApplyFundDetailActivity.class);
			intent.putExtra("fundCode", fundCode);
			intent.putExtra("fundName", fundName);
			intent.putExtra("channelCode", channelCode);
			intent.putExtra("bankAccount", bankAccount);
			intent.putExtra("bankHeadOffice", bankHeadOffice);
			intent.putExtra("price", price);
			intent.putExtra("feeRate", feeRate);
			intent.putExtra("discountFeeRate", discountFeeRate);
			startActivity(intent);
		}
	}

	@Override
	public void init() {
		tv_top_title.setText("申购基金");
		// An intent channel code takes priority; the cached one is used only when the intent
		// supplies none.
		if(getIntent() != null){
			channelCode = getIntent().getStringExtra("channelCode");
		}
		
		// Reads the fund code, name and type flag from the app-wide cache map. If the cache is
		// null these stay null and are sent that way in later requests.
		if(App.getInstance().getCacheData() != null){
			fundCode = (String) App.getInstance().getCacheData().get("fundCode");
			fundName = (String) App.getInstance().getCacheData().get("fundName");
			typeFlag = (String) App.getInstance().getCacheData().get("typeFlag");
			if (channelCode == null) channelCode = (String) App.getInstance().getCacheData().get("channelCode");
			tv_fundName.setText(fundName);
		}
		// Both requests are sent back to back. Only getAmtRange opens the progress dialog, but the
		// first reply from either one closes it.
		getAmtRange();
		getUserBank();
		MobclickAgent.onEvent(activity, "o1_b");//统计事件
		// For typeFlag "2" the amount is prefilled from the cached discountAmt and made
		// non-editable, and the coupon icon and extra panel are shown.
		if(!TextUtils.isEmpty(typeFlag) && "2".equals(typeFlag)){//优惠基金处理
			MobclickAgent.onEvent(activity, "8_b");//统计事件
			et_price.setText((CharSequence)App.getInstance().getCacheData().get("discountAmt"));//优惠金额
			et_price.setFocusable(false);
			et_price.setFocusableInTouchMode(false); 
			iv_coupon.setVisibility(View.VISIBLE);
			ll_show.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * tv_phone gets no listener here, so its case in onClick is reached only if the view is wired
	 * elsewhere.
	 */
	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_bank://显示银行卡列表的弹窗
			// An empty list, before the card reply arrives or when it has no cards, makes the tap
			// do nothing.
			if(listData.size() != 0){
				showMenu(ll_bank,listData); 
			}
			
			break;
		case R.id.btn_bind://购买按钮
			// The raw text is stored in the price field before validation. Empty or non-positive
			// input stops here with a toast; for example, "0" gives 0 <= 0, so it is rejected.
			price = et_price.getText().toString().toString();
			if(TextUtils.isEmpty(price) || (Double.valueOf(price) <= 0)){
				showToast("请输入正确的申购金额");
				return;
			}
			// The value is normalised by Tools.getDoubleDotStr before it is compared and sent on.
			price = Tools.getDoubleDotStr(price);
			// If the range reply has not arrived yet, the range is requested again and this tap
			// ends; the user must press buy once more after it loads.
			if(TextUtils.isEmpty(lowestAmount)){
				getAmtRange();
				return;
			}
			// Compares the amounts as doubles; with lowestAmount "100" and price "50", 100 > 50
			// shows the toast and stops. highestAmount is loaded but not checked here.
			if(Double.valueOf(lowestAmount) > Double.valueOf(price)){
				showToast("申购金额不能低于最低起购金额");
				return;
			}
			
			if(!checkbox.isChecked()){
				AlertDialogUtils.createDialog("请勾选风险协议",this);
				return;
			}
			// With no type flag, or any flag other than "2", the server is asked whether a risk
			// re-assessment is needed (key 2). Flag "2" skips that check and goes straight to
			// ApplyFundDetail2Activity.
			if(TextUtils.isEmpty(typeFlag)){
				reAssessFlag();
			}else{
				if("2".equals(typeFlag)){
					Intent intent = new Intent(this,ApplyFundDetail2Activity.class);
					intent.putExtra("fundCode", fundCode);
					intent.putExtra("fundName", fundName);
					intent.putExtra("channelCode", channelCode);
					intent.putExtra("bankAccount", bankAccount);
					intent.putExtra("bankHeadOffice", bankHeadOffice);
					intent.putExtra("price", price);
					intent.putExtra("feeRate", feeRate);
					intent.putExtra("discountFeeRate", discountFeeRate);
					startActivity(intent);
				}else{
					reAssessFlag();
				}
			}
			break;
		case R.id.tv_rule://交易规则
			Intent intent = new Intent(activity,TransRuleActivity.class);
			intent.putExtra("fundCode", fundCode);
			startActivity(intent);
			break;
		case R.id.tv_phone://拨打热线
			Intent phone_intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-000-0000"));  
	        startActivity(phone_intent);  
			break;
		case R.id.iv_back_operate://返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取用户绑定银行列表接口
	 * @Title: getUserBank
	 */
	private void getUserBank(){
		// The token comes from App.getInstance().getUserInfo(), which must already be set when
		// this screen opens. The reply is handled under key 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", 
				App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getUserBank"),params, 
				successListener(1), errorListener);
	}
	
	/**
	 * 获取申购范围接口
	 * @Title: getAmtRange
	 */
	private void getAmtRange(){
		// The progress dialog started here is closed either by successListener or by
		// errorListener.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", 
				App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		params.put("fundCode", fundCode);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getAmtRange"),params, 
				successListener(0), errorListener);
	}
	
	/**
	 * 查询是否需要重新风险评测接口
	 * @Title: reAssessFlag
	 */
	private void reAssessFlag(){
		// Asks the server only about the fund code; the reply under key 2 decides between the risk
		// dialog and the detail screen.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", 
				App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("reAssessFlag"),params, 
				successListener(2), errorListener);
	}
	
	/**
	 * 购买礼包基金
	 * @Title: purGiftFund
	 */
	private void purGiftFund(){
		// Posts under key 3; on a reply flag of "S" it opens ApplyFundDetail2Activity with the
		// current fields.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在购买活动基金中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", 
				App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("purGiftFund"),params, 
				successListener(3), errorListener);
		
	}
	/**
	 * Shows the risk warning dialog. "Continue" opens ApplyFundDetailActivity with the same extras
	 * as the direct path. The other button opens RiskActivity instead.
	 */
	public void createDialog3(final Activity act) {
		final CustomDialog dialog = new CustomDialog(act,R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// Since setCancelable(false) runs last, neither back nor an outside touch closes the
		// dialog; only its two buttons do.
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title=(TextView) dialog.findViewById(R.id.title);
		TextView message=(TextView) dialog.findViewById(R.id.message);
		message.setText("该基金超过您的风险承受等级,是否仍需要继续购买");
		title.setText("风险提示");
		cancel.setText("风险评测");
		ok.setText("继续购买");
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent=new Intent(ApplyFundActivity.this,ApplyFundDetailActivity.class);
				intent.putExtra("fundCode", fundCode);
				intent.putExtra("fundName", fundName);
				intent.putExtra("channelCode", channelCode);
				intent.putExtra("bankAccount", bankAccount);
				intent.putExtra("bankHeadOffice", bankHeadOffice);
				intent.putExtra("price", price);
				intent.putExtra("feeRate", feeRate);
				intent.putExtra("discountFeeRate", discountFeeRate);
				startActivity(intent);
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent=new Intent(act,RiskActivity.class);
				startActivity(intent);
				
			}
		});
		
	}
	/** 回掉数据处理
	 * @Title: successListener
	 * @param key：0:获取申购范围接口			
	 * 			1:获取用户绑定银行卡接口
	 * 			2:重新评测接口
	 * 			3:购买礼包基金接口
	 */
	private Response.Listener<String> successListener(final int key) {
		// Each response first closes the progress dialog and logs the raw body. An empty errCode
		// means success. errCode "0012" shows a dialog carrying a LoginActivity intent, and any
		// other code shows errMsg. A JSON parse failure is only printed, so the screen keeps its
		// previous values.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				 Logger.e("TAG", "baseData=="+baseData);
				 switch ( key) {
				 case 0:
					 try {
							JSONObject jsonObject =new JSONObject(baseData);
							String errCode=jsonObject.optString("errCode");
							String errMsg=jsonObject.optString("errMsg");
							Gson gson = new Gson();
							// Stores the range and both fee rates; the fee values are used only as
							// extras for the detail screens.
							if(TextUtils.isEmpty(errCode)){
								lowestAmount = jsonObject.optString("lowestAmount");
								discountFeeRate = jsonObject.optString("discountFeeRate");
								highestAmount = jsonObject.optString("highestAmount");
								feeRate = jsonObject.optString("feeRate");
								// An empty lowestAmount becomes "0.00", so the buy check never
								// reparses an empty string and any positive amount then passes the
								// minimum.
								if(!TextUtils.isEmpty(lowestAmount)){
								et_price.setHint("≥"+lowestAmount);
								}else{
									lowestAmount = "0.00";
									et_price.setHint("≥0.00");
								}
							}else{
								if("0012".equals(errCode)){
									Intent intent = new Intent(ApplyFundActivity.this,LoginActivity.class);
									AlertDialogUtils.createDialog2(errMsg,ApplyFundActivity.this,intent);
								}else{
									AlertDialogUtils.createDialog(errMsg,ApplyFundActivity.this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 break;
					 
				 case 1:
						try {
							JSONObject jsonObject =new JSONObject(baseData);
							String errCode=jsonObject.optString("errCode");
							String errMsg=jsonObject.optString("errMsg");
							Gson gson = new Gson();
							if(TextUtils.isEmpty(errCode)){
								// Gson parses the bankList string into BankBean objects; a missing
								// key yields an empty string, so no cards are added.
								List<BankBean> datas = gson.fromJson(jsonObject.optString("bankList"), new TypeToken<List<BankBean>>() {  
					    		}.getType());
								// Cards are appended, not replaced, and the first one is
								// preselected as the default payment card.
								if(datas != null && datas.size() > 0 ){
									listData.addAll(datas);
									BankBean bankBean = datas.get(0);
									tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
									tv_banknm.setText(bankBean.bankHeadOffice);
									bankAccount = bankBean.bankAccount;
									bankHeadOffice = bankBean.bankHeadOffice;
								}
								if(listData.size() > 1 ){
									iv_show.setVisibility(View.VISIBLE);
								}
							}else{
								if("0012".equals(errCode)){
									Intent intent = new Intent(ApplyFundActivity.this,LoginActivity.class);
									AlertDialogUtils.createDialog2(errMsg,ApplyFundActivity.this,intent);
								}else{
									AlertDialogUtils.createDialog(errMsg,ApplyFundActivity.this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 break;
					 
				 case 2:
					 try {
							JSONObject jsonObject =new JSONObject(baseData);
							String errCode=jsonObject.optString("errCode");
							String errMsg=jsonObject.optString("errMsg");
							if(TextUtils.isEmpty(errCode)){
								String reAssessFlag = jsonObject.optString("reAssessFlag");
								// "Y" means the warning dialog must be confirmed first; any other
								// value, including a missing one, goes straight to the detail
								// screen.
								if("Y".equals(reAssessFlag)){
									createDialog3(ApplyFundActivity.this);
								}else{
									Intent intent = new Intent(ApplyFundActivity.this,ApplyFundDetailActivity.class);
									intent.putExtra("fundCode", fundCode);
									intent.putExtra("fundName", fundName);
									intent.putExtra("channelCode", channelCode);
									intent.putExtra("bankAccount", bankAccount);
									intent.putExtra("bankHeadOffice", bankHeadOffice);
									intent.putExtra("price", price);
									intent.putExtra("feeRate", feeRate);
									intent.putExtra("discountFeeRate", discountFeeRate);
									startActivity(intent);
								}
							}else{
								if("0012".equals(errCode)){
									Intent intent = new Intent(ApplyFundActivity.this,LoginActivity.class);
									AlertDialogUtils.createDialog2(errMsg,ApplyFundActivity.this,intent);
								}else{
									AlertDialogUtils.createDialog(errMsg,ApplyFundActivity.this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 break;
				 case 3:
					 try {
							JSONObject jsonObject =new JSONObject(baseData);
							String errCode=jsonObject.optString("errCode");
							String errMsg=jsonObject.optString("errMsg");
							if(TextUtils.isEmpty(errCode)){
								String flag = jsonObject.optString("flag");
								// Only flag "S" moves on; any other value just closes the dialog
								// with no message.
								if("S".equals(flag)){
									Intent intent = new Intent(ApplyFundActivity.this,ApplyFundDetail2Activity.class);
									intent.putExtra("fundCode", fundCode);
									intent.putExtra("fundName", fundName);
									intent.putExtra("channelCode", channelCode);
									intent.putExtra("bankAccount", bankAccount);
									intent.putExtra("bankHeadOffice", bankHeadOffice);
									intent.putExtra("price", price);
									intent.putExtra("feeRate", feeRate);
									intent.putExtra("discountFeeRate", discountFeeRate);
									startActivity(intent);
								}
							}else{
								if("0012".equals(errCode)){
									Intent intent = new Intent(ApplyFundActivity.this,LoginActivity.class);
									AlertDialogUtils.createDialog2(errMsg,ApplyFundActivity.this,intent);
								}else{
									AlertDialogUtils.createDialog(errMsg,ApplyFundActivity.this);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 break;

				}
			}
		};
	}
	
}
