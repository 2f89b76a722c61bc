/*
 * Runs a two-step bank card binding against a server, using either an SMS code or a transfer-based
 * code, and then routes the user to a follow-up screen. On start it loads the user's real name and
 * ID. A bank picked in BankActivity and the typed card and phone numbers feed a first request
 * whose reply stores token and apply_no and starts a resend countdown. The bind button then sends
 * a second request that carries those values and the typed code. The shared flag field picks the
 * path, and it must be set by the first step before the bind button is pressed.
 */
package com.soldazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.app.AppManager;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.TagBean;
import com.soldazo.benmi.finance.broadcastreceiver.SmsContent;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.AlertDialogUtils;
import com.soldazo.utils.EditTextUtils;
import com.soldazo.utils.Logger;
import com.soldazo.utils.Tools;
import com.soldazo.views.CustomDialog;
import com.soldazo.views.EditTextWithClear;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BindCardActivity extends BaseActivity implements OnClickListener {
	private TextView tv_userName;
	private TextView tv_modify;
	private TextView tv_idNumber;
	private TextView tv_top_title;
	private View iv_back_operate;
	private Button btn_bind;
	private Button btn_send;
	private LinearLayout ll_bank;
	private LinearLayout ll_bank_show;
	private LinearLayout ll_bank_gj;
	private View cancel;
	/**
	 * Phone number with the display spaces removed; it is refreshed from et_phone on each send or
	 * bind click.
	 */
	private String mobile;
	private TextView tv_bankName;
	private String bankName;
	private EditText et_bankNo;
	private EditText et_phone;
	private EditText et_pwd;
	/**
	 * Bank id returned by BankActivity; while it is empty, every send and bind attempt stops at
	 * the bank prompt.
	 */
	private String bank_no;
	private String bank_card_no;
	private String userName;
	private String idNumber;
	/**
	 * Token from the first-step response; it is sent inside the second-step JSON, apart from the
	 * user token in the form params.
	 */
	private String token;
	/**
	 * apply_no from the first-step response; an empty value tells the bind handler that no code
	 * has been requested yet.
	 */
	private String apply;
	/**
	 * Code typed by the user, read from et_moneny on the transfer path or from et_pwd on the SMS
	 * path.
	 */
	private String valid_code;
	private Button iv_right_operate;
	private Button send;
	private CountTime countTime;
	/**
	 * Channel code from the launching intent; it is forwarded in every request and to each screen
	 * started from here.
	 */
	public String channelCode;
	private EditTextWithClear et_moneny;
	/**
	 * When this is "2", the identity-edit link stays hidden after a failed bind step.
	 */
	public String idType;
	/**
	 * True after the transfer path (btn_send) starts and false after the SMS path (send) starts;
	 * the bind handler, the response handler and CountTime all read it.
	 */
	private boolean flag;
	/**
	 * Observer on the SMS store that is handed et_pwd; it is registered in init and unregistered
	 * in onDestroy.
	 */
	private SmsContent content;
	@Override
	public int getMianLayout() {
		return R.layout.act_bind_card;
	}

	@Override
	public void findViews() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_idNumber = (TextView) findViewById(R.id.tv_idNumber);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		iv_back_operate = findViewById(R.id.iv_back_operate);
		cancel = findViewById(R.id.cancel);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_bank_show = (LinearLayout) findViewById(R.id.ll_bank_show);
		ll_bank_gj = (LinearLayout) findViewById(R.id.ll_bank_gj);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		et_bankNo = (EditText) findViewById(R.id.et_bankNo);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		send = (Button) findViewById(R.id.send);
		et_moneny =   (EditTextWithClear) findViewById(R.id.et_money);
	}

	@Override
	public void init() {
		tv_top_title.setText("绑定银行卡");
		tv_modify.setVisibility(View.GONE);
		// These helpers insert display spaces, which is why every later read strips them with
		// replace(" ", "").
		EditTextUtils.bankCardNumAddSpace(et_bankNo);
		EditTextUtils.phoneNumAddSpace(et_phone);
		content = new SmsContent(BindCardActivity.this, new Handler(), et_pwd);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
		// The extras are read before getRealName because that request sends channelCode.
		if (getIntent() != null) {
			channelCode = getIntent().getStringExtra("channelCode");
			idType =  getIntent().getStringExtra("idType");
		}
		// Response key 2 fills userName and idNumber, which both first-step requests send.
		getRealName();
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty phone field disables the SMS send button; any text at all enables it,
				// and format is checked only on click.
				String phone = arg0.toString();
				if (TextUtils.isEmpty(phone)) {
					send.setBackgroundResource(R.drawable.general_btn_gray_shape);
					send.setClickable(false);
					send.setEnabled(false);
				} else {
					send.setBackgroundResource(R.drawable.general_btn_green_shape);
					send.setClickable(true);
					send.setEnabled(true);
				}
			}
		});

	}

	/**
	 * Dialog for entering a different name and ID number; the dismiss happens before validation,
	 * so a bad entry shows a toast and the user must reopen the dialog.
	 */
	public void createDialog() {
		final CustomDialog dialog = new CustomDialog(BindCardActivity.this, R.style.custom_dialog_style, R.layout.ok_cancel__edit_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
		final EditText et_idCard = (EditText) dialog.findViewById(R.id.et_idCard);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				userName = et_name.getText().toString().trim();
				idNumber = et_idCard.getText().toString().trim();
				// Checks run in order: name present, ID present, ID format via
				// Tools.validateIdCard. Only input that passes all three reaches haveAccount.
				if (TextUtils.isEmpty(userName)) {
					showToast("请输入姓名");
				} else if (TextUtils.isEmpty(idNumber)) {
					showToast("请输入身份证号码");
				} else if (!Tools.validateIdCard(idNumber)) {
					showToast("请输入正确的身份证号码");
				} else {
					haveAccount(userName, idNumber);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server whether this identity already has an account on the channel; the reply is
	 * handled under key 3.
	 */
	private void haveAccount(String userName, String idNumber) {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在验证身份信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("channelCode", channelCode);
		params.put("userName", userName);
		params.put("idNumber", idNumber);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		// successListener(3) ties this reply to the branch that either shows the identity or opens
		// AuthorizeActivity.
		request.HttpVolleyRequestStringPost(URLs.getTransPath("haveAccount"), params, successListener(3), errorListener);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_bank:
			// BankActivity is started with request code 1; onActivityResult accepts only result
			// code 2 from it.
			Intent intent = new Intent(BindCardActivity.this, BankActivity.class);
			intent.putExtra("channelCode", channelCode);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_bind:
			// Card and phone are re-read on each click so that edits made after the first step are
			// used. For example, "6222 0000 1111" becomes "622200001111".
			bank_card_no = et_bankNo.getText().toString().trim().replace(" ", "");
			mobile = et_phone.getText().toString().trim().replace(" ", "");
			// The code field depends on the path chosen by the last first-step button, not on
			// which field the user filled.
			if (flag) {
				valid_code = et_moneny.getText().toString().trim();
			} else {
				valid_code = et_pwd.getText().toString().trim();
			}
			if (TextUtils.isEmpty(bank_no)) {
				showToast("请选择银行");
			} else if (TextUtils.isEmpty(bank_card_no)) {
				showToast("请输入银行卡号");
			} else if (!Tools.validateBankCard(bank_card_no)) {
				showToast("请输入正确的银行卡号");
			} else {
				// The phone is checked only on the SMS path, and the transfer-path second request
				// sends no mobile. The break statements leave the whole switch.
				if (!flag) {
					if (TextUtils.isEmpty(mobile)) {
						showToast("请输入手机号码");
						break;
					} else if (!Tools.validatePhone(mobile)) {
						showToast("请输入正确的手机号码");
						break;
					}
				}
				if (TextUtils.isEmpty(valid_code)) {
					showToast("请输入验证码");	
				} else if (TextUtils.isEmpty(apply)) {
					showToast("请获取验证码");
				} else {
					MobclickAgent.onEvent(activity, "o4");
					// The path is chosen again from flag. If the user started both paths, the last
					// one started wins.
					if (flag) {
						secondSpecialBind();
					} else {
						secondBindAuth();
					}
				}
			}
			break;
		case R.id.tv_modify:
			createDialog();
			break;
		case R.id.cancel:
			et_phone.setText("");
			break;
		// SMS path: bank, card and phone must all pass before flag is cleared and the SMS is
		// requested.
		case R.id.send:
			bank_card_no = et_bankNo.getText().toString().trim().replace(" ", "");
			mobile = et_phone.getText().toString().trim().replace(" ", "");
			if (TextUtils.isEmpty(bank_no)) {
				showToast("请选择银行");
			} else if (TextUtils.isEmpty(bank_card_no)) {
				showToast("请输入银行卡号");
			} else if (!Tools.validateBankCard(bank_card_no)) {
				showToast("请输入正确的银行卡号");
			} else {
				if (TextUtils.isEmpty(mobile)) {
					showToast("请输入手机号码");
				} else if (!Tools.validatePhone(mobile)) {
					showToast("请输入正确的手机号码");
				} else {
					flag = false;
					firstBindAuth();
				}
			}
			break;
		// Transfer path: only the bank and card are checked, because the mobile number is not part
		// of this request.
		case R.id.btn_send:
			bank_card_no = et_bankNo.getText().toString().trim().replace(" ", "");
			mobile = et_phone.getText().toString().trim().replace(" ", "");
			if (TextUtils.isEmpty(bank_no)) {
				showToast("请选择银行");	
			} else if (TextUtils.isEmpty(bank_card_no)) {
				showToast("请输入银行卡号");
			} else if (!Tools.validateBankCard(bank_card_no)) {
				showToast("请输入正确的银行卡号");
			} else {
				// flag is set before the request, so the key 0 handler and CountTime already see
				// the transfer path when the reply arrives.
				flag = true;
				firstSpecialBind();
			}
			break;
		case R.id.tv_phone:
			Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			startActivity(intent3);
			break;
		}
	}

	/**
	 * First SMS step: the identity, bank and card details are wrapped as JSON in firstBindInfo.
	 * The reply goes to key 0, which stores token and apply_no.
	 */
	private void firstBindAuth() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在发送验证码，请稍后...");
		final HashMap<String, String> params = new HashMap<String, String>();
		// JSONException is only printed, so the request is still sent with whatever fields were
		// added before it.
		JSONObject json = new JSONObject();
		try {
			json.put("investor_name", userName);
			json.put("identity_no", idNumber);
			json.put("bank_id", bank_no);
			json.put("bank_card_no", bank_card_no);
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("firstBindInfo", json.toString());
		params.put("channelCode", channelCode);
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("firstBindAuth"), params, successListener(0), errorListener);
	}

	/**
	 * Loads the verified name and ID number; the reply under key 2 stores them for both binding
	 * paths.
	 */
	private void getRealName() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在获取身份信息中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channelCode", channelCode);
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("getRealName"), params, successListener(2), errorListener);
	}

	/**
	 * Second SMS step: it repeats the first-step fields and adds the first-step token, apply_no
	 * and the typed code. The reply is handled under key 1.
	 */
	private void secondBindAuth() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在绑卡二次鉴权中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("apply_no", apply);
			json.put("investor_name", userName);
			json.put("identity_no", idNumber);
			json.put("bank_id", bank_no);
			json.put("bank_card_no", bank_card_no);
			json.put("mobile", mobile);
			json.put("valid_code", valid_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("secondBindInfo", json.toString());
		params.put("channelCode", channelCode);
		params.put("bankName", bankName);
		// The user token from App goes in the form params, while the first-step token goes inside
		// secondBindInfo.
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("secondBindAuth"), params, successListener(1), errorListener);
	}

	/**
	 * Second transfer step: it has the same fields as secondBindAuth minus mobile and posts to
	 * secondSpecialBind. Both second steps share key 1.
	 */
	private void secondSpecialBind() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在绑卡二次鉴权中，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("apply_no", apply);
			json.put("investor_name", userName);
			json.put("identity_no", idNumber);
			json.put("bank_id", bank_no);
			json.put("bank_card_no", bank_card_no);
			json.put("valid_code", valid_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("secondBindInfo", json.toString());
		params.put("channelCode", channelCode);
		params.put("bankName", bankName);
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("secondSpecialBind"), params, successListener(1), errorListener);
	}

	/**
	 * First transfer step: it sends the identity, bank and card with no mobile. Its reply uses key
	 * 0 like the SMS path and starts a 120-second countdown because flag is true.
	 */
	private void firstSpecialBind() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在划款验证首次鉴权，请稍后...");
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			json.put("investor_name", userName);
			json.put("identity_no", idNumber);
			json.put("bank_id", bank_no);
			json.put("bank_card_no", bank_card_no);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("firstBindInfo", json.toString());
		params.put("channelCode", channelCode);
		params.put("token", App.getInstance().getUserInfo().token);
		HttpVolleyRequest<String> request = new HttpVolleyRequest<String>(this);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("firstSpecialBind"), params, successListener(0), errorListener);
	}

	/**
	 * Success dialog: it uses act_dialog and has a single OK button that leaves the binding flow.
	 */
	public void createDialog(String messgage, final Activity ctx) {
		final CustomDialog dialog = new CustomDialog(ctx, R.style.custom_dialog_style, R.layout.act_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
		Button button = (Button) dialog.findViewById(R.id.ok);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(messgage);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
				// The identity and authorization screens are closed so they are not left on the
				// back stack behind the next page.
				AppManager.getAppManager().finishActivity(BindIdCardActivity.class);
				AppManager.getAppManager().finishActivity(AuthorizeActivity.class);
				// The destination comes from the cached "pageType" value, not from this activity's
				// intent.
				gotoPage((String) App.getInstance().getCacheData().get("pageType"), channelCode);
			}
		});

	}

	/**
	 * Routes on pageType. "0", "2" and "3" open the next screen and then finish, while "1" and "4"
	 * only finish. Any other value, including null, leaves this screen open.
	 */
	public void gotoPage(String pageType, String channelCode) {
		if ("0".equals(pageType)) {// 申请基金
			Intent intent = new Intent(BindCardActivity.this, ApplyFundActivity.class);
			intent.putExtra("channelCode", channelCode);
			startActivity(intent);
			finish();
		} else if ("1".equals(pageType)) {
			finish();
		} else if ("2".equals(pageType)) {// 申请活期基金
			Intent intent = new Intent(BindCardActivity.this, ApplyFundActiveActivity.class);
			intent.putExtra("channelCode", channelCode);
			startActivity(intent);
			finish();
		} else if ("3".equals(pageType)) {
			Intent intent = new Intent(BindCardActivity.this, ChargeActivity.class);
			intent.putExtra("channelCode", channelCode);
			// ChargeActivity is started with type "0", which is hard-coded here.
			intent.putExtra("type", "0");
			startActivity(intent);
			finish();
		} else if ("4".equals(pageType)) {
			finish();
		}
	}

	/**
	 * Builds one listener per request kind. Key 0 handles the first steps, key 1 the second steps,
	 * key 2 getRealName and key 3 haveAccount. The progress dialog is stopped first for every key.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "response key==" + key);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty or missing errCode means success, since optString returns ""
						// for an absent key.
						if (TextUtils.isEmpty(errCode)) {
							token = jsonObject.optString("token");
							apply = jsonObject.optString("apply_no");
							// The countdown length follows the path. On the transfer path it is
							// 120,000 ms and drives btn_send; on the SMS path it is 60,000 ms and
							// drives send.
							if (flag) {
								countTime = new CountTime(1000 * 120, 1000);
							} else {
								countTime = new CountTime(1000 * 60, 1000);
							}
							countTime.start();
						} else {
							// Unless errCode is "0012", a failure shows the identity-edit link. It
							// stays hidden when idType is "2". The error text is shown in both
							// cases.
							if (!"0012".equals(errCode)) {
								if ("2".equals(idType)) {
									tv_modify.setVisibility(View.GONE);
								} else {
									tv_modify.setVisibility(View.VISIBLE);
								}
							}
							AlertDialogUtils.createDialog(errMsg, BindCardActivity.this);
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
						if (TextUtils.isEmpty(errCode)) {
							// This local flag is the server's status and shadows the path field.
							// Only "S" leads to push tags and the success dialog; other values
							// close the progress dialog and nothing more.
							String flag = jsonObject.optString("flag");
							if ("S".equals(flag)) {
								Gson gson = new Gson();
								List<TagBean> datas = gson.fromJson(jsonObject.optString("taglist"), new TypeToken<List<TagBean>>() {
								}.getType());
								// LinkedHashSet drops duplicate tags and keeps their server order;
								// a null or empty taglist gives an empty set.
								Set<String> tagSet = new LinkedHashSet<String>();
								if (datas != null && datas.size() > 0) {
									for (TagBean tagBean : datas) {
										tagSet.add(tagBean.tag);
									}
								}

								if (App.getInstance().getUserInfo() != null) {
									// The push alias is the user id, and the tags come from the
									// set built above.
									JPushInterface.setAliasAndTags(getApplicationContext(), App.getInstance().getUserInfo().id, tagSet, null);
								}
								MobclickAgent.onEvent(activity, "o4_o");
								// The dialog's OK handler finishes the flow through gotoPage.
								createDialog("绑卡成功", activity);
							}
						} else {
							if (!"0012".equals(errCode)) {
								if ("2".equals(idType)) {
									tv_modify.setVisibility(View.GONE);
								} else {
									tv_modify.setVisibility(View.VISIBLE);
								}
							}
							AlertDialogUtils.createDialog(errMsg, BindCardActivity.this);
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
							// The name and ID number are stored as well as shown, because the
							// first-step and second-step requests send them.
							userName = jsonObject.optString("name");
							idNumber = jsonObject.optString("idNumber");
							tv_userName.setText(jsonObject.optString("name"));
							// Only the last four characters are shown. For example, an
							// 18-character ID ending in "5678" is displayed as "****5678".
							tv_idNumber.setText("****" + idNumber.substring(idNumber.length() - 4, idNumber.length()));
						} else {
							AlertDialogUtils.createDialog(errMsg, BindCardActivity.this);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							// The values the server returns replace what was typed in the edit
							// dialog.
							userName = jsonObject.optString("userName");
							idNumber = jsonObject.optString("idNumber");
							// "N" means no account exists on the channel, so the new identity is
							// shown here. Any other value hands off to AuthorizeActivity with the
							// same values.
							if ("N".equals(jsonObject.optString("haveChannelAccount"))) {
								tv_userName.setText(jsonObject.optString("userName"));
								tv_idNumber.setText("****" + idNumber.substring(idNumber.length() - 4, idNumber.length()));
							} else {
								Intent intent = new Intent(BindCardActivity.this, AuthorizeActivity.class);
								intent.putExtra("userName", jsonObject.optString("userName"));
								intent.putExtra("idNumber", jsonObject.optString("idNumber"));
								intent.putExtra("channelCode", channelCode);
								startActivity(intent);
							}
						} else {
							AlertDialogUtils.createDialog(errMsg, BindCardActivity.this);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	/**
	 * Network failures only stop the progress dialog; apply_no and the countdown are left as they
	 * were.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mDialogHelper.stopProgressDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Only a BankActivity result with code 2 and non-null data updates the bank; cancelling
		// keeps the previous choice.
		if (requestCode == 1) {
			if (responseCode == 2) {
				if (data != null) {
					bank_no = data.getStringExtra("bank_no");
					bankName = data.getStringExtra("bankName");
					tv_bankName.setText(bankName);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering the observer and cancelling the timer stops SMS callbacks and ticks from
		// reaching this screen's views after it is destroyed.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		if (countTime != null) {
			countTime.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Countdown that locks the send button of the current path and shows the remaining seconds. It
	 * reads flag on each tick, so flipping paths mid-count moves the display to the other button.
	 */
	private class CountTime extends CountDownTimer {
		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (flag) {
				btn_send.setBackgroundResource(R.drawable.general_btn_gray_shape);
				btn_send.setClickable(false);
				btn_send.setEnabled(false);
				// Integer division truncates. For example, 45,300 ms remaining shows "45秒".
				btn_send.setText(millisUntilFinished / 1000 + "秒");
			} else {
				send.setBackgroundResource(R.drawable.general_btn_gray_shape);
				send.setClickable(false);
				send.setEnabled(false);
				send.setText(millisUntilFinished / 1000 + "秒");
			}
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the path's button is unlocked with retry text. The transfer
			// button gets the yellow style and the SMS button the green one.
			if (flag) {
				btn_send.setText("请求划款验证");
				btn_send.setBackgroundResource(R.drawable.general_btn_yellow_shape);
				btn_send.setClickable(true);
				btn_send.setEnabled(true);
			} else {
				send.setText("重新获取");
				send.setBackgroundResource(R.drawable.general_btn_green_shape);
				send.setClickable(true);
				send.setEnabled(true);
			}

		}
	}

}
