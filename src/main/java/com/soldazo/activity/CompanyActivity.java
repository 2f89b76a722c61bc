/*
 * Shows a read-only profile of one platform from the PlatformDetailBean passed in the launching
 * Intent under the "platformDetailBean" key. findViews stores the widgets in fields, addListeners
 * points the back and right buttons at this activity's onClick, and init fills the text views from
 * the bean, so init needs findViews to have run first. Any empty or null value shows a dash
 * placeholder instead of blank text. The logo is loaded through the shared ImageLoader only when a
 * URL is present.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CompanyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private ImageView platformLogoUrl;
	private TextView platformName;
	private TextView averageYield;
	private TextView automaticBid;
	private TextView debtCession;
	private TextView fundCustodyDesc;
	private TextView bidSecurityDesc;
	private TextView safeguardModeDesc;
	private TextView guaranteeAgency;
	/**
	 * Assigned only in init from the Intent extra; it stays null when the extra is absent, and the
	 * layout's default texts then remain on screen.
	 */
	private PlatformDetailBean platformDetailBean;
	private ImageLoader imageLoader;

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		platformName = (TextView) findViewById(R.id.platformName);
		averageYield = (TextView) findViewById(R.id.averageYield);
		automaticBid = (TextView) findViewById(R.id.automaticBid);
		debtCession = (TextView) findViewById(R.id.debtCession);
		fundCustodyDesc = (TextView) findViewById(R.id.fundCustodyDesc);
		bidSecurityDesc = (TextView) findViewById(R.id.bidSecurityDesc);
		safeguardModeDesc = (TextView) findViewById(R.id.safeguardModeDesc);
		guaranteeAgency = (TextView) findViewById(R.id.guaranteeAgency);
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		iv_right_operate.setOnClickListener(this);
	}

	@Override
	public int getMianLayout() {
		return R.layout.act_pingtai_detail;
	}

	@Override
	public void init() {
		tv_top_title.setText("平台档案");
		iv_back_operate.setImageResource(R.drawable.back);

		imageLoader = ImageLoader.getInstance();
		// getSerializableExtra returns null when the key is missing, and in that case the whole
		// fill block below is skipped.
		platformDetailBean = (PlatformDetailBean) getIntent().getSerializableExtra("platformDetailBean");
		if (platformDetailBean != null) {
			platformName.setText(platformDetailBean.platformName);
			// TextUtils.isEmpty is true for both null and "", so an averageYield of "8.5" shows
			// "8.5%" while null or "" shows "- -"; only this field gets a percent suffix.
			if (TextUtils.isEmpty(platformDetailBean.averageYield)) {
				averageYield.setText("- -");
			} else {
				averageYield.setText(platformDetailBean.averageYield + "%");
			}
			if (TextUtils.isEmpty(platformDetailBean.automaticBid)) {
				automaticBid.setText("- -");
			} else {
				automaticBid.setText(platformDetailBean.automaticBid);
			}
			if (TextUtils.isEmpty(platformDetailBean.debtCession)) {
				debtCession.setText("- -");
			} else {
				debtCession.setText(platformDetailBean.debtCession);
			}
			if (TextUtils.isEmpty(platformDetailBean.fundCustodyDesc)) {
				// This placeholder is written "--" with no inner space, unlike the other fields.
				fundCustodyDesc.setText("--");
			} else {
				fundCustodyDesc.setText(platformDetailBean.fundCustodyDesc);
			}
			if (TextUtils.isEmpty(platformDetailBean.bidSecurityDesc)) {
				bidSecurityDesc.setText("- -");
			} else {
				bidSecurityDesc.setText(platformDetailBean.bidSecurityDesc);
			}
			if (TextUtils.isEmpty(platformDetailBean.safeguardModeDesc)) {
				safeguardModeDesc.setText("- -");
			} else {
				safeguardModeDesc.setText(platformDetailBean.safeguardModeDesc);
			}
			if (TextUtils.isEmpty(platformDetailBean.guaranteeAgency)) {
				guaranteeAgency.setText("- -");
			} else {
				guaranteeAgency.setText(platformDetailBean.guaranteeAgency);
			}

			// With no URL the ImageView keeps whatever the layout gives it; the display options
			// come from the App singleton's getOptions2.
			if (!TextUtils.isEmpty(platformDetailBean.platformLogoUrl)) {
				ImageLoader.getInstance().displayImage(platformDetailBean.platformLogoUrl, platformLogoUrl,
						App.getInstance().getOptions2());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case, so clicks on iv_right_operate fall through to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}

	}

}
