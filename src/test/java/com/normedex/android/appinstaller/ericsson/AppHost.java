package com.normedex.android.appinstaller.ericsson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.core.communication.SecureHttpClient;
import com.core.config.ConfigStore;
import com.core.util.NetworkDetailsProvider;
import com.normedex.android.servercommunication.WebServiceCommunicator;
import com.normedex.android.utils.AppContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in tests: a fresh process state for each test (Robolectric keeps static fields
 * between tests) and the device's identity.
 */
public class AppHost {
	public static final String IMEI = "490154203237518";

	public static Application device() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.context = app;
		ReflectionHelpers.setStaticField(SecureHttpClient.class, "appContext", null);
		AppContext.context = null;
		for (String field : new String[] { "context", "preference", "updatePreference" })
			ReflectionHelpers.setStaticField(ConfigStore.class, field, null);
		ReflectionHelpers.setStaticField(WebServiceCommunicator.class, "ref", null);
		ReflectionHelpers.setStaticField(NetworkDetailsProvider.class, "ref", null);
		LaunchActivity._launchContext = null;
		Constants.isFromGCM = false;
		Constants.fromUpgrade = false;
		Constants.restartApp = false;
		Constants.totalInstalledApp = 0;
		Constants._switchTab = false;
		Constants._isTabSwitched = false;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setNetworkOperator("310260");
		shadowOf(tm).setLine1Number("+15550100");
		return app;
	}

	public static void install(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
