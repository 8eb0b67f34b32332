/*
 * Static checks that each test a whole string against one regular expression; Pattern.matches
 * requires the full input to match, not just a part of it.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import java.util.regex.Pattern;

/**
 * 字符串格式检查
 */
public class CheckForString {

	/**
	 * 网址:以http://、https://或www.开头
	 */
	public static boolean isWebURL(String str) {
		return Pattern.matches("^(https?://|www\\.)[\\w-]+(\\.[\\w-]+)*(:\\d+)?([/?#]\\S*)?$", str);
	}

	/**
	 * 只含英文字母或数字
	 */
	public static boolean isContainEnOrNum(String str) {
		return Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	/**
	 * 手机号:1开头的11位数字
	 */
	public static boolean isMobileNo(String str) {
		// For example, 10000000000 passes, while a 10-digit number or one with a +86 prefix fails.
		return Pattern.matches("^1\\d{10}$", str);
	}

	/**
	 * 邮箱地址
	 */
	public static boolean isEmail(String str) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}
}
