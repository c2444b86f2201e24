/*
 * Static logging entry points for the debug, info, warn and error levels, each with and without a
 * Throwable, and each gated on Constants.LOG_ENABLE. ConfigStore sends its read and write failures
 * here under the tag "ACME_CORE".
 */
package com.core.log;

import com.normedex.android.appinstaller.ericsson.Constants;

public class LogConsoleHelper {

	public static void debug(String tag, String message) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void debug(String tag, String message, Throwable throwable) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void info(String tag, String message) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void info(String tag, String message, Throwable throwable) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void warn(String tag, String message) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void warn(String tag, String message, Throwable throwable) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void error(String tag, String message) {
		if (Constants.LOG_ENABLE) {
		}
	}

	public static void error(String tag, String message, Throwable throwable) {
		if (Constants.LOG_ENABLE) {
		}
	}
}
