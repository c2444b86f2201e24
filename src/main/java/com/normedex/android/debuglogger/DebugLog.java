/*
 * Static logging hooks called by the parsers; every method body is empty, so each call discards
 * its message.
 */
package com.normedex.android.debuglogger;

public class DebugLog {
	private static final String LOGTAG = "appinstaller";
	private static final int ENABLE_LOG_IN_LOGCAT = 2;

	public static final void LOGD(String nMessage) {
	}

	public static final void LOGE(String nMessage) {
	}

	public static final void LOGW(String nMessage) {
	}

	public static final void LOGI(String nMessage) {
	}
}
