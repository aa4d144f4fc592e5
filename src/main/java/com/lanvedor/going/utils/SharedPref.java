/*
 * Wraps one private preferences file, named at construction, and stores strings and ints by key.
 * clear removes every key in that file. Each write uses commit, so it runs synchronously before
 * the method returns.
 */
package com.lanvedor.going.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file.
 */
public class SharedPref {
	private SharedPreferences mSharedPreferences;

	public SharedPref(Context context, String name) {
		mSharedPreferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	public void putSharePrefString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getSharePrefString(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public void putSharePrefInteger(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public int getSharePrefInteger(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public void clear() {
		mSharedPreferences.edit().clear().commit();
	}
}
