/*
 * Shows a collapsible company detail page for the PlatformDetailBean passed in the launching
 * Intent under the "platformDetailBean" key. findViews stores the views in fields, and init then
 * fills each text view with the bean value or a "- -" placeholder and loads the bean's website
 * list into a WebSiteAdapter. onClick expands or collapses a section body when its header layout
 * is tapped. listData is shared with the adapter: entries are added to that list and
 * notifyDataSetChanged is then called on the adapter. init needs findViews to have filled the
 * fields first.
 */
package com.soldazo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.adapter.WebSiteAdapter;
import com.soldazo.app.App;
import com.soldazo.base.BaseActivity;
import com.soldazo.bean.PlatformDetailBean;
import com.soldazo.views.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetaiActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back_operate;
	private Button iv_right_operate;
	private TextView tv_top_title;
	private ImageView platformLogoUrl;
	private TextView platformName;
	private TextView platformDesc;
	/**
	 * ll_company, ll_company_info, ll_company_contact and ll_company_websitelist act as tappable
	 * headers; onClick toggles a separate body view for each.
	 */
	private LinearLayout ll_company_info;
	private LinearLayout ll_company_contact;
	private LinearLayout ll_company;
	/**
	 * Bodies toggled by the info and contact headers; platformDesc and lv_websitelist serve as the
	 * bodies of the other two headers.
	 */
	private LinearLayout ll_company_info_detail;
	private LinearLayout ll_company_contact_detail;
	private LinearLayout ll_company_websitelist;
	private TextView contactAddress;
	private TextView hotline;
	private TextView companyPhone;
	private TextView companyFax;
	private TextView customerServiceMail;
	private TextView companyName;
	private TextView enterpriseasLegalPerson;
	private TextView enterpriseType;
	private TextView ownershipStructure;
	private TextView registeredAddress;
	private TextView registeredCapital;
	private TextView contributedCapital;
	private TextView openingDate;
	private TextView approvedDate;
	private TextView registrationAuthority;
	private TextView registrationNumber;
	private TextView organizationCode;
	private TextView taxRegistrationCertificate;
	private PlatformDetailBean platformDetailBean;
	private ImageLoader imageLoader;
	/**
	 * Holds the website entries; its own visibility is flipped by the ll_company_websitelist
	 * header.
	 */
	private MyListView lv_websitelist;
	private WebSiteAdapter webSiteAdapter;
	/**
	 * Created at declaration so it is non-null when passed to WebSiteAdapter in init; entries are
	 * later added to this same instance rather than to a new list.
	 */
	private List<PlatformDetailBean.WebSite> listData = new ArrayList<PlatformDetailBean.WebSite>();

	@Override
	public int getMianLayout() {
		return R.layout.act_pingtai_desc;
	}

	@Override
	public void findViews() {
		iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
		platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
		iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		platformName = (TextView) findViewById(R.id.platformName);
		platformDesc = (TextView) findViewById(R.id.platformDesc);
		contactAddress = (TextView) findViewById(R.id.contactAddress);
		hotline = (TextView) findViewById(R.id.hotline);
		companyPhone = (TextView) findViewById(R.id.companyPhone);
		companyFax = (TextView) findViewById(R.id.companyFax);
		customerServiceMail = (TextView) findViewById(R.id.customerServiceMail);
		companyName = (TextView) findViewById(R.id.companyName);
		enterpriseasLegalPerson = (TextView) findViewById(R.id.enterpriseasLegalPerson);
		enterpriseType = (TextView) findViewById(R.id.enterpriseType);
		ownershipStructure = (TextView) findViewById(R.id.ownershipStructure);
		registeredAddress = (TextView) findViewById(R.id.registeredAddress);
		registeredCapital = (TextView) findViewById(R.id.registeredCapital);
		contributedCapital = (TextView) findViewById(R.id.contributedCapital);
		openingDate = (TextView) findViewById(R.id.openingDate);
		approvedDate = (TextView) findViewById(R.id.approvedDate);
		registrationAuthority = (TextView) findViewById(R.id.registrationAuthority);
		registrationNumber = (TextView) findViewById(R.id.registrationNumber);
		organizationCode = (TextView) findViewById(R.id.organizationCode);
		taxRegistrationCertificate = (TextView) findViewById(R.id.taxRegistrationCertificate);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		ll_company_info = (LinearLayout) findViewById(R.id.ll_company_info);
		ll_company_websitelist = (LinearLayout) findViewById(R.id.ll_company_websitelist);
		ll_company_contact = (LinearLayout) findViewById(R.id.ll_company_contact);
		ll_company_contact_detail = (LinearLayout) findViewById(R.id.ll_company_contact_detail);
		ll_company_info_detail = (LinearLayout) findViewById(R.id.ll_company_info_detail);
		lv_websitelist = (MyListView) findViewById(R.id.lv_websitelist);
	}

	@Override
	public void init() {
		tv_top_title.setText("公司介绍");

		imageLoader = ImageLoader.getInstance();
		// getSerializableExtra returns null when the key is missing; all text views then keep the
		// layout's default content.
		platformDetailBean = (PlatformDetailBean) getIntent().getSerializableExtra("platformDetailBean");
		// The adapter is attached before the null check, so the list view has an adapter even when
		// no bean arrived; it just stays empty.
		webSiteAdapter = new WebSiteAdapter(listData, activity);
		lv_websitelist.setAdapter(webSiteAdapter);
		if (platformDetailBean != null) {
			platformName.setText(platformDetailBean.platformName);
			// Every field below follows the same rule: TextUtils.isEmpty is true for null and "",
			// so a companyFax of "" shows "- -" while any non-empty string is shown exactly as
			// received, with no formatting or suffix.
			if (TextUtils.isEmpty(platformDetailBean.platformDesc)) {
				platformDesc.setText("- -");
			} else {
				platformDesc.setText(platformDetailBean.platformDesc);
			}
			if (TextUtils.isEmpty(platformDetailBean.contactAddress)) {
				contactAddress.setText("- -");
			} else {
				contactAddress.setText(platformDetailBean.contactAddress);
			}
			if (TextUtils.isEmpty(platformDetailBean.hotline)) {
				hotline.setText("- -");
			} else {
				hotline.setText(platformDetailBean.hotline);
			}
			if (TextUtils.isEmpty(platformDetailBean.companyPhone)) {
				companyPhone.setText("- -");
			} else {
				companyPhone.setText(platformDetailBean.companyPhone);
			}
			if (TextUtils.isEmpty(platformDetailBean.companyFax)) {
				companyFax.setText("- -");
			} else {
				companyFax.setText(platformDetailBean.companyFax);
			}
			if (TextUtils.isEmpty(platformDetailBean.customerServiceMail)) {
				customerServiceMail.setText("- -");
			} else {
				customerServiceMail.setText(platformDetailBean.customerServiceMail);
			}
			if (TextUtils.isEmpty(platformDetailBean.companyName)) {
				companyName.setText("- -");
			} else {
				companyName.setText(platformDetailBean.companyName);
			}
			if (TextUtils.isEmpty(platformDetailBean.enterpriseasLegalPerson)) {
				enterpriseasLegalPerson.setText("- -");
			} else {
				enterpriseasLegalPerson.setText(platformDetailBean.enterpriseasLegalPerson);
			}
			if (TextUtils.isEmpty(platformDetailBean.enterpriseType)) {
				enterpriseType.setText("- -");
			} else {
				enterpriseType.setText(platformDetailBean.enterpriseType);
			}
			if (TextUtils.isEmpty(platformDetailBean.ownershipStructure)) {
				ownershipStructure.setText("- -");
			} else {
				ownershipStructure.setText(platformDetailBean.ownershipStructure);
			}
			if (TextUtils.isEmpty(platformDetailBean.registeredAddress)) {
				registeredAddress.setText("- -");
			} else {
				registeredAddress.setText(platformDetailBean.registeredAddress);
			}
			if (TextUtils.isEmpty(platformDetailBean.registeredCapital)) {
				registeredCapital.setText("- -");
			} else {
				registeredCapital.setText(platformDetailBean.registeredCapital);
			}
			if (TextUtils.isEmpty(platformDetailBean.contributedCapital)) {
				contributedCapital.setText("- -");
			} else {
				contributedCapital.setText(platformDetailBean.contributedCapital);
			}
			if (TextUtils.isEmpty(platformDetailBean.openingDate)) {
				openingDate.setText("- -");
			} else {
				openingDate.setText(platformDetailBean.openingDate);
			}
			if (TextUtils.isEmpty(platformDetailBean.approvedDate)) {
				approvedDate.setText("- -");
			} else {
				approvedDate.setText(platformDetailBean.approvedDate);
			}
			if (TextUtils.isEmpty(platformDetailBean.registrationAuthority)) {
				registrationAuthority.setText("- -");
			} else {
				registrationAuthority.setText(platformDetailBean.registrationAuthority);
			}
			if (TextUtils.isEmpty(platformDetailBean.registrationNumber)) {
				registrationNumber.setText("- -");
			} else {
				registrationNumber.setText(platformDetailBean.registrationNumber);
			}
			if (TextUtils.isEmpty(platformDetailBean.organizationCode)) {
				organizationCode.setText("- -");
			} else {
				organizationCode.setText(platformDetailBean.organizationCode);
			}
			if (TextUtils.isEmpty(platformDetailBean.taxRegistrationCertificate)) {
				taxRegistrationCertificate.setText("- -");
			} else {
				taxRegistrationCertificate.setText(platformDetailBean.taxRegistrationCertificate);
			}

			// The logo is fetched only when a URL exists; otherwise the ImageView keeps its layout
			// content. Display options come from the App singleton's getOptions2.
			if (!TextUtils.isEmpty(platformDetailBean.platformLogoUrl)) {
				ImageLoader.getInstance().displayImage(platformDetailBean.platformLogoUrl, platformLogoUrl,
						App.getInstance().getOptions2());
			}
			// A non-empty website list is appended to listData and the adapter is told to redraw.
			// An empty one hides the whole website header, so its toggle case in onClick cannot be
			// reached.
			if (platformDetailBean.websitelist.size() > 0) {
				listData.addAll(platformDetailBean.websitelist);
				webSiteAdapter.notifyDataSetChanged();
			} else {
				ll_company_websitelist.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back_operate.setOnClickListener(this);
		ll_company.setOnClickListener(this);
		ll_company_info.setOnClickListener(this);
		ll_company_contact.setOnClickListener(this);
		ll_company_websitelist.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		case R.id.ll_company:
			// Each header case flips its body between VISIBLE and GONE. GONE removes the collapsed
			// body from layout, so the sections below move up. Only VISIBLE is tested, so a body
			// that starts INVISIBLE in the layout becomes VISIBLE on the first tap.
			if (platformDesc.getVisibility() == View.VISIBLE) {
				platformDesc.setVisibility(View.GONE);
			} else {
				platformDesc.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_company_info:
			if (ll_company_info_detail.getVisibility() == View.VISIBLE) {
				ll_company_info_detail.setVisibility(View.GONE);
			} else {
				ll_company_info_detail.setVisibility(View.VISIBLE);
			}
			break;
		// Only the list view is hidden; the header row stays visible so it can be tapped again to
		// expand.
		case R.id.ll_company_websitelist:
			if (lv_websitelist.getVisibility() == View.VISIBLE) {
				lv_websitelist.setVisibility(View.GONE);
			} else {
				lv_websitelist.setVisibility(View.VISIBLE);
			}
			break;
		// Works the same way for the contact section, toggling ll_company_contact_detail.
		case R.id.ll_company_contact:
			if (ll_company_contact_detail.getVisibility() == View.VISIBLE) {
				ll_company_contact_detail.setVisibility(View.GONE);
			} else {
				ll_company_contact_detail.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

}
