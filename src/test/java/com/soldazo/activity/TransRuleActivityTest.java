/*
 * Checks the trade rules screen of a fund. Its WebView loads the purchase rule image, rb_sh
 * switches it to the redemption image and btn_bind opens ApplyFundActivity. An unknown fund code
 * is reported in a dialog.
 */
package com.soldazo.activity;

import android.webkit.WebView;
import android.widget.RadioButton;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransRuleActivityTest extends FundTest {

    @Test
    public void purchaseAndRedeemRules() {
        TransRuleActivity a = open(TransRuleActivity.class, "fundCode", "000001");
        final WebView web = (WebView) a.findViewById(R.id.webView);
        // The first image is waited for, while the switch below is checked with no wait.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/img/rule_fund_buy.png"));
        ((RadioButton) a.findViewById(R.id.rb_sh)).setChecked(true);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/img/rule_fund_sell.png"));
        tap(a, R.id.btn_bind);
        nextIs(a, ApplyFundActivity.class);
    }

    @Test
    public void unknownFundIsToldInADialog() {
        open(TransRuleActivity.class, "fundCode", "999999");
        waitFor(() -> com.soldazo.BackendTest.shownDialog() != null);
        // Code 999999 has no fund on the backend, so the dialog carries 基金不存在.
        assertTrue(dialogTexts().contains("基金不存在"));
    }
}
