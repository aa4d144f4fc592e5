/*
 * Stand-in for Baidu Mobile Statistics (mtj-sdk), an analytics service that can't be had here:
 * page events are accepted and dropped.
 */
package com.baidu.mobstat;

import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
