/*
 * Singleton cache of SharedPref wrappers keyed by preference name, all built with the context
 * given to init. init must run before get or clearAll, because it creates the map. clearAll
 * empties every cached preference and then drops the wrappers, so later get calls build fresh
 * ones.
 */
package com.lanvedor.going.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SharedUtils {
	private Context mContext;
	private HashMap<String, SharedPref> spMapList;
	private static SharedUtils mSharedUtils;

	public static SharedUtils getInstance() {
		if (mSharedUtils == null) {
			mSharedUtils = new SharedUtils();
		}
		return mSharedUtils;
	}

	/**
	 * Replaces the map, so wrappers cached before a repeated init are dropped.
	 */
	public void init(Context context) {
		this.mContext = context;
		this.spMapList = new HashMap<>();
	}

	/**
	 * 使用默认偏好设置
	 * 
	 * @return
	 */
	public SharedPref get() {
		return get(Configuration.DEFAULT_PREF_NAME);
	}

	/**
	 * 使用自定义偏好设置名字
	 * 
	 * @param PREF_NAME
	 * @return
	 */
	public SharedPref get(String PREF_NAME) {
		// Builds and caches a wrapper the first time a name is asked for, so repeated calls return
		// the same object.
		SharedPref sp = spMapList.get(PREF_NAME);
		if (sp == null) {
			sp = new SharedPref(mContext, PREF_NAME);
			spMapList.put(PREF_NAME, sp);
		}
		return sp;
	}

	/**
	 * 清除所有系统偏好设置文件中的内容
	 */
	public void clearAll() {
		// Only preferences fetched through get since the last init or clearAll are cleared; other
		// preference files are left alone.
		Set<String> keys = spMapList.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			SharedPref sp = spMapList.get(key);
			sp.clear();
		}
		spMapList.clear();
	}
}
