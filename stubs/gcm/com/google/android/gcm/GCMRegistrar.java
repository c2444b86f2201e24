/*
 * Stand-in for Google's GCM client helper library, which no registry serves; the push service
 * behind it is Google's. Only the members App Installer calls. The registration id and the
 * "registered on server" flag are kept in the app's SharedPreferences; register() makes an id and
 * hands it to the app's GCMIntentService as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/** GCM needs Android 2.2 (API 8) or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** The manifest must declare permission PACKAGE.permission.C2D_MESSAGE and service PACKAGE.GCMIntentService. */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		String c2dm = packageName + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
			boolean permission = false;
			boolean service = false;
			if (info.permissions != null)
				for (PermissionInfo p : info.permissions)
					permission |= p.name.equals(c2dm);
			if (info.services != null)
				for (ServiceInfo s : info.services)
					service |= s.name.equals(serviceClassName(context));
			if (!permission || !service) {
				throw new IllegalStateException("Manifest lacks " + (permission ? "service " + serviceClassName(context) : "permission " + c2dm));
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + packageName);
		}
	}

	/** Makes a registration id and delivers it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_REGISTRATION);
		intent.setClassName(context.getPackageName(), serviceClassName(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID().toString().replace("-", ""));
		context.startService(intent);
	}

	/** Nothing is held between calls here, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		// Unlike the real library, this stub does not clear the id after an app version change.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
