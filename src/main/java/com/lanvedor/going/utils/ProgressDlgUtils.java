/*
 * Lazily created singleton that holds one progress dialog with a fixed "loading..." message and
 * rebuilds it whenever a different context is passed in.
 */
package com.lanvedor.going.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtils {
	private ProgressDialog progress;
	private String msg = "loading...";
	private static ProgressDlgUtils mProgressDlg;
	private Context mCurContext;

	/**
	 * Leaves mCurContext unset, so the first showProgressDlg call still builds a fresh dialog for
	 * its context.
	 */
	public void init(Context context) {
		progress = new ProgressDialog(context);
		progress.setMessage(msg);
	}

	public static ProgressDlgUtils getInstance() {
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDlgUtils();
		}

		return mProgressDlg;
	}

	/**
	 * Does nothing for a null context. Otherwise it cancels any existing dialog, builds a new one
	 * only when the context changed, then shows it if isshow is true or cancels it otherwise.
	 */
	public void showProgressDlg(Context context, boolean isshow) {
		if (context == null)
			return;
		if (progress != null)
			progress.cancel();
		if (mCurContext != context) {
			progress = new ProgressDialog(context);
			progress.setMessage(msg);
			mCurContext = context;
		}
		if (isshow) {
			if (!progress.isShowing())
				progress.show();

		} else {
			progress.cancel();
		}
	}
}
