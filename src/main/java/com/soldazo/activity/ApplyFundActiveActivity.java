/*
 * Lets a logged-in user enter a fund purchase amount, choose one of their linked bank cards and
 * continue to the ApplyFundDetail3Activity confirmation screen. init reads the fund code, name and
 * channel from the app's cache, then sends two POSTs: one for the allowed amount range and fee
 * rates (key 0), one for the card list (key 1). Both answers go through successListener, which
 * fills the shared fields later copied into the confirmation Intent. The submit button checks the
 * amount against that range and then asks whether the user must be reassessed (key 2). That answer
 * either opens a risk dialog or goes straight to confirmation.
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
 * 申购基金
 */
@SuppressLint("NewApi")
public class ApplyFundActiveActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_top_title, tv_fundName, tv_showPrice, tv_rule, tv_banknm, tv_bankno;
	private View iv_back_operate;
	private Button iv_right_operate, btn_bind;
	/**
	 * price holds the amount typed at submit time; fundCode, fundName and channelCode come from
	 * the app cache in init and may stay null if the cache is empty.
	 */
	private String fundCode, fundName, price, channelCode;
	/**
	 * Filled only by the key-0 response; optString gives an empty string for a missing key, so the
	 * range checks in onClick are skipped when the server omits a bound.
	 */
	private String feeRate, discountFeeRate, lowestAmount, highestAmount;
	/**
	 * The card that will be sent to the confirmation screen: the first card from the key-1
	 * response, replaced when the user picks another from the popup.
	 */
	private String bankAccount, bankHeadOffice;
	private EditText et_price;
	private ImageView iv_show;
	private LinearLayout ll_bank;
	private PopupWindow popupWindow;
	private ListView menuListView;
	/**
	 * Every card returned by the key-1 response; its size decides whether the dropdown arrow shows
	 * and whether tapping the bank row opens the popup.
	 */
	private List<BankBean> listData = new ArrayList<BankBean>();
	MyBankAdapter popAdapter = null;

	private String typeFlag;

	@Override
	public int getMianLayout() {
		return R.layout.act_apply_fund;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		tv_banknm = (TextView) findViewById(R.id.tv_banknm);
		tv_bankno = (TextView) findViewById(R.id.tv_bankno);
		tv_fundName = (TextView) findViewById(R.id.tv_fundName);
		tv_showPrice = (TextView) findViewById(R.id.tv_showPrice);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		et_price = (EditText) findViewById(R.id.et_price);
		// Applies the price-point input rule from EditTextUtils to the amount field before any
		// text is typed.
		EditTextUtils.setPricePoint(et_price);
		// Registration here is paired with the unregister in onDestroy, so onEvent receives
		// default-bus events only while the activity exists.
		EventBus.getDefault().register(this);
	}

	/**
	 * Binds tv_phone so a tap opens the dialer prefilled with a fixed number; nothing is dialed
	 * until the user confirms in the dialer.
	 */
	private void showPhone(){
	    TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
	    tv_phone.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	            Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-123-4567"));

	            startActivity(intent3);
	        }
	    });
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the default EventBus keeps a reference to the destroyed activity and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives any event posted on the default bus; the value 1 opens the confirmation screen with
     * the current field values, exactly like the "continue" path after reassessment.
     */
    public void onEvent(Object event) {
        // The unboxing cast expects an Integer event; a posted object of another type throws here.
        int a = (int) event;
        if (1 == a ) {
            Intent intent = new Intent(this, ApplyFundDetail3Activity.class);
            intent.putExtra("fundCode", this.fundCode);
            intent.putExtra("fundName", this.fundName);
            intent.putExtra("channelCode", this.channelCode);
            intent.putExtra("bankAccount", bankAccount);
            intent.putExtra("bankHeadOffice", bankHeadOffice);
            intent.putExtra("price", this.price);
            intent.putExtra("feeRate", this.feeRate);
            intent.putExtra("discountFeeRate", this.discountFeeRate);
            startActivity(intent);
        }
    }

	@Override
	public void init() {
		tv_top_title.setText("申购基金");
		// Reformats the label's existing text with Tools.ToDBC before anything else is shown.
		tv_showPrice.setText(Tools.ToDBC(tv_showPrice.getText().toString()));
		// 购买的埋点
		MobclickAgent.onEvent(activity, "o1_b");
		// Only when cache data exists are the fund fields set; otherwise both requests below are
		// sent with null fundCode and channelCode.
		if (App.getInstance().getCacheData() != null) {
			
			fundCode = (String) App.getInstance().getCacheData().get("fundCode");
			fundName = (String) App.getInstance().getCacheData().get("fundName");
			channelCode = (String) App.getInstance().getCacheData().get("channelCode");
	       tv_fundName.setText(fundName);
		}

		// Both requests run in parallel; the progress dialog started by getAmtRange is stopped by
		// whichever of the two answers arrives first, because every success or error callback
		// stops it.
		getAmtRange();

		getUserBank();

		clickBank();
	}

	private void clickBank() {
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		ll_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With one card or none there is nothing to choose, so the popup is shown only for
				// two or more cards, matching the arrow made visible in the key-1 handler.
				if (listData.size() > 1) {
					showMenu(ll_bank, listData);
				}

			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window by changing its alpha; showMenu passes 0.7 while the
		// popup is open and 1 restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 显示菜单
	 * 
	 */
	private void showMenu(View layout, final List<BankBean> lists) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_list_menu_layout, null);
		menuListView = (ListView) contentView.findViewById(R.id.lv_menu);
		popAdapter = new MyBankAdapter(lists, activity);
		menuListView.setAdapter(popAdapter);

		backgroundAlpha(0.7f);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The popup is dismissed and the window alpha restored before the chosen card is
				// applied, so the screen is never left dimmed after a selection.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// arg2 is the clicked row position, which indexes the same list the adapter was
				// built from.
				BankBean bankBean = lists.get(arg2);

				// The card number is shown masked through Tools.getProtectedMobile, while the full
				// number is kept in bankAccount for the next screen.
				tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
				tv_banknm.setText(bankBean.bankHeadOffice);
				bankAccount = bankBean.bankAccount;
				bankHeadOffice = bankBean.bankHeadOffice;

			}

		});

		// getMeasuredWidth is valid here because the anchor row has already been laid out by the
		// time it can be tapped.
		popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A fully transparent background, together with focusable and outside-touchable, lets a
		// tap outside or the back key close the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Whatever closes the popup, including an outside tap, this restores the window alpha set
		// to 0.7 in showMenu.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		popupWindow.showAsDropDown(layout);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;

		case R.id.btn_bind:
			price = et_price.getText().toString().toString();
			// Rejects empty or non-positive amounts first; e.g. with lowestAmount "100" and
			// highestAmount "50000", input "0" gets the invalid-amount toast, "50" gets the
			// out-of-range toast and "200" passes.
			if (TextUtils.isEmpty(price) || Double.valueOf(price) <= 0) {
				showToast("请输入正确的申购金额");
				break;
			} else if ((!TextUtils.isEmpty(lowestAmount) && Double.valueOf(price) < Double.valueOf(lowestAmount))
					|| (!TextUtils.isEmpty(highestAmount) && Double.valueOf(price) > Double.valueOf(highestAmount))) {
				showToast("申购金额超出允许范围");
				break;
			} else {
				// Only a validated amount is normalised through Tools.getDoubleDotStr and stored
				// in price before the reassessment request; the next screen receives this
				// normalised value.
				price = Tools.getDoubleDotStr(price);
				reAssessFlag();
			}

			break;
		case R.id.tv_rule:
			// 跳转到交易规则页面
			Intent intent4 = new Intent(activity, TransRuleActivity.class);
			intent4.putExtra("fundCode", fundCode);
			startActivity(intent4);
			break;

		}

	}

	/**
	 * 请求签约银行卡列表
	 */
	private void getUserBank() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Every request reads the token from the current user info, so these calls assume a
		// logged-in user whose user info is not null.
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);

		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getUserBank"), params, successListener(1), errorListener);
	}

	/**
	 * 请求申购额度范围
	 */
	private void getAmtRange() {
		// The progress dialog shown here is stopped in successListener or errorListener, whichever
		// request answers first.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		params.put("fundCode", fundCode);

		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getAmtRange"), params, successListener(0), errorListener);
	}

	/**
	 * 重新测评
	 */
	private void reAssessFlag() {
		// Called only after the amount passes validation; the server's reAssessFlag answer decides
		// between the risk dialog and going straight to confirmation.
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("fundCode", fundCode);

		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("reAssessFlag"), params, successListener(2), errorListener);
	}

	/**
	 * Shared by all three requests; on a network error it only closes the progress dialog, with no
	 * message and no retry.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	/**
	 * Risk warning shown when the server asks for reassessment: "continue" opens the confirmation
	 * screen with the current fields, the other button opens RiskActivity.
	 */
	public void createDialog3(final Activity act) {
		final CustomDialog dialog = new CustomDialog(act, R.style.custom_dialog_style, R.layout.ok_cancel_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// Back cannot cancel the dialog, while an outside tap is still allowed to close it because
		// of setCanceledOnTouchOutside above.
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		message.setText("该基金超过您的风险承受等级,是否仍需要继续购买");
		title.setText("风险提示");
		cancel.setText("风险评测");
		ok.setText("继续购买");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent3 = new Intent(ApplyFundActiveActivity.this, ApplyFundDetail3Activity.class);
				intent3.putExtra("fundCode", fundCode);
				intent3.putExtra("fundName", fundName);
				intent3.putExtra("channelCode", channelCode);
				intent3.putExtra("bankAccount", bankAccount);
				intent3.putExtra("bankHeadOffice", bankHeadOffice);
				intent3.putExtra("price", price);
				intent3.putExtra("feeRate", feeRate);
				intent3.putExtra("discountFeeRate", discountFeeRate);

				startActivity(intent3);

			}
		});
		// The left button is relabelled for the risk assessment and leads to RiskActivity instead
		// of simply cancelling.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				Intent intent = new Intent(act, RiskActivity.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * 网络请求成功回调函数
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			public void onResponse(String baseData) {

				// Stopped before parsing so that a JSON error, which is only logged, still closes
				// the progress dialog.
				mDialogHelper.stopProgressDialog();

				Logger.e("TAG", "baseData==" + baseData);

				switch (key) {
				case 0:

					try {
						JSONObject jsonObject = new JSONObject(baseData);
						// Every branch follows the same protocol: an empty errCode means success,
						// "0012" shows errMsg in a dialog that leads to LoginActivity, and any
						// other code shows errMsg alone.
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
                        Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {
							lowestAmount = jsonObject.optString("lowestAmount");
							discountFeeRate = jsonObject.optString("discountFeeRate");
							highestAmount = jsonObject.optString("highestAmount");

							feeRate = jsonObject.optString("feeRate");
						} else if ("0012".equals(errCode)) {
							Intent intent = new Intent(ApplyFundActiveActivity.this, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, ApplyFundActiveActivity.this, intent);
							
						} else {
							AlertDialogUtils.createDialog(errMsg, ApplyFundActiveActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						Gson gson = new Gson();
						if (TextUtils.isEmpty(errCode)) {
							// bankList is read as a JSON string and turned into BankBean objects
							// with a TypeToken, because the element type of a generic list cannot
							// be given as a plain class.
							List<BankBean> list = gson.fromJson(jsonObject.optString("bankList"), new TypeToken<List<BankBean>>() {
							}.getType());
							 // The first card becomes the default selection; with an empty or
							 // missing list the card labels and fields stay unset.
							 if(list != null && list.size() > 0){
								 listData.addAll(list);
								 BankBean bankBean = list.get(0);
									tv_bankno.setText(Tools.getProtectedMobile(bankBean.bankAccount));
									tv_banknm.setText(bankBean.bankHeadOffice);

									bankAccount = bankBean.bankAccount;
									bankHeadOffice = bankBean.bankHeadOffice;
							 }
							
							// Shows the dropdown arrow only when there is a real choice, the same
							// two-or-more rule used in clickBank.
							if (listData.size() > 1) {
								iv_show.setVisibility(View.VISIBLE);
							}
						} else if ("0012".equals(errCode)) {
							Intent intent = new Intent(ApplyFundActiveActivity.this, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, ApplyFundActiveActivity.this, intent);
							
						} else {
							AlertDialogUtils.createDialog(errMsg, ApplyFundActiveActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {

							// Only "Y" triggers the risk dialog; any other value, including a
							// missing key, goes straight to the confirmation screen.
							if ("Y".equals(jsonObject.optString("reAssessFlag"))) {
								createDialog3(ApplyFundActiveActivity.this);
							} else {
								Intent intent3 = new Intent(ApplyFundActiveActivity.this, ApplyFundDetail3Activity.class);
								intent3.putExtra("fundCode", fundCode);
								intent3.putExtra("fundName", fundName);
								intent3.putExtra("channelCode", channelCode);
								intent3.putExtra("bankAccount", bankAccount);
								intent3.putExtra("bankHeadOffice", bankHeadOffice);
								intent3.putExtra("price", price);
								intent3.putExtra("feeRate", feeRate);
								intent3.putExtra("discountFeeRate", discountFeeRate);
								startActivity(intent3);
							}
						} else if ("0012".equals(errCode)) {
							Intent intent = new Intent(ApplyFundActiveActivity.this, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, ApplyFundActiveActivity.this, intent);
							
						} else {
							AlertDialogUtils.createDialog(errMsg, ApplyFundActiveActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				// On success the confirmation screen opens only when flag is "S"; any other flag
				// does nothing visible.
				case 3:// 获取申购状态
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if ("S".equals(jsonObject.optString("flag"))) {
								Intent intent3 = new Intent(ApplyFundActiveActivity.this, ApplyFundDetail3Activity.class);
								intent3.putExtra("fundCode", fundCode);
								intent3.putExtra("fundName", fundName);
								intent3.putExtra("channelCode", channelCode);
								intent3.putExtra("bankAccount", bankAccount);
								intent3.putExtra("bankHeadOffice", bankHeadOffice);
								intent3.putExtra("price", price);
								intent3.putExtra("feeRate", feeRate);
								intent3.putExtra("discountFeeRate", discountFeeRate);
								startActivity(intent3);
							}
						} else if ("0012".equals(errCode)) {
							Intent intent = new Intent(ApplyFundActiveActivity.this, LoginActivity.class);
							AlertDialogUtils.createDialog2(errMsg, ApplyFundActiveActivity.this, intent);
							
						} else {
							AlertDialogUtils.createDialog(errMsg, ApplyFundActiveActivity.this);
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
