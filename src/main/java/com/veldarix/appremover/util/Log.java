/*
 * Forwards debug messages to android.util.Log only in debug builds; release builds drop them
 * silently.
 */
package com.veldarix.appremover.util;

import com.veldarix.appremover.BuildConfig;

public class Log {
	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (BuildConfig.DEBUG)
			android.util.Log.d(tag, msg, tr);
	}
}
