/*
 * Shows the fields of a PTPDetailBean passed under the "productBean" argument, hides each row
 * whose value is empty, and lets the user follow or unfollow the bean's platform. initView binds
 * every value TextView and the LinearLayout row around it; initData fills them and sets the follow
 * button from isOptional. A button click opens LoginActivity when no user is signed in, otherwise
 * it POSTs add or cancel with the token and platformId. The response listener, keyed 0 for add and
 * 1 for cancel, flips isOptional and the button's text and background when flag is "S". Tapping
 * the logo opens PlatformDetailActivity.
 */
package com.soldazo.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.app.App;
import com.soldazo.base.BaseFragment;
import com.soldazo.bean.PTPDetailBean;
import com.soldazo.constant.URLs;
import com.soldazo.http.HttpVolleyRequest;
import com.soldazo.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品
 */
public class ProductFragment extends BaseFragment implements View.OnClickListener {

	private TextView currentFinancingAmt;
	private TextView loanApplication;
	private TextView repaymentMethod;
	private TextView guaranteeMethod;
	private TextView projectAreaLocation;
	private TextView bidEndDate;
	private TextView debtCessionDesc;
	private TextView publishDate;
	private TextView valueDate;
	private TextView taxBearingIssue;
	private TextView purchaseInstruction;
	private TextView assuranceLevel;
	private TextView warrantyDetails;
	private TextView platformName;
	/**
	 * Shows the logo loaded from the bean's platformLogoUrl and also serves as the click target
	 * for PlatformDetailActivity.
	 */
	ImageView platformLogoUrl;
	Button add_ptp;
	/**
	 * Read by onClick, add and cancel; its isOptional field is rewritten by successListener and
	 * decides which request the next click sends.
	 */
	PTPDetailBean ptpDetailBean;
	/**
	 * Each row wraps one value TextView and is hidden in initData when the matching bean field is
	 * empty.
	 */
	private LinearLayout ll_currentFinancingAmt;
	private LinearLayout ll_loanApplication;
	private LinearLayout ll_repaymentMethod;
	private LinearLayout ll_guaranteeMethod;
	private LinearLayout ll_projectAreaLocation;
	private LinearLayout ll_bidEndDate;
	private LinearLayout ll_debtCessionDesc;
	private LinearLayout ll_publishDate;
	private LinearLayout ll_valueDate;
	private LinearLayout ll_taxBearingIssue;
	private LinearLayout ll_purchaseInstruction;
	private LinearLayout ll_assuranceLevel;
	private LinearLayout ll_warrantyDetails;
	@Override
	public int getMianLayout() {
		return R.layout.frg_product;
	}

	@Override
	public void initView() {
		currentFinancingAmt=(TextView) mianView.findViewById(R.id.currentFinancingAmt);
		loanApplication=(TextView) mianView.findViewById(R.id.loanApplication);
		repaymentMethod=(TextView) mianView.findViewById(R.id.repaymentMethod);
		guaranteeMethod=(TextView) mianView.findViewById(R.id.guaranteeMethod);
		projectAreaLocation=(TextView) mianView.findViewById(R.id.projectAreaLocation);
		bidEndDate=(TextView) mianView.findViewById(R.id.bidEndDate);
		debtCessionDesc=(TextView) mianView.findViewById(R.id.debtCessionDesc);
		publishDate=(TextView) mianView.findViewById(R.id.publishDate);
		valueDate=(TextView) mianView.findViewById(R.id.valueDate);
		taxBearingIssue=(TextView) mianView.findViewById(R.id.taxBearingIssue);
		purchaseInstruction=(TextView) mianView.findViewById(R.id.purchaseInstruction);
		assuranceLevel=(TextView) mianView.findViewById(R.id.assuranceLevel);
		warrantyDetails=(TextView) mianView.findViewById(R.id.warrantyDetails);
		platformLogoUrl=(ImageView) mianView.findViewById(R.id.platformLogoUrl);
		platformName=(TextView) mianView.findViewById(R.id.platformName);
		add_ptp=(Button) mianView.findViewById(R.id.add_ptp);
		
		// Row containers are looked up separately from their TextViews so initData can hide a
		// whole labelled row rather than just its value.
		ll_publishDate=(LinearLayout) mianView.findViewById(R.id.ll_publishDate);
		ll_currentFinancingAmt=(LinearLayout) mianView.findViewById(R.id.ll_currentFinancingAmt);
		ll_loanApplication=(LinearLayout) mianView.findViewById(R.id.ll_loanApplication);
		ll_repaymentMethod=(LinearLayout) mianView.findViewById(R.id.ll_repaymentMethod);
		ll_guaranteeMethod=(LinearLayout) mianView.findViewById(R.id.ll_guaranteeMethod);
		ll_debtCessionDesc=(LinearLayout) mianView.findViewById(R.id.ll_debtCessionDesc);
		ll_bidEndDate=(LinearLayout) mianView.findViewById(R.id.ll_bidEndDate);
		ll_projectAreaLocation=(LinearLayout) mianView.findViewById(R.id.ll_projectAreaLocation);
		ll_taxBearingIssue=(LinearLayout) mianView.findViewById(R.id.ll_taxBearingIssue);
		ll_valueDate=(LinearLayout) mianView.findViewById(R.id.ll_valueDate);
		ll_purchaseInstruction=(LinearLayout) mianView.findViewById(R.id.ll_purchaseInstruction);
		ll_assuranceLevel=(LinearLayout) mianView.findViewById(R.id.ll_assuranceLevel);
		ll_warrantyDetails=(LinearLayout) mianView.findViewById(R.id.ll_warrantyDetails);
	}

