/*
 * An Android service that polls about every ten seconds for a location and publishes the last one
 * received into static maps. onCreate starts a thread that runs run() once. run() sends a message
 * to the handler and then re-posts the thread object on mHandler, so later polls run on the
 * handler's looper. Each poll starts a new MyLocation request and formats whatever Location an
 * earlier callback stored through gotLocation. The maps therefore show the previous result, not
 * the one just requested.
 */
package com.core.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;

public class LocationcaptureService extends Service implements Runnable {

	protected LocationManager locationManager;

	/**
	 * Holds degree, minute and second strings; decimalLocationMap holds plain decimals. Both are
	 * cleared at every poll and stay empty while no location is known.
	 */
	public static HashMap<String, String> locationMap = new HashMap<String, String>();
	public static HashMap<String, String> decimalLocationMap = new HashMap<String, String>();
	public static String lastLatitude = null;
	public static String lastLongitude = null;

	LocationcaptureService service;
	/**
	 * The poll repeats every ten seconds.
	 */
	private static final int TEN_SECONDS = 10000;

	public static MyLocation myLocation = null;
	/**
	 * Created while the service is constructed, so the delayed re-posts run on that thread's
	 * looper.
	 */
	Handler mHandler = new Handler();

	Thread serviceThread;
	Context mcontext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mcontext = getApplicationContext();
		service = this;
		super.onCreate();
		serviceThread = new Thread(this);
		serviceThread.start();
	}

	Location location;

	/**
	 * Called from MyLocation's listeners and its timer task; a null here leaves the maps empty at
	 * the next poll.
	 */
	public void gotLocation(Location loc) {
		this.location = loc;
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			myLocation = new MyLocation();
			myLocation.getLocation(mcontext, service);
			locationMap.clear();
			decimalLocationMap.clear();
			// Read once, since the timer thread may replace it while the maps are filled.
			final Location location = LocationcaptureService.this.location;
			if (location != null) {
				/* Get the latitude, longitude and altitude values */
				decimalLocationMap.put("latitude", String.valueOf(location.getLatitude()));
				decimalLocationMap.put("longitude", String.valueOf(location.getLongitude()));
				decimalLocationMap.put("altitude", String.valueOf(location.getAltitude()));

				double latDec = location.getLatitude();
				double longDec = location.getLongitude();
				String latDeg = new StringBuilder(latDec < 0 ? "-" : "").append((int) Math.abs(latDec))
						.append("\u00B0").toString();
				// Minutes are the fraction of degrees times 60, truncated; e.g. 12.5125 gives 12°,
				// 30', and seconds 0.75*60 = 45.0". Only the degrees carry the sign of a south or
				// west position.
				int latMin = (int) (Math.abs(latDec - (int) latDec) * 60);
				// The seconds are rounded to four decimals by scaling by 10000, rounding, and
				// dividing by 10000.0.
				String latSec = new StringBuilder(
						String.valueOf((Math.round((Math.abs(latDec - (int) latDec) * 60 - latMin) * 60 * 10000) / 10000.0)))
						.append("\"").toString();

				locationMap.put("latitude",
						new StringBuilder(latDeg)
								.append(latMin).append("'").append(latSec)
								.toString());
				// The latitude variables are reused to build the longitude.
				latDeg = new StringBuilder(longDec < 0 ? "-" : "").append((int) Math.abs(longDec))
						.append("\u00B0").toString();
				latMin = (int) (Math.abs(longDec - (int) longDec) * 60);
				latSec = new StringBuilder(
						String.valueOf((Math.round((Math.abs(longDec - (int) longDec) * 60 - latMin) * 60 * 10000) / 10000.0)))
						.append("\"").toString();

				locationMap.put("longitude",
						new StringBuilder(latDeg)
								.append(latMin).append("'").append(latSec)
								.toString());

				locationMap.put("altitude", String.valueOf(location.getAltitude()));
			}
		}
	};

	@Override
	public void run() {
		try {
			handler.sendEmptyMessage(0);
			// Removing the callback before posting keeps at most one repost pending.
			mHandler.removeCallbacks(serviceThread);
			mHandler.postDelayed(serviceThread, TEN_SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this, mHandler is null and no further polls are posted.
	 */
	private void stopThread() {
		mHandler.removeCallbacks(serviceThread);
		MyLocation.lm.removeUpdates(MyLocation.locationListenerGps);
		MyLocation.lm.removeUpdates(MyLocation.locationListenerNetwork);
		serviceThread = null;
		mHandler = null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		MyLocation.lm.removeUpdates(MyLocation.locationListenerGps);
		MyLocation.lm.removeUpdates(MyLocation.locationListenerNetwork);
		stopThread();
	}
}
