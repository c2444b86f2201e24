package com.normedex.android.appinstaller.ericsson;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake (a partial wake lock) while a message is shown.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		// A held lock is released first, so repeated acquire calls never leave more than one lock
		// held.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppInstaller:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		// A second call finds null and does nothing.
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
