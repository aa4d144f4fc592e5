/*
 * Static settings shared across the app: debug flags, APICloud credentials and header names, the
 * API host, external-storage paths and the default preference file name.
 */
package com.lanvedor.going.utils;

public class Configuration {
	public static final boolean DEBUG = true;
	public static String HTTP_VERSION = "2";
	/**
	 * LogUtils sets its file-logging switch to the negation of this flag, so true keeps logs in
	 * logcat and out of the file.
	 */
	public static boolean LOG_DEBUG = true;

	public static String APICLOUD_ID = "YOUR_APICLOUD_APP_ID";
	// 按照实际情况修改
	public static String APICLOUD_APPKEY = "YOUR_APICLOUD_APP_KEY";
	// 按照实际情况修改
	public static String APICLOUD_SHA1 = "YOUR_APICLOUD_SHA1";
	public static String APICLOUD_ID_STRING = "X-APICloud-AppId";
	public static String APICLOUD_KEY_STRING = "X-APICloud-AppKey";
	public static String HTTP_HOST_ONLINE = "https://d.apicloud.com/mcm/api/";
	/**
	 * Copied once at class load; reassigning HTTP_HOST_ONLINE later does not change HTTP_HOST.
	 */
	public static String HTTP_HOST = HTTP_HOST_ONLINE;

	public static final String ROOT_PATH = Utils.getSDCardAbsolutePath()
			+ ".going";
	public static final String SAVE_PIC_PATH = Utils.getSDCardAbsolutePath()
			+ "going/save";
	public static final String SAVE_VOICE_PATH = Utils.getSDCardAbsolutePath()
			+ "going/save/voice/";
	/**
	 * SharedPreferences系列
	 */
	// 默认偏好设置
	public static String DEFAULT_PREF_NAME = "going_pref";
}
