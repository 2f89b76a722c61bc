/*
 * Checks the text helpers in Tools on fixed inputs, as plain JUnit tests with no Android runner:
 * amount formatting, input validation and display rules.
 */
package com.soldazo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ToolsTest {

	@Test
	public void amountsAreShownWithTwoDecimals() {
		// customFormat groups thousands with commas and pads to two decimals. getDoubleDotStr pads
		// "100" to two decimals, rounds 33.335 up to 33.34 and gives .5 a leading zero.
		assertEquals("12,345.60", Tools.customFormat("12345.6"));
		assertEquals("600.00", Tools.customFormat("600.0"));
		assertEquals("100.00", Tools.getDoubleDotStr("100"));
		assertEquals("33.34", Tools.getDoubleDotStr("33.335"));
		assertEquals("0.50", Tools.getDoubleDotStr(".5"));
	}

	@Test
	public void inputChecksOfPhonePasswordCardAndIdNumber() {
		// The eleven-digit number passes; the ten-digit one and the one starting with 2 fail.
		assertTrue(Tools.validatePhone("13812345678"));
		assertFalse(Tools.validatePhone("1381234567"));
		assertFalse(Tools.validatePhone("23812345678"));
		assertTrue(Tools.isNumerAndZimu("abc123"));
		// Letters and digits pass, while a space or Chinese characters make the check fail.
		assertFalse(Tools.isNumerAndZimu("abc 123"));
		assertFalse(Tools.isNumerAndZimu("密码abc1"));
		// In each pair the two numbers differ only in the last character, so that character
		// decides the bank card and ID checks.
		assertTrue(Tools.validateBankCard("6222020200112233446"));
		assertFalse(Tools.validateBankCard("6222020200112233445"));
		assertTrue(Tools.validateIdCard("11010519491231002X"));
		assertFalse(Tools.validateIdCard("110105194912310021"));
		// A string of only spaces counts as null.
		assertTrue(Tools.isNull("  "));
	}

	@Test
	public void displayTextRules() {
		// Chinese characters count twice against the nick name (16) and signature (50) limits
		assertEquals(16, Tools.getInputLengh("八个汉字八个汉字"));
		// Two Chinese characters and two letters count as 2 × 2 + 2 = 6.
		assertEquals(6, Tools.getInputLengh("张三ab"));
		assertEquals("138****5678", Tools.getProtectedMobile("13812345678"));
		// Masking keeps the first three and last four characters with four stars between, both for
		// 11 and 19 characters.
		assertEquals("622****3445", Tools.getProtectedMobile("6222020200112233445"));
		assertEquals("a,b,c", Tools.getTypes(Arrays.asList("a", "b", "c")));
		// Full-width letters, digits and comma become their ASCII forms.
		assertEquals("A1,", Tools.ToDBC("Ａ１，"));
		assertTrue(Tools.containsEmoji("好\uD83D\uDE00"));
		assertFalse(Tools.containsEmoji("好的,谢谢!"));
	}
}
