package com.lanvedor.going.utils;

import java.util.regex.Pattern;

public class RegexpUtils {
	/**
	 * The range U+4E00 to U+9FA5; one match anywhere is enough.
	 */
	private static final Pattern HANZI = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * true when the value holds at least one Chinese character.
	 */
	public static boolean isHanZi(String str) {
		return str != null && HANZI.matcher(str).find();
	}
}
