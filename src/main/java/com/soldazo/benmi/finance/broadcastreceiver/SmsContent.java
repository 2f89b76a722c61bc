/*
 * Fills a verification-code field from incoming SMS. On each change notification it queries the
 * newest unread inbox message and copies the first run of 4 to 6 digits into the EditText. The
 * Handler passed to the constructor decides which thread onChange runs on. Setting the text has to
 * happen on the main thread, so that Handler must belong to the main thread.
 */
package com.soldazo.benmi.finance.broadcastreceiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.soldazo.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信数据库，收到新短信时把其中的验证码填到输入框
 */
public class SmsContent extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/** 4到6位数字的验证码 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// 最新一条未读短信
			cursor = activity.getContentResolver().query(SMS_INBOX, new String[] { "body" }, "read=?",
					new String[] { "0" }, "date desc");
			// Only the first row is read, which is the newest unread message by date.
			if (cursor != null && cursor.moveToFirst()) {
				String code = getCode(cursor.getString(cursor.getColumnIndex("body")));
				if (code != null) {
					verifyText.setText(code);
					// Puts the cursor at the end of the filled-in code.
					verifyText.setSelection(code.length());
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限时由用户自己输入
			Logger.e("SmsContent", "no sms permission: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 短信内容里的验证码，没有时返回null
	 */
	static String getCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher matcher = CODE.matcher(body);
		// The lookarounds stop a match inside a longer number. In "code 123456789" nothing
		// matches, while "code 4821, ref 12" yields 4821.
		return matcher.find() ? matcher.group() : null;
	}
}
