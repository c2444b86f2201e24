/*
 * Asks the GPS and network providers, whichever are enabled, for updates, and reports a Location
 * back to a LocationcaptureService through static listeners and a one-shot timer task. lm, timer
 * and locationResult are static and shared, so each getLocation call replaces the target and
 * restarts the timer. The timer task runs about 1 ms later and hands over the newer last-known
 * fix, or null.
 */
package com.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

class MyLocation {
	static Timer timer;
	static LocationcaptureService locationResult;
	public static LocationManager lm;

	public static LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// A live fix cancels the timer, so a last-known task that has not started yet will not
			// also report.
			timer.cancel();
			locationResult.gotLocation(location);

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer.cancel();
			locationResult.gotLocation(location);

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	boolean gps_enabled = false;
	boolean network_enabled = false;

	/**
	 * Returns false without registering listeners or starting the timer when neither provider is
	 * enabled. The enabled flags stay false if the provider check throws.
	 */
	public boolean getLocation(Context context, LocationcaptureService result) {
		locationResult = result;
		if (lm == null)
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1,
					locationListenerGps);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1,
					locationListenerNetwork);
	

		// Cancelling the old timer keeps only one GetLastLocation pending.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new GetLastLocation(), 1);
		return true;
	}

	/**
	 * Reads the enabled flags of the MyLocation that scheduled it.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// Compares fix times in milliseconds, and a tie goes to the network fix; for
				// example, GPS at 1000 and network at 1000 reports the network fix.
				if (gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// Reports null when neither provider has a last-known fix.
			locationResult.gotLocation(null);
		}
	}
}
