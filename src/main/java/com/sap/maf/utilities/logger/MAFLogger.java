/*
 * Passes each tag, message and throwable unchanged to the android.util.Log method of the same
 * name.
 */
package com.sap.maf.utilities.logger;

import android.util.Log;

/**
 * Log facade of the MAF library; writes to the Android log.
 */
public final class MAFLogger {

	/**
	 * Only static methods, so no instances.
	 */
	private MAFLogger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void wtf(String tag, String msg) {
		Log.wtf(tag, msg);
	}
}
