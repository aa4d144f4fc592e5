/*
 * Process-wide entry point. onCreate stores this instance in a static field and initializes the
 * image loader, progress dialog, toast and shared-preference helpers and both DAO singletons with
 * the application context, so all of them are usable only after it runs. Two Volley request queues
 * are built lazily on first request, one with the default stack and one with MultiPartStack, and a
 * shared Activity list is likewise built on demand.
 */
package com.lanvedor.going.base;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvedor.going.db.SQLSignDataDao;
import com.lanvedor.going.db.SQLSubjectItemDao;
import com.lanvedor.going.utils.ProgressDlgUtils;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.ToastUtils;
import com.lanvedor.going.utils.UniversalImageLoader;
import com.lanvedor.going.volley.MultiPartStack;

import java.util.ArrayList;

public class GoingApplication extends Application {

	private static GoingApplication application;
	private RequestQueue mRequestQueue;
	private RequestQueue mMultiPartRequestQueue;
	private ArrayList<Activity> mActivities;

	/**
	 * Returns null until onCreate has run.
	 */
	public static GoingApplication getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		UniversalImageLoader.getInstance().init(getApplicationContext());
		ProgressDlgUtils.getInstance().init(getApplicationContext());
		ToastUtils.getInstance().init(getApplicationContext());
		SharedUtils.getInstance().init(getApplicationContext());
		// The DAO singletons open the shared DatabaseHelper here; their query methods depend on
		// this having run first.
		SQLSubjectItemDao.getInstance().init(getApplicationContext());
		SQLSignDataDao.getInstance().init(getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Built on first call and reused afterwards; the check is not synchronized.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public RequestQueue getMultiPartRequestQueue() {
		if (mMultiPartRequestQueue == null) {
			mMultiPartRequestQueue = Volley.newRequestQueue(
					getApplicationContext(), new MultiPartStack());
		}
		return mMultiPartRequestQueue;
	}

	/**
	 * The same list instance is handed out every time, and callers add or remove activities on it
	 * directly.
	 */
	public ArrayList<Activity> getActivities() {
		if (null == mActivities) {
			mActivities = new ArrayList<Activity>();
		}
		return mActivities;
	}

}
