/*
 * Drives one form used for two money flows chosen by the "type" extra: "0" sets up a top-up screen
 * that fetches the user's bank cards and lets the user pick one from a drop-down popup, and any
 * other value sets up a withdrawal screen whose card and available share come from the intent.
 * Tapping btn_bind validates the amount and trade password, then posts either charge() or
 * withDraw(). Both of those share successListener(0), which on success may refresh push tags and
 * then opens ChargeResultActivity, while getUserBank() is handled by successListener(1). The
 * fields bankAccount, bankHeadOffice, fund_amount and trade_pwd are shared state: init, the popup
 * or onClick write them, and the requests and the result intent read them.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.MyBankAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.BankBean;
import com.soldazo.bean.TagBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 基金交易
 *
 */
@SuppressLint("NewApi")
public class ChargeActivity extends BaseActivity implements
		View.OnClickListener {
	private View iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private EditText et_trade_pwd,et_fund_amount;
	private Button btn_bind,btn_all;
	private TextView tv_banknm,tv_bankno,tv_type;
	
	private String channelCode;
	private String type;
	/**
	 * fundShare holds the withdrawable amount passed in for withdrawals; it is shown as the amount
	 * hint, and btn_all copies it into the amount field.
	 */
	private String trade_pwd,fund_amount,fundShare;
	/**
	 * bankAccount and bankHeadOffice hold the selected card; they come from the intent, the first
	 * fetched card or a popup choice, and are sent as bank_card_no and shown on the result screen.
	 */
	private String bankAccount;
	private String bankHeadOffice;
	private LinearLayout ll_bank;
	private ImageView iv_show;
	/**
	 * Cards returned by getUserBank are appended here; the popup only opens, and the arrow only
	 * shows, when more than one card is held.
	 */
	private List<BankBean> listData=new ArrayList<BankBean>();
	
	/**********弹出Bank***********/
	private ListView menuListView;
	private PopupWindow popupWindow;
	MyBankAdapter popAdapter = null;

	@Override
	public int getMianLayout() {
		return R.layout.act_charge_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind=(Button) findViewById(R.id.btn_bind);		
		et_trade_pwd=(EditText) findViewById(R.id.et_trade_pwd);
		et_fund_amount=(EditText) findViewById(R.id.et_fund_amount);
		tv_banknm=(TextView) findViewById(R.id.tv_banknm);
		tv_bankno=(TextView) findViewById(R.id.tv_bankno);
		tv_type=(TextView) findViewById(R.id.tv_type);
		btn_all=(Button) findViewById(R.id.btn_all);
		EditTextUtils.setPricePoint(et_fund_amount);
	}
	/**
	 * Looks up the card row and its arrow icon, then makes the row open the popup only when there
	 * is more than one card, since a single card leaves nothing to switch to.
	 */
	private void clickBank() {
		
		// 点击银行卡区域弹出银行卡列表
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		iv_show=(ImageView) findViewById(R.id.iv_show);
		ll_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listData.size()>1){
					showMenu(ll_bank,listData);
				}
			}
		});	
	}

	/*** 设置窗口背景透明度*/
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);
	}
	/**
	 * Builds a fresh popup on each open, sized to the anchor's measured width so the list lines up
	 * under the card row.
	 */
	private void showMenu(View layout,final List<BankBean> lists) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		popAdapter=new MyBankAdapter(lists,activity);
		menuListView.setAdapter(popAdapter);
		backgroundAlpha(0.7f);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Dismissing first also fires the dismiss listener; the chosen card is then copied
				// into the shared fields that the next request sends.
				popupWindow.dismiss();	
				backgroundAlpha(1);
				BankBean bankBean=lists.get(position);
				tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
				tv_banknm.setText(bankBean.bankHeadOffice);
				bankAccount=bankBean.bankAccount;
				bankHeadOffice=bankBean.bankHeadOffice;
			}
		});

		popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);

		// A background drawable is set so that taps outside the popup can close it, and it is
		// fully transparent so only the list layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true); 
		popupWindow.setOutsideTouchable(true);
		// Restores full window alpha however the popup closes, including outside taps that never
		// reach the item listener.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				backgroundAlpha(1);
			}
		});
		popupWindow.showAsDropDown(layout);
	}

	/**
	 * Makes the phone text open the system dialer with a fixed number filled in; ACTION_DIAL only
	 * fills in the number and does not place the call.
	 */
	private void showPhone(){
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);		
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//用intent启动拨打电话
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+""+"400-000-0000"));         
				startActivity(dialIntent);
			}
		});
	}
	@Override
	public void init() {
		if(getIntent()!=null){
			type=getIntent().getStringExtra("type");
			if(type.equals("0")){
				tv_top_title.setText("充值");
				tv_type.setText("充值金额");
				et_fund_amount.setHint("请输入您要充值的金额");
				clickBank();
				getUserBank();
			} else {
				fundShare=getIntent().getStringExtra("fundShare");
				btn_all.setVisibility(View.VISIBLE);
				tv_top_title.setText("提现");
				et_fund_amount.setHint(fundShare);
				tv_type.setText("提现金额");
				bankAccount=getIntent().getStringExtra("bankAccount");	
				bankHeadOffice=getIntent().getStringExtra("bankHeadOffice");
				tv_bankno.setText(Tools.getProtectedMobile(bankAccount));
				tv_banknm.setText(bankHeadOffice);
			}		
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the password each time the screen comes back to the foreground, so returning to
		// the form means typing it again.
		et_trade_pwd.setText("");
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		btn_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			// Checks run in order: amount empty, amount not above zero (for example "0" is
			// rejected and "12.5" passes), then password empty, then password length; only when
			// all pass does type pick charge or withdrawal.
			fund_amount=et_fund_amount.getText().toString().toString();
			trade_pwd=et_trade_pwd.getText().toString().toString();
			if (TextUtils.isEmpty(fund_amount)) {
				showToast("请输入充值金额");
			} else if(Double.valueOf(fund_amount)<=0){
				showToast("充值金额输入错误");
			} else {
				// The normalized amount string is what is sent to the server and later shown on
				// the result screen.
				fund_amount=Tools.getDoubleDotStr(fund_amount);
				if (TextUtils.isEmpty(trade_pwd)) {
					showToast("请输入交易密码");
				} else if(trade_pwd.length()<6||trade_pwd.length()>20){
					showToast("交易密码为6-20位非空字符");
				} else {
					if(type.equals("0")){
						charge();
					} else {
						withDraw();
					}
				}
			}
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.btn_all:
			// btn_all is made visible only in withdrawal mode, where it fills in the full
			// fundShare.
			et_fund_amount.setText(fundShare);
			break;
		default:
			break;
		}
	}

	/**
	 * All three requests share this listener; it only hides the progress dialog, so a network
	 * failure shows no message and leaves the form unchanged.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		public void onErrorResponse(VolleyError error) {
			mDialogHelper.stopProgressDialog();
		}
	};
	/**
	 * Requests the user's card list with the session token and a fixed channel code;
	 * successListener(1) handles the response.
	 */
	private void getUserBank() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取我的银行卡信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", "00001");
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getUserBank"),params, successListener(1), errorListener);
	}
	/**
	 * Sends the same fields as withDraw (token, password, card and the normalized amount), but
	 * builds its full address here instead of through URLs.getTransPath.
	 */
	private void charge() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在充值中，请稍后...");
		String interfaceUrl="trade/charge";
		String url="https://api.fund-platform.example/fundService/"+interfaceUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("trade_pwd", trade_pwd);
		params.put("bank_card_no", bankAccount);
		params.put("fund_amount", fund_amount);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(url,params, successListener(0), errorListener);
	}
	private void withDraw() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在提现中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("trade_pwd", trade_pwd);
		params.put("bank_card_no", bankAccount);
		params.put("fund_amount", fund_amount);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("withDraw"),params, successListener(0), errorListener);
	}
	//交易：0 ；获取银行卡：1；
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			public void onResponse(String arg0) {		
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG","baseData==" + arg0);
				switch (key) {
				case 0:
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(arg0);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {

							Gson gson=new Gson();
							// When the server flags updated tags, the tag names are gathered in
							// order without duplicates and registered with JPush along with the
							// user's id as alias.
							if("Y".equals(jsonObject.optString("isTagUpdated"))){
								List<TagBean> datas=gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>(){}.getType());
								Set<String> tagSet=new LinkedHashSet<String>();
								if(datas!=null&&datas.size()>0){
									for (TagBean tagBean : datas) {
										tagSet.add(tagBean.tag);
									}
								}
								if(App.getInstance().getUserInfo()!=null){
									JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id, tagSet,null);
								}
							}
							// Gives the result screen the amount sent, the mode, the server
							// timestamps and a card label that joins the bank name with the
							// processed account number; finish then drops this form from the back
							// stack.
							Intent intent=new Intent(ChargeActivity.this,ChargeResultActivity.class);
							intent.putExtra("price", fund_amount);
							intent.putExtra("type", type);
							intent.putExtra("createdDate", jsonObject.optString("createdDate"));
							intent.putExtra("completeDate", jsonObject.optString("completeDate"));
							intent.putExtra("bankInfo", bankHeadOffice+Tools.getProtectedMobile(bankAccount));
							startActivity(intent);
							finish();
						} else {
							// Any error clears the password; errCode "0012" shows a dialog that
							// carries a LoginActivity intent, and other codes show a plain dialog
							// with errMsg.
							et_trade_pwd.setText("");
							if ("0012".equals(errCode)) {
								Intent intent=new Intent(ChargeActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2(errMsg, ChargeActivity.this, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg, ChargeActivity.this);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						jsonObject = new JSONObject(arg0);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson=new Gson();
						if (TextUtils.isEmpty(errCode)) {
							// Only the first card is preselected, and the whole list is appended
							// to listData so the popup can offer the others.
							List<BankBean> datas=gson.fromJson(jsonObject.optString("bankList"), new TypeToken<List<BankBean>>(){}.getType());
							if(datas.size()>0){
								BankBean bankBean=datas.get(0);
								tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
								tv_banknm.setText(bankBean.bankHeadOffice);
								bankAccount=bankBean.bankAccount;
								bankHeadOffice=bankBean.bankHeadOffice;

								listData.addAll(datas);
							}
							// The drop-down arrow appears only when there is more than one card to
							// choose from.
							if(listData.size()>1){
								iv_show.setVisibility(View.VISIBLE);
							}
						} else {
							if ("0012".equals(errCode)) {
								Intent intent=new Intent(ChargeActivity.this,LoginActivity.class);
								AlertDialogUtils.createDialog2(errMsg, ChargeActivity.this, intent);
							} else {
								AlertDialogUtils.createDialog(errMsg, ChargeActivity.this);
							}
						}
					} catch (JSONException e) {
						// A malformed response is only logged; the progress dialog was already
						// stopped at the top of onResponse.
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
