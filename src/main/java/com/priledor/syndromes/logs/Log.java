package com.priledor.syndromes.logs;

/**
 * Logs an exception under a tag through android.util.Log.
 */
public class Log {

	public static void e(String tag, Exception e) {
		android.util.Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
