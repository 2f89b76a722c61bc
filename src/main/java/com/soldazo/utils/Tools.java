/*
 * Static string helpers for forms and display. They check phone numbers, alphanumeric passwords,
 * bank cards (length plus Luhn) and ID numbers (length plus a weighted check digit). They also
 * mask numbers, measure width-aware length, format money and two-decimal values, convert
 * full-width text, join lists, show relative time and detect emoji. The checks return false for
 * null, and the two number formatters hand back unparsable input unchanged.
 */
package com.soldazo.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具：校验、格式化、显示
 */
public class Tools {

	/** 手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 只能是数字和字母 */
	private static final Pattern NUMBER_AND_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
	/** 身份证前17位的加权因子和校验码 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 空字符串（null、空或只有空格）
	 */
	public static boolean isNull(String str) {
		// trim removes spaces and control characters, so "  " counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号格式校验
	 */
	public static boolean validatePhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * 密码只能是数字和字母
	 */
	public static boolean isNumerAndZimu(String str) {
		return str != null && NUMBER_AND_LETTER.matcher(str).matches();
	}

	/**
	 * 银行卡号：16到19位数字，并通过Luhn校验
	 */
	public static boolean validateBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("^\\d{16,19}$")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		// Walks from the right and doubles every second digit, and a doubled digit over 9 loses 9.
		// For example, 8 becomes 16 and then 7. The card is valid when the total ends in 0.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int n = cardNo.charAt(i) - '0';
			if (twice) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	/**
	 * 身份证号：15位数字，或18位（最后一位可以是X）并且校验码正确
	 */
	public static boolean validateIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// A 15-digit number carries no check digit, so any 15 digits pass.
		if (idCard.matches("^\\d{15}$")) {
			return true;
		}
		if (!idCard.matches("^\\d{17}[0-9Xx]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// The weighted sum of the first 17 digits, taken mod 11, picks the expected last
		// character. Remainder 2 means 'X', and a lowercase x is also accepted.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
	}

	/**
	 * 隐藏手机号、银行卡号中间部分：保留前3位和后4位，例如 138****5678
	 */
	public static String getProtectedMobile(String number) {
		// Null or input under 8 characters is returned unchanged.
		if (number == null || number.length() < 8) {
			return number;
		}
		return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
	}

	/**
	 * 输入长度：汉字等非ASCII字符算2个，其它算1个
	 */
	public static int getInputLengh(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			// For example, "ab中" gives 1 + 1 + 2 = 4.
			length += str.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/**
	 * 金额显示：千分位，保留两位小数，例如 12345.6 显示为 12,345.60
	 */
	public static String customFormat(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			// DecimalFormat rounds with its default HALF_EVEN mode, so "2.345" gives "2.34". Blank
			// text that trims to nothing, or non-numeric text, lands in the catch.
			return new DecimalFormat("#,##0.00").format(new BigDecimal(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * 保留两位小数（四舍五入），例如 100 为 100.00，33.333 为 33.33
	 */
	public static String getDoubleDotStr(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		try {
			// HALF_UP rounds "2.345" to "2.35". toPlainString keeps the result free of exponent
			// notation.
			return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * 全角字符转半角，避免TextView中英文混排换行错乱
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Shifts U+FF01..U+FF5E down by 65248 onto U+0021..U+007E, so the full-width A
				// (U+FF21) becomes A (U+0041). U+3000 is the ideographic space.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 多个选中项用逗号连起来，例如 [a, b] 为 "a,b"
	 */
	public static String getTypes(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * 时间显示：1分钟内“刚刚”，1小时内“x分钟前”，1天内“x小时前”，更早按pattern显示
	 */
	public static String showTime(Date date, String pattern) {
		// date must not be null. A date in the future skips the relative forms and is formatted
		// with pattern.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0) {
			long minutes = diff / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				// Counts whole hours, so 125 minutes gives "2小时前".
				return minutes / 60 + "小时前";
			}
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 是否含有Emoji表情
	 */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate half (a character beyond the basic plane), the U+2600..U+27BF symbol
			// range, the zero-width joiner and the emoji variation selector all count as emoji.
			if (Character.isSurrogate(c) || (c >= '\u2600' && c <= '\u27BF') || c == '\u200D' || c == '\uFE0F') {
				return true;
			}
		}
		return false;
	}
}