	@Override
	public void initData() {
		// With no bean in the arguments, nothing is filled or hidden and the views keep their
		// layout defaults.
		ptpDetailBean=(PTPDetailBean) getArguments().getSerializable("productBean");
		if(ptpDetailBean!=null){
			// TextUtils.isEmpty is true for null and for "", so either hides the row.
			if(TextUtils.isEmpty(ptpDetailBean.currentFinancingAmt)){
				ll_currentFinancingAmt.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.publishDate)){
				ll_publishDate.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.loanApplication)){
				ll_loanApplication.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.repaymentMethod)){
				ll_repaymentMethod.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.guaranteeMethod)){
				ll_guaranteeMethod.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.debtCessionDesc)){
				ll_debtCessionDesc.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.bidEndDate)){
				ll_bidEndDate.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.projectAreaLocation)){
				ll_projectAreaLocation.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.valueDate)){
				ll_valueDate.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.taxBearingIssue)){
				ll_taxBearingIssue.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.purchaseInstruction)){
				ll_purchaseInstruction.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.assuranceLevel)){
				ll_assuranceLevel.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(ptpDetailBean.warrantyDetails)){
				ll_warrantyDetails.setVisibility(View.GONE);
			}
			// The unit suffix is appended to the raw value, e.g. "500" shows as "500万元"; when the
			// value is empty its row is already hidden.
			currentFinancingAmt.setText(ptpDetailBean.currentFinancingAmt+"万元");
			loanApplication.setText(ptpDetailBean.loanApplication);
			repaymentMethod.setText(ptpDetailBean.repaymentMethod);
			guaranteeMethod.setText(ptpDetailBean.guaranteeMethod);
			projectAreaLocation.setText(ptpDetailBean.projectAreaLocation);
			bidEndDate.setText(ptpDetailBean.bidEndDate);
			debtCessionDesc.setText(ptpDetailBean.debtCessionDesc);
			publishDate.setText(ptpDetailBean.publishDate);
			valueDate.setText(ptpDetailBean.valueDate);
			taxBearingIssue.setText(ptpDetailBean.taxBearingIssue);
			purchaseInstruction.setText(ptpDetailBean.purchaseInstruction);
			assuranceLevel.setText(ptpDetailBean.assuranceLevel);
			warrantyDetails.setText(ptpDetailBean.warrantyDetails);
			platformName.setText(ptpDetailBean.platformName);
			// Loads the logo asynchronously with the display options App supplies.
			ImageLoader.getInstance().displayImage(ptpDetailBean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());
			// Only "N" counts as not followed; any other value, null included, shows the unfollow
			// label and gray background.
			if("N".equals(ptpDetailBean.isOptional)){
				add_ptp.setText("关注");
				add_ptp.setBackgroundResource(R.drawable.general_btn_yellow_shape);
			}else {
				add_ptp.setText("取消关注");
				add_ptp.setBackgroundResource(R.drawable.general_btn_gray_shape);
			}
		}
	}

	@Override
	public void initListener() {
		// Both views route through onClick, which dispatches on the view id.
		platformLogoUrl.setOnClickListener(this);
		add_ptp.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.platformLogoUrl:
			Intent intent = new Intent(activity,PlatformDetailActivity.class);
			intent.putExtra("platformId", ptpDetailBean.platformId);
			startActivity(intent);
			break;
		case R.id.add_ptp:
			// A null user info means no one is signed in, so the login screen opens instead of a
			// request.
			if(App.getInstance().getUserInfo()!=null){
				// Uses the same rule as initData: "N" sends add, any other value sends cancel.
				if("N".equals(ptpDetailBean.isOptional)){
					add();
				}else {
					cancel();
				}
			}else {
				startActivity(new Intent(activity,LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a POST with the token and platformId and handles the answer with key 0; the token read
	 * relies on the signed-in check in onClick.
	 */
	private void add(){
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("platformId", ptpDetailBean.platformId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("add"), params, successListener(0), errorListener);
	}
	
	/**
	 * Same request as add but to the "cancel" path, with key 1 for the response.
	 */
	private void cancel(){
		HttpVolleyRequest<String> request=new HttpVolleyRequest<String>(activity);
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("token", App.getInstance().getUserInfo().token);
		params.put("platformId", ptpDetailBean.platformId);
		request.HttpVolleyRequestStringPost(URLs.getTransPath("cancel"), params, successListener(1), errorListener);
	}
	
	/**
	 * A failed request only stops the progress dialog; the button and isOptional keep their
	 * previous state.
	 */
	Response.ErrorListener errorListener=new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mDialogHelper.stopProgressDialog();
		}
	};
	
	/**
	 * Key 0 handles the add answer and key 1 the cancel answer; they differ only in which state
	 * they switch to on success.
	 */
	private Response.Listener<String> successListener(final int key) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String baseData) {
				mDialogHelper.stopProgressDialog();
				Logger.e("TAG", "baseData==" + baseData);
				switch (key) {
				case 0:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						// An empty errCode means the request was processed; flag "S" then decides
						// whether the change took effect.
						if (TextUtils.isEmpty(errCode)) {
							if("S".equals(jsonObject.optString("flag"))){
								//关注成功
								add_ptp.setText("取消关注");
								// Setting "Y" makes the next click send cancel.
								ptpDetailBean.isOptional="Y";
								Toast.makeText(activity,"关注成功",Toast.LENGTH_SHORT).show();
								add_ptp.setBackgroundResource(R.drawable.general_btn_gray_shape);
							}else {
								//关注失败
								add_ptp.setText("关注");
								// When flag is not "S", the button keeps the not-followed look and
								// isOptional stays "N".
								add_ptp.setBackgroundResource(R.drawable.general_btn_yellow_shape);
							}
							
						}else {
							// As in the cancel branch, "0012" opens LoginActivity and any other
							// errCode is shown as a toast.
							if("0012".equals(errCode)){
								startActivity(new Intent(activity,LoginActivity.class));
							}else {
								Toast.makeText(activity, errMsg,Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						// A response that fails to parse is only printed; the button is not
						// changed.
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(baseData);
						String errCode = jsonObject.optString("errCode");
						String errMsg = jsonObject.optString("errMsg");
						if (TextUtils.isEmpty(errCode)) {
							if("S".equals(jsonObject.optString("flag"))){
								//取消关注成功
								add_ptp.setText("关注");
								// Setting "N" makes the next click send add.
								ptpDetailBean.isOptional="N";
								Toast.makeText(activity,"取消关注成功",Toast.LENGTH_SHORT).show();
								add_ptp.setBackgroundResource(R.drawable.general_btn_yellow_shape);
							}else {
								//取消关注失败
								add_ptp.setText("取消关注");	
								// When flag is not "S", the button keeps the followed look and
								// isOptional is unchanged.
								add_ptp.setBackgroundResource(R.drawable.general_btn_gray_shape);
							}
							
						}else {
							if("0012".equals(errCode)){
								startActivity(new Intent(activity,LoginActivity.class));
							}else {
								Toast.makeText(activity, errMsg,Toast.LENGTH_SHORT).show();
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
