/*
 * Walks registration from the guide screen: a phone number and SMS code with the agreement ticked,
 * then nickname, birth date, password and avatar on the details screen. The happy path takes a
 * camera photo through the action sheet and crop answers, then expects the main screen, the saved
 * user info and a stored account. The other tests run each validation in turn and check its toast
 * or dialog text. checksEachField and birthYear are static so that other screens sharing the same
 * form can reuse them.
 */
package com.soldazo.activity;

import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: phone and SMS code (RegisterActivity), then the account details (UserRegisterActivity). */
public class RegisterActivityTest extends ScreenTest {

	/**
	 * No account has this phone number, so step two also checks that none was created.
	 */
	private static final String NEW_PHONE = "13900000001";

	private RegisterActivity fromGuide() {
		GuideActivity guide = start(GuideActivity.class, null);
		click(guide, R.id.btn_register);
		return follow(guide);
	}

	/** Step 1 done for a new phone: the details screen it leads to. */
	private UserRegisterActivity detailsScreen() {
		RegisterActivity register = fromGuide();
		type(register, R.id.et_phone, NEW_PHONE);
		click(register, R.id.send);
		// The code field panel shows only after the send succeeds, so typing waits for it.
		waitFor(() -> shown(register, R.id.ll_show));
		// The code is read back from what the backend recorded for this phone.
		type(register, R.id.et_pwd, code(NEW_PHONE));
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		click(register, R.id.next);
		return follow(register);
	}

	/** Picks a birth date in the wheel dialog: year index from 1900, e.g. 95 for 1995. */
	static void birthYear(android.app.Activity details, int yearIndex) {
		click(details, R.id.ll_age);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wv_year)).setCurrentItem(yearIndex);
		d.findViewById(R.id.ok).performClick();
	}

	@Test
	public void registersWithSmsCodeDetailsAndACameraAvatar() {
		UserRegisterActivity details = detailsScreen();
		assertEquals(NEW_PHONE, details.getIntent().getStringExtra("phone"));

		type(details, R.id.et_nick, "小财迷");
		birthYear(details, 95);
		assertTrue(((TextView) details.findViewById(R.id.tv_date)).getText().toString().startsWith("1995-"));
		type(details, R.id.et_pwd, "pass1234");
		type(details, R.id.et_confirmpwd, "pass1234");
		// The camera entry is taken with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(details, R.id.user_img);
		// Entry 1 is the camera; its capture request is answered, then the crop request that
		// follows.
		sheet(1);
		answerCamera(details);
		answerCrop(details);
		click(details, R.id.btn_login);

		assertEquals(MainActivity.class.getName(), awaitNext(details).getComponent().getClassName());
		UserBean user = App.getInstance().getUserInfo();
		assertEquals(NEW_PHONE, user.phone);
		assertEquals("小财迷", user.userName);
		assertEquals("1995", user.birthYear);
		// The logo URL is passed as the assertion message, so a failure shows the value.
		assertTrue(user.userLogoUrl, user.userLogoUrl.contains("/fundService/img/upload/"));
		Map<String, Object> account = backend.userByPhone(NEW_PHONE);
		assertEquals("pass1234", account.get("password"));
		assertTrue(details.isFinishing());
	}

	@Test
	public void stepOneChecksThePhoneCodeAndAgreement() {
		RegisterActivity register = fromGuide();
		// A short number fails in a dialog, while an eleven-digit number starting 12 fails in a
		// toast, and a registered phone is refused in a dialog.
		type(register, R.id.et_phone, "1380000");
		click(register, R.id.send);
		assertEquals("手机号码格式不正确", dialog());
		type(register, R.id.et_phone, "12345678901");
		click(register, R.id.send);
		assertEquals("请输入正确的手机号", toast());
		type(register, R.id.et_phone, PHONE);
		click(register, R.id.send);
		assertEquals("手机号已存在", dialog());

		type(register, R.id.et_phone, NEW_PHONE);
		click(register, R.id.send);
		waitFor(() -> shown(register, R.id.ll_show));
		type(register, R.id.et_pwd, "12345");
		click(register, R.id.next);
		assertEquals("请勾选协议", dialog());
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		click(register, R.id.next);
		assertEquals("验证码格式不正确", toast());
		// Picks six digits that cannot equal the real code.
		type(register, R.id.et_pwd, code(NEW_PHONE).equals("000000") ? "111111" : "000000");
		click(register, R.id.next);
		assertEquals("验证码错误", dialog());
		// No screen has been started after any of these failures.
		assertNull(shadowOf(register).getNextStartedActivity());

		click(register, R.id.tv_xieyi);
		// The agreement link opens a screen with type 5.
		assertEquals("5", next(register).getStringExtra("type"));
	}

	@Test
	public void stepTwoChecksEachField() {
		UserRegisterActivity details = detailsScreen();
		checksEachField(details);
		assertNull(backend.userByPhone(NEW_PHONE));
	}

	/** The checks of the account details form (act_user_register), in the order the screens make them. */
	static void checksEachField(android.app.Activity details) {
		// Each case is nickname, password, confirm password, expected toast, and the order
		// matters: each case fails at a later check than the one before.
		String[][] cases = {
				{"", "", "", "请输入昵称"},
				{"小财迷", "", "", "请选择出生年月日"},
				{"小财迷小财迷小财迷", "pass1234", "pass1234", "您输入昵称太长"},
				{"小财迷", "", "", "密码不能为空"},
				{"小财迷", "ab12", "ab12", "请输入6-16位的字符"},
				{"小财迷", "pass_1234", "pass_1234", "密码只能是数字和字母"},
				{"小财迷", "pass1234", "pass4321", "两次输入密码不一致"}};
		for (String[] c : cases) {
			// The birth date is set only once the second case has seen it missing, so every later
			// case passes that check.
			if (c[3].equals("您输入昵称太长")) birthYear(details, 95);
			type(details, R.id.et_nick, c[0]);
			type(details, R.id.et_pwd, c[1]);
			type(details, R.id.et_confirmpwd, c[2]);
			click(details, R.id.btn_login);
			assertEquals(c[3], toast());
		}
		// Index 300 is the year 2200, a future date, which the dialog's OK refuses at once.
		birthYear(details, 300);
		assertEquals("出生日期不能大于今天", toast());
	}
}
