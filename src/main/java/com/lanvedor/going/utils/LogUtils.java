/*
 * Logging wrapper that sends messages to Android's logcat under one fixed app tag, or appends them
 * to a text file at the external storage root when file logging is enabled. Each call prefixes the
 * caller's tag to the message. Error and warning calls go to logcat whenever Configuration.DEBUG
 * is set and also try the file. Info, debug and verbose calls pick one sink or the other by
 * DBG_FILE_ENABLE. The file stream is opened lazily on the first write and kept in a static field.
 */
package com.lanvedor.going.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public final class LogUtils {

	private static final String APP_TAG = "NetHospital";

	private static final String LOG_FILE_NAME = APP_TAG + ".txt";

	/**
	 * The %tF date and %tT time each consume their own Date argument, which is why write passes
	 * the same Date twice.
	 */
	private static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s]%s";

	private static PrintStream logStream;

	/**
	 * true-log to file
	 */
	public static final boolean DBG_FILE_ENABLE = !Configuration.LOG_DEBUG;

	private LogUtils() {
	}

	/**
	 * The caller's tag becomes part of the text, because the real logcat tag is always APP_TAG;
	 * tag "Main" and message "start" give "Main - start".
	 */
	private static String formatMsg(String tag, String msg) {
		return tag + " - " + msg;
	}

	/**
	 * 输出错误信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (Configuration.DEBUG)
			Log.e(APP_TAG, formatMsg(tag, msg));
		// write returns at once unless file logging is on, so errors reach the file only in that
		// mode.
		write(APP_TAG, formatMsg(tag, msg), null);
	}

	/**
	 * 输出错误信息
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (Configuration.DEBUG)
			Log.e(APP_TAG, formatMsg(tag, msg), tr);
		write(APP_TAG, formatMsg(tag, msg), tr);
	}

	/**
	 * 输出警告信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (Configuration.DEBUG)
			Log.w(APP_TAG, formatMsg(tag, msg));
		write(APP_TAG, formatMsg(tag, msg), null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (Configuration.DEBUG)
			Log.w(APP_TAG, formatMsg(tag, msg), tr);
		write(APP_TAG, formatMsg(tag, msg), tr);
	}

	public static void i(String tag, String msg) {
		// Exactly one sink: logcat when file logging is off, otherwise the file only.
		if (DBG_FILE_ENABLE == false) {
			Log.i(APP_TAG, formatMsg(tag, msg));
		} else {
			write(APP_TAG, formatMsg(tag, msg), null);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (DBG_FILE_ENABLE == false) {
			Log.i(APP_TAG, formatMsg(tag, msg), tr);
		} else {
			write(APP_TAG, formatMsg(tag, msg), tr);
		}
	}

	public static void d(String tag, String msg) {
		if (DBG_FILE_ENABLE == false) {
			Log.d(APP_TAG, formatMsg(tag, msg));
		} else {
			write(APP_TAG, formatMsg(tag, msg), null);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DBG_FILE_ENABLE == false) {
			Log.d(APP_TAG, formatMsg(tag, msg), tr);
		} else {
			write(APP_TAG, formatMsg(tag, msg), tr);
		}
	}

	public static void v(String tag, String msg) {
		if (DBG_FILE_ENABLE == false) {
			Log.v(APP_TAG, formatMsg(tag, msg));
		} else {
			write(APP_TAG, formatMsg(tag, msg), null);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (DBG_FILE_ENABLE == false) {
			Log.v(APP_TAG, formatMsg(tag, msg), tr);
		} else {
			write(APP_TAG, formatMsg(tag, msg), tr);
		}
	}

	/**
	 * Synchronized on LogUtils.class, the same lock as the inner block, so only one thread opens
	 * the stream. Every exception, including a failed open, is swallowed, so logging never throws
	 * into the caller.
	 */
	private synchronized static void write(String tag, String message,
			Throwable t) {
		if (!DBG_FILE_ENABLE) {
			return;
		}
		try {
			if (null == logStream) {
				synchronized (LogUtils.class) {
					if (null == logStream) {
						init();
					}
				}
			}
			Date d = new Date();
			// init leaves the stream null when storage is not writable, and the entry is then
			// dropped.
			if (null != logStream) {
				logStream.printf(LOG_ENTRY_FORMAT, d, d, tag, message);
				logStream.print("\n");
			}
			if (null != t) {
				t.printStackTrace(logStream);
				if (null != logStream) {
					logStream.print("\n");
				}
			}
		} catch (Throwable tt) {
		}
	}

	/**
	 * 初始化log输出流
	 */
	public static void init() {
		if (!DBG_FILE_ENABLE) {
			return;
		}
		try {
			final File root = getSDRootFile();
			if (null != root) {
				final File f = new File(root, LOG_FILE_NAME);
				// Opened in append mode with autoflush, so earlier entries are kept and the
				// newline written after each entry flushes it to the file.
				logStream = new PrintStream(new FileOutputStream(f, true),
						true);
			}
		} catch (Throwable t) {
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
			if (null != logStream) {
				logStream.close();
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns null when isSdCardReady says storage is not writable; init treats that as no file
	 * logging.
	 */
	public static File getSDRootFile() {
		if (isSdCardReady()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return null;
		}
	}

	/**
	 * Any state other than the four listed, such as mounted or shared, counts as ready.
	 */
	private static final boolean isSdCardReady() {
		String cardstatus = Environment.getExternalStorageState();
		if (cardstatus.equals(Environment.MEDIA_REMOVED)
				|| cardstatus.equals(Environment.MEDIA_UNMOUNTABLE)
				|| cardstatus.equals(Environment.MEDIA_UNMOUNTED)
				|| cardstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return false;
		} else {
			return true;
		}
	}
}
