/*
 * Robolectric tests of the profile hub and the edit screens it opens: avatar, nickname, signature,
 * sex, birth date and password. The hub is built from the intent the side menu's user row started
 * and kept as a controller. Sub screens are then opened through the hub's rows, and the hub is
 * paused and resumed to read what its rows show afterwards. The tests check both the local user
 * info and the fake backend's stored account. They also check the messages for invalid input and
 * for a login whose tokens were cleared on the server.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;
import com.soldazo.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile hub (opened from the side menu) and the screens it leads to. */
public class PersonalInformationActivityTest extends ScreenTest {

	/**
	 * Kept between calls so open can click rows on the same hub and shown can pause and resume it.
	 */
	private ActivityController<PersonalInformationActivity> hub;

	/** Logs in, opens the main screen and taps the side menu's user row. */
	private PersonalInformationActivity fromMenu() {
		loginAs(PHONE);
		return fromMenuLoggedIn();
	}

	private PersonalInformationActivity fromMenuLoggedIn() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ll_login).performClick();
		// The hub is built from the intent the main screen started when its user row was clicked,
		// so it gets the app's own extras.
		hub = Robolectric.buildActivity(PersonalInformationActivity.class, awaitNext(main)).setup();
		return hub.get();
	}

	/** Opens a row's screen from the hub. */
	private <T extends Activity> T open(int row) {
		click(hub.get(), row);
		// The row click only starts the screen. follow then builds the activity the hub started
		// last.
		return follow(hub.get());
	}

	/** Back on the hub after a screen closed: what its rows show. */
	private List<String> shown() {
		// Pausing and resuming makes the hub redraw its rows from the current user info, so edits
		// made on closed sub screens show up.
		hub.pause().resume();
		return texts(hub.get().findViewById(android.R.id.content));
	}

	@Test
	public void showsTheUserAndUploadsAGalleryAvatar() {
		PersonalInformationActivity profile = fromMenu();
		// The hub shows age as the current year minus the birth year 1990.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		assertTrue(shown().containsAll(List.of("个人信息", "理财用户", "稳健投资", "138****0000", "男", age + "岁")));

		click(profile, R.id.head);
		// The first item of the action sheet picks from the gallery.
		sheet(0);
		// the gallery hands back a picture file, which the screen sends to the cropper
		Intent picked = forResult(profile);
		File photo = new File(profile.getCacheDir(), "picked.png");
		shadowOf(profile).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The cropper is started with the picked file's uri unchanged.
		assertEquals(Uri.fromFile(photo), shadowOf(profile).peekNextStartedActivityForResult().intent.getData());
		answerCrop(profile);
		confirm("上传成功");
		String logo = App.getInstance().getUserInfo().userLogoUrl;
		assertTrue(logo, logo.contains("/fundService/img/upload/u1_"));
		// The backend stores the logo with a {base} placeholder. Putting the backend url in its
		// place must give the url the app now holds.
		assertEquals(logo, backend.userByPhone(PHONE).get("userLogoUrl").toString().replace("{base}", backend.url()));

		PhotoActivity photoScreen = open(R.id.rl_user_logo);
		assertEquals("个人头像", ((TextView) photoScreen.findViewById(R.id.tv_top_title)).getText().toString());
		waitFor(() -> ((ImageView) photoScreen.findViewById(R.id.iv_photo)).getDrawable() != null);
	}

	@Test
	public void editsNicknameSignatureSexAndBirthDate() {
		fromMenu();
		NickNameActivity nick = open(R.id.ll_nickname);
		assertEquals("理财用户", ((TextView) nick.findViewById(R.id.et_nick)).getText().toString());
		type(nick, R.id.et_nick, "新昵称");
		click(nick, R.id.iv_right_operate);
		confirm("保存成功");
		assertTrue(nick.isFinishing());

		PersonalSignatureActivity signature = open(R.id.ll_idiograph);
		type(signature, R.id.et_nick, "长期持有，分散配置，定投为主");
		click(signature, R.id.iv_right_operate);
		confirm("保存成功");

		SexActivity sex = open(R.id.ll_sex);
		assertTrue(((android.widget.RadioButton) sex.findViewById(R.id.man)).isChecked());
		click(sex, R.id.woman);
		click(sex, R.id.iv_right_operate);
		confirm("保存成功");

		AgeActivity age = open(R.id.ll_age);
		assertEquals("1990-01-15", ((TextView) age.findViewById(R.id.tv_birthDate)).getText().toString());
		((DatePicker) age.findViewById(R.id.datePicker)).updateDate(1985, 5, 20);
		click(age, R.id.iv_right_operate);
		confirm("保存成功");

		int years = Calendar.getInstance().get(Calendar.YEAR) - 1985;
		// The hub cuts a long signature to its first 8 characters plus "...".
		assertTrue(shown().containsAll(List.of("新昵称", "长期持有，分散配...", "女", years + "岁")));
		Map<String, Object> account = backend.userByPhone(PHONE);
		assertEquals("长期持有，分散配置，定投为主", account.get("personalSignature"));
		assertEquals("6", account.get("birthMonth"));
		assertEquals("新昵称", App.getInstance().getUserInfo().userName);
	}

	@Test
	public void profileScreensCheckTheirInput() {
		UserBean user = loginAs(PHONE);
		// An empty sex and birth year "0" make the sex and age screens open with nothing chosen,
		// so their save finds no selection.
		user.sex = "";
		user.birthYear = "0";
		App.getInstance().setUserInfo(user);
		fromMenuLoggedIn();

		NickNameActivity nick = open(R.id.ll_nickname);
		// A lone space counts as no nickname. Nine characters already count as too long.
		type(nick, R.id.et_nick, " ");
		click(nick, R.id.iv_right_operate);
		assertEquals("请输入昵称", dialog());
		type(nick, R.id.et_nick, "一二三四五六七八九");
		click(nick, R.id.iv_right_operate);
		assertEquals("您的昵称太长了", dialog());

		PersonalSignatureActivity signature = open(R.id.ll_idiograph);
		// This 26-character signature is over the limit.
		type(signature, R.id.et_nick, "一二三四五六七八九十一二三四五六七八九十一二三四五六");
		click(signature, R.id.iv_right_operate);
		assertEquals("您的个性签名太长", dialog());

		SexActivity sex = open(R.id.ll_sex);
		click(sex, R.id.iv_right_operate);
		assertEquals("请选择性别", dialog());

		AgeActivity age = open(R.id.ll_age);
		click(age, R.id.iv_right_operate);
		assertEquals("请选择日期", dialog());
		// None of the refused saves reached the server; the stored name is unchanged.
		assertEquals("理财用户", backend.userByPhone(PHONE).get("userName"));
	}

	@Test
	public void changesThePasswordAfterItsChecks() {
		fromMenu();
		ChangePwdActivity change = open(R.id.ll_change_password);
		// Each case gives the old, new and confirm fields, then the toast expected. The checks run
		// in that field order: the old password is checked for emptiness, length 6 to 16, then
		// letters and digits only, before the new one gets the same checks.
		String[][] cases = {
				{"", "", "", "请输入旧密码"}, {"abc12", "", "", "请输入6-16位的字符"}, {"abc_12345", "", "", "密码只能是数字和字母"},
				{PASSWORD, "", "", "请输入新密码"}, {PASSWORD, "new12", "", "请输入6-16位的字符"},
				{PASSWORD, "new_12345", "", "密码只能是数字和字母"}};
		for (String[] c : cases) {
			type(change, R.id.et_old, c[0]);
			type(change, R.id.et_pwd, c[1]);
			type(change, R.id.et_confirmpwd, c[2]);
			click(change, R.id.next);
			assertEquals(c[3], toast());
		}
		// A mismatched confirmation is shown in the hint line, not as a toast.
		type(change, R.id.et_pwd, "new12345");
		type(change, R.id.et_confirmpwd, "new54321");
		click(change, R.id.next);
		assertEquals("两次输入不一致", ((TextView) change.findViewById(R.id.hint)).getText().toString());

		// A wrong old password passes the local checks, so only the server rejects it, with a
		// dialog.
		type(change, R.id.et_old, "abc99999");
		type(change, R.id.et_confirmpwd, "new12345");
		click(change, R.id.next);
		assertEquals("原密码错误", dialog());
		type(change, R.id.et_old, PASSWORD);
		click(change, R.id.next);
		confirm("修改成功");
		assertTrue(change.isFinishing());
		// The backend now holds the new password, and the app's user info is still logged in.
		assertEquals("new12345", backend.userByPhone(PHONE).get("password"));
		assertEquals(PHONE, App.getInstance().getUserInfo().phone);
	}

	@Test
	public void logsOut() {
		PersonalInformationActivity profile = fromMenu();
		String token = App.getInstance().getUserInfo().token;
		click(profile, R.id.btn_exit);
		assertEquals(LoginActivity.class.getName(), awaitNext(profile).getComponent().getClassName());
		assertNull(App.getInstance().getUserInfo());
		// Logging out clears the local user and removes the token from the server.
		assertFalse(backend.tokens.containsKey(token));
	}

	@Test
	public void anExpiredLoginIsTold() {
		PersonalInformationActivity profile = fromMenu();
		NickNameActivity nick = open(R.id.ll_nickname);
		SexActivity sex = open(R.id.ll_sex);
		AgeActivity age = open(R.id.ll_age);
		PersonalSignatureActivity signature = open(R.id.ll_idiograph);
		ChangePwdActivity change = open(R.id.ll_change_password);
		// All five screens are opened while the token is valid. Clearing the server's tokens
		// afterwards makes each save fail on the server rather than before it.
		backend.tokens.clear();

		for (Activity screen : new Activity[] {nick, sex, age, signature}) {
			click(screen, R.id.iv_right_operate);
			assertEquals(screen.getClass().getSimpleName(), "登录已过期，请重新登录", dialog());
		}
		type(change, R.id.et_old, PASSWORD);
		type(change, R.id.et_pwd, "new12345");
		type(change, R.id.et_confirmpwd, "new12345");
		click(change, R.id.next);
		assertEquals("登录已过期，请重新登录", dialog());

		// Even with the server token gone, exiting finishes the hub and clears the local user.
		click(profile, R.id.btn_exit);
		waitFor(profile::isFinishing);
		assertNull(App.getInstance().getUserInfo());
	}
}
