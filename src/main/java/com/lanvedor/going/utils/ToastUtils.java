/*
 * Singleton that reuses one Toast, made in init, for every message, so new text replaces what is
 * on screen instead of queueing. init must be called before showToast.
 */
package com.lanvedor.going.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static ToastUtils mToastUtils;
	private Toast mToast;

	public static ToastUtils getInstance() {
		if (mToastUtils == null) {
			mToastUtils = new ToastUtils();
		}
		return mToastUtils;
	}

	public void init(Context context) {
		mToast = Toast.makeText(context, "init", Toast.LENGTH_SHORT);
	}

	public void showToast(int res) {
		// A toast currently on screen is cancelled before its text is swapped and it is shown
		// again.
		if (mToast.getView() != null && mToast.getView().isShown()) {
			mToast.cancel();
		}
		mToast.setText(res);
		mToast.show();
	}

	public void showToast(String str) {
		if (mToast.getView() != null && mToast.getView().isShown()) {
			mToast.cancel();
		}
		mToast.setText(str);
		mToast.show();
	}
}
