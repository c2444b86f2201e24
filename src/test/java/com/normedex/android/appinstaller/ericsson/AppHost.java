package com.normedex.android.appinstaller.ericsson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.core.communication.SecureHttpClient;
import com.core.config.ConfigStore;
import com.core.util.NetworkDetailsProvider;
import com.normedex.android.servercommunication.WebServiceCommunicator;
import com.normedex.android.tabgroup.TabGroupActivity;
import com.normedex.android.utils.AppContext;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * The host's part in tests: a fresh process state for each test (Robolectric keeps static fields
 * between tests) and the device's identity.
 */
public class AppHost {
	/**
	 * Fifteen digits; CoreTest expects it grouped as 490154.20.323751.8.
	 */
	public static final String IMEI = "490154203237518";

	public static Application device() {
		Application app = RuntimeEnvironment.getApplication();
		// SecureHttpClient's static set-up reads its trust store through AppContext.
		AppContext.context = app;
		// Touching the class runs that set-up with the context above. Its cached context is then
		// cleared so each test starts without one.
		ReflectionHelpers.setStaticField(SecureHttpClient.class, "appContext", null);
		AppContext.context = null;
		// Cleared so the next ConfigStore use reads this test's app, not an earlier test's.
		for (String field : new String[] { "context", "preference", "updatePreference" })
			ReflectionHelpers.setStaticField(ConfigStore.class, field, null);
		// The singletons are dropped so the next getInstance binds to this test's app.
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
		// Matches the SIM operator CoreTest sets, so the device starts out not roaming.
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

	/**
	 * Opens the tabs as the app does; with a server, its URLs are pointed at it after the config
	 * loads and before the first resume.
	 */
	public static TabAppInstaller tabs(Intent intent, AppServer server) {
		ActivityController<TabAppInstaller> controller = Robolectric.buildActivity(TabAppInstaller.class, intent).create();
		// Runs between create and start: the config is loaded by then and no request has gone out.
		if (server != null)
			pointAt(server.port());
		TabAppInstaller tabs = controller.start().postCreate(null).resume().visible().get();
		idle();
		return tabs;
	}

	/** The child activity id in the tab group of tab. */
	public static Activity child(TabAppInstaller tabs, String tab, String id) {
		TabGroupActivity group = (TabGroupActivity) tabs.getLocalActivityManager().getActivity(tab);
		return group.getLocalActivityManager().getActivity(id);
	}

	/** Waits for the installer's alert showing text and returns it. */
	public static Dialog alert(String text) throws InterruptedException {
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only the installer's own alert layout has txtInfo; other dialogs are passed over.
			return dialog != null && dialog.findViewById(R.id.txtInfo) != null
					&& ((TextView) dialog.findViewById(R.id.txtInfo)).getText().toString().contains(text);
		}, 20);
		return ShadowDialog.getLatestDialog();
	}

	/** Points the server URLs of the loaded config at the stand-in's port. */
	public static void pointAt(int port) {
		for (String key : new String[] { "core.config_url", "app.send_status_url", "app.gcm_service_url" })
			ConfigStore.putConfigValue(key, ConfigStore.getConfigValue(key).replace(":8443", ":" + port));
	}

	/** Runs the main looper until condition holds; fails after seconds. */
	public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The long multiply keeps large timeouts from overflowing int, e.g. 3,000,000 seconds.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The sleep gives background threads time; idling then runs what they posted to the
			// main looper.
			Thread.sleep(50);
			idle();
		}
	}
}
