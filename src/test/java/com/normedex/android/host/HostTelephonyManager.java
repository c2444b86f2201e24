package com.normedex.android.host;

import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host set-up: one device, so the TelephonyManager of every context (embedded child activities
 * get their own) reports the device id set on the application's.
 */
@Implements(TelephonyManager.class)
public class HostTelephonyManager extends ShadowTelephonyManager {
	@Implementation
	protected String getDeviceId() {
		// The identity check stops the application's own shadow recursing into itself; every other
		// instance defers to it, so an id set there reaches all.
		HostTelephonyManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		return device == this ? super.getDeviceId() : device.getDeviceId();
	}
}
