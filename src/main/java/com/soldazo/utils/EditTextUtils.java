/*
 * Attaches TextWatchers that reformat EditText contents in place as the user types: grouped spaces
 * for phone and card numbers, and a filter for amounts. Each watcher rewrites the whole Editable,
 * which fires the watcher again; the second pass sees text that is already formatted and changes
 * nothing.
 */
package com.soldazo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框格式化
 */
public class EditTextUtils {

	/**
	 * 手机号按 3-4-4 加空格，例如 138 1234 5678（取值时要去掉空格）
	 */
	public static void phoneNumAddSpace(EditText editText) {
		editText.addTextChangedListener(new SpaceWatcher(editText, true));
	}

	/**
	 * 银行卡号每4位加一个空格
	 */
	public static void bankCardNumAddSpace(EditText editText) {
		editText.addTextChangedListener(new SpaceWatcher(editText, false));
	}

	/**
	 * 金额输入：最多两位小数，以“.”开头时补0，不能以多个0开头
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String price = text;
				// For example, ".5" becomes "0.5".
				if (price.startsWith(".")) {
					price = "0" + price;
				}
				// Drops one leading zero that is not followed by '.', so "05" becomes "5" and
				// "0.5" stays. Repeated passes strip further zeros, so "007" becomes "07" and then
				// "7".
				if (price.length() > 1 && price.startsWith("0") && price.charAt(1) != '.') {
					price = price.substring(1);
				}
				int dot = price.indexOf('.');
				// Cuts the text after two decimals, so "1.234" becomes "1.23".
				if (dot >= 0 && price.length() - dot - 1 > 2) {
					price = price.substring(0, dot + 3);
				}
				if (!price.equals(text)) {
					s.replace(0, s.length(), price);
					// Replacing the text moves the cursor, so it is put back at the end.
					editText.setSelection(s.length());
				}
			}
		});
	}

	/**
	 * 按位置插入空格
	 */
	private static class SpaceWatcher implements TextWatcher {
		private final EditText editText;
		private final boolean phone;
		private boolean editing = false;

		SpaceWatcher(EditText editText, boolean phone) {
			this.editText = editText;
			this.phone = phone;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The flag is set around the replace below; without it, the nested callback would
			// format the text again.
			if (editing) {
				return;
			}
			String text = s.toString();
			String digits = text.replace(" ", "");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digits.length(); i++) {
				// For phones, spaces go before the 4th and 8th digits, so 13812345678 becomes "138
				// 1234 5678". For cards, a space goes before every 4th index after the first, so
				// 12345678 becomes "1234 5678".
				if (i > 0 && (phone ? (i == 3 || i == 7) : i % 4 == 0)) {
					sb.append(' ');
				}
				sb.append(digits.charAt(i));
			}
			String formatted = sb.toString();
			if (formatted.equals(text)) {
				return;
			}
			// 光标保持在同一个字符后面
			int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
			// Counts the non-space characters before the cursor, then walks the formatted text to
			// just past that many, so the cursor stays after the same character. For example, a
			// cursor at 4 in "13812" ends up at 5 in "138 12".
			int before = text.substring(0, cursor).replace(" ", "").length();
			int position = 0;
			for (int n = 0; position < formatted.length() && n < before; position++) {
				if (formatted.charAt(position) != ' ') {
					n++;
				}
			}
			editing = true;
			s.replace(0, s.length(), formatted);
			editing = false;
			// Clamped in case the text has become shorter.
			editText.setSelection(Math.min(position, s.length()));
		}
	}
}
