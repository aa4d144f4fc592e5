/*
 * Shared key strings for stored user fields such as ID, name, mobile and token, plus a fixed day
 * count. Utils.checkLogined reads USER_ID through these keys.
 */
package com.lanvedor.going.utils;

public class Params {
	public static final String USER_ID = "USER_ID";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_MOBILE = "USER_MOBILE";
	public static final String USER_PASSWORD = "USER_PASSWORD";
	public static final String USER_EMAIL = "USER_EMAIL";
	public static final String TOKEN = "TOKEN";
	public static final String USER_NICKNAME = "USER_NICKNAME";
	public static final String ZIXINBI = "ZIXINBI";

	public static final int DAYS_GOAL = 21;
}
