package com.soldazo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;
import com.soldazo.app.App;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import fundservice.AccountApi;
import fundservice.TradeApi;

/** Steps shared by the fund trading tests: a logged-in account, its fund accounts and cards, forms and dialogs. */
public abstract class TradeTest extends BackendTest {
	protected static final String NAME = "张伟";
	protected static final String ID = "110101199003071233";
	protected static final String CARD = "6222021000123456781";
	protected static final String PWD = "abc123";

	@Before
	public void login() {
		loginAs(PHONE);
		App.getInstance().getCacheData().clear();
	}

	protected Map<String, Object> user() {
		return backend.userByPhone(PHONE);
	}

	protected AccountApi accounts() {
		return backend.api(AccountApi.class);
	}

	protected TradeApi trades() {
		return backend.api(TradeApi.class);
	}

	/** A fund account with trade password PWD and the card CARD (工商银行) on the channel. */
	protected void openWithCard(String channelCode) {
		accounts().openAccount(user(), channelCode, NAME, ID, PWD);
		accounts().bindCard(user(), channelCode, "5001", CARD, PHONE);
	}

	/** A holding of the fund on the channel (paid with CARD), as earlier purchases leave it. */
	protected TradeApi.Holding hold(String fundCode, String channelCode, String shares, String cost) {
		TradeApi.Holding h = trades().holding(user(), fundCode, channelCode, null, true);
		h.share = new BigDecimal(shares);
		h.cost = new BigDecimal(cost);
		h.bankCardNo = CARD;
		h.bankName = "工商银行";
		return h;
	}

	/** Calls the stand-in as the logged-in app would; answers its JSON. */
	protected String post(String path, String... keysAndValues) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/fundService" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder("token=" + App.getInstance().getUserInfo().token);
		for (int k = 0; k < keysAndValues.length; k += 2) {
			form.append('&').append(keysAndValues[k]).append('=').append(URLEncoder.encode(keysAndValues[k + 1], "UTF-8"));
		}
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.next();
	}

	protected void cache(String... keysAndValues) {
		for (int k = 0; k < keysAndValues.length; k += 2) {
			App.getInstance().getCacheData().put(keysAndValues[k], keysAndValues[k + 1]);
		}
	}




	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = start(screen, intent);
		settle();
		return a;
	}

	protected static void clickAndWait(Activity a, int id) {
		click(a, id);
		settle();
	}

	/** The message of the alert shown last. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Presses 确定 on the alert shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the app's own (CustomDialog) dialog shown last. */
	protected static String dialogMessage() {
		Dialog d = com.soldazo.BackendTest.shownDialog();
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	protected static void dialogClick(int id) {
		com.soldazo.BackendTest.shownDialog().findViewById(id).performClick();
	}

	/** "0012": the stand-in no longer knows the token; the alert leads to the login screen. */
	protected void expireLogin() {
		backend.tokens.clear();
	}

	protected static void assertLogin(Activity a) {
		confirm();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	protected static void assertStarted(Class<?> screen, Intent i) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}
}
