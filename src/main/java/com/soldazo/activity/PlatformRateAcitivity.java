/*
 * Shows a platform's fees from a PlatformDetailBean passed as a serializable intent extra under
 * the key platformDetailBean. Each fee text falls back to the placeholder "- -" when its value is
 * null or empty. The logo is loaded through the shared ImageLoader with the app's second display
 * options, but only when a logo URL is present. Without the extra, every view keeps its layout
 * content.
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

public class PlatformRateAcitivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_top_title;
    private ImageView iv_back_operate;
    private Button iv_right_operate;
    private TextView platformName, chargeAmt, vipAmt, paymentMethod, takeChargeAmt, transferAmt,
            administrativeExpenese;
    private ImageView platformLogoUrl;

    private PlatformDetailBean platformDetailBean;
    /**
     * Set in init, but the logo load below calls the singleton again, so both refer to the same
     * loader.
     */
    private ImageLoader imageLoader;

    @Override
    public int getMianLayout() {
        return R.layout.act_pingtai_rate;
    }

    @Override
    public void findViews() {
        iv_back_operate = (ImageView) findViewById(R.id.iv_back_operate);
        platformLogoUrl = (ImageView) findViewById(R.id.platformLogoUrl);
        iv_right_operate = (Button) findViewById(R.id.iv_right_operate);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        platformName = (TextView) findViewById(R.id.platformName);
        administrativeExpenese = (TextView) findViewById(R.id.administrativeExpenese);
        chargeAmt = (TextView) findViewById(R.id.chargeAmt);
        takeChargeAmt = (TextView) findViewById(R.id.takeChargeAmt);
        vipAmt = (TextView) findViewById(R.id.vipAmt);
        transferAmt = (TextView) findViewById(R.id.transferAmt);
        paymentMethod = (TextView) findViewById(R.id.paymentMethod);
    }

    @Override
    public void init() {
        tv_top_title.setText("平台费用");
        imageLoader = ImageLoader.getInstance();
        // The caller must put the bean in the intent; a missing extra gives null, and the screen
        // stays as laid out.
        platformDetailBean = (PlatformDetailBean) getIntent().getSerializableExtra("platformDetailBean");
        if (platformDetailBean != null) {
            // The name is shown as it is, with no placeholder, so an empty name leaves a blank
            // label.
            platformName.setText(platformDetailBean.platformName);

            // TextUtils.isEmpty treats both null and "" as empty, so either one shows the
            // placeholder.
            if (TextUtils.isEmpty(platformDetailBean.administrativeExpenese)) {
                administrativeExpenese.setText("- -");
            } else {
                administrativeExpenese.setText(platformDetailBean.administrativeExpenese);
            }

            if (TextUtils.isEmpty(platformDetailBean.chargeAmt)) {
                chargeAmt.setText("- -");
            } else {
                chargeAmt.setText(platformDetailBean.chargeAmt);
            }

            if (TextUtils.isEmpty(platformDetailBean.takeChargeAmt)) {
                takeChargeAmt.setText("- -");
            } else {
                takeChargeAmt.setText(platformDetailBean.takeChargeAmt);
            }

            if (TextUtils.isEmpty(platformDetailBean.vipAmt)) {
                vipAmt.setText("- -");
            } else {
                vipAmt.setText(platformDetailBean.vipAmt);
            }

            if (TextUtils.isEmpty(platformDetailBean.transferAmt)) {
                transferAmt.setText("- -");
            } else {
                transferAmt.setText(platformDetailBean.transferAmt);
            }

            if (TextUtils.isEmpty(platformDetailBean.paymentMethod)) {
                paymentMethod.setText("- -");
            } else {
                paymentMethod.setText(platformDetailBean.paymentMethod);
            }

            // With no URL the image view keeps what the layout gives it, and no load is started.
            if (!TextUtils.isEmpty(platformDetailBean.platformLogoUrl)) {
                ImageLoader.getInstance().displayImage(platformDetailBean.platformLogoUrl, platformLogoUrl, App.getInstance().getOptions2());
            }
        }
    }

    @Override
    public void addListeners() {
        // Only the back arrow has a listener, and it simply closes the screen.
        iv_back_operate.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }
}
