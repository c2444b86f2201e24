/*
 * Drives the app's package-broadcast receivers, its signal-strength receiver and its location
 * service under Robolectric. It then checks the static state they leave in Constants,
 * SignalStrengthChangeReceiver, Data and LocationcaptureService. setUp resets the process state,
 * loads the default config and clears the three flags the package broadcasts set, so each test
 * starts with all three false.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.core.config.ConfigStore;
import com.core.util.Data;
import com.core.util.LocationcaptureService;
import com.core.util.SignalStrengthChangeReceiver;
import com.normedex.android.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Package broadcasts, signal strength, location capture. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private Application app;

	@Before
	public void setUp() {
		app = AppHost.device();
		AppContext.setContext(app);
		ConfigStore.loadDefaultConfig(app);
		Constants.PROCEED_TO_INSTALL_MR = false;
		Constants.PROCEED_TO_INSTALL_HHM = false;
		Constants.RESTART_DEVICE = false;
	}

	/** The host's part: the system hands the broadcast to the receivers the manifest declares for it. */
	private void packageBroadcast(String action, String pkg) throws Exception {
		// Receivers are found through the package manager and created by reflection. This way the
		// manifest's intent filters are exercised together with the receiver code.
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
	}

	@Test
	public void packageBroadcastsSetInstallFlags() throws Exception {
		// With fromUpgrade set, adding the launch package asks for the MR install and a restart,
		// removing MR clears the restart flag, and replacing MR asks for the HHM install.
		Constants.fromUpgrade = true;
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.normedex.android.sta.launch");
		assertTrue(Constants.PROCEED_TO_INSTALL_MR);
		assertTrue(Constants.RESTART_DEVICE);
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.nillabs.android.mr");
		assertFalse(Constants.RESTART_DEVICE);
		packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.nillabs.android.mr");
		assertTrue(Constants.PROCEED_TO_INSTALL_HHM);

		Constants.fromUpgrade = false;
		Constants.RESTART_DEVICE = false;
		// Outside an upgrade, with one app being installed, an unrelated package leaves the
		// restart flag off, while the ssd package turns it on.
		Constants.totalInstalledApp = 1;
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		assertFalse(Constants.RESTART_DEVICE);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.normedex.android.ssd");
		assertTrue(Constants.RESTART_DEVICE);
	}

	private static Intent gsm(int bitErrorRate, int strength) {
		// Carries the GSM readings as the extras the receiver reads: bit error rate and signal
		// strength on the 0 to 31 scale.
		return new Intent("android.intent.action.SIG_STR").putExtra("GsmBitErrorRate", bitErrorRate).putExtra("GsmSignalStrength", strength);
	}

	@Test
	public void signalStrengthMapsGsmAndCdmaReadings() throws Exception {
		// The tabs are opened first so that a receiver is registered for the broadcast sent next.
		// Later readings call onReceive directly on the singleton.
		AppHost.tabs(null, null);
		app.sendBroadcast(gsm(3, 10));
		AppHost.idle();
		SignalStrengthChangeReceiver receiver = SignalStrengthChangeReceiver.getInstance();
		assertEquals("0.8-1.6", receiver.getGSMBitErrorRate());
		// Strength 10 gives -113 + 2 × 10 = -93 dBm, and error-rate code 3 gives the range
		// 0.8-1.6. Strength 99 stays 99 and error code 9 reads Undetectable. Strength 32, outside
		// the 0 to 31 scale, is also reported as 99.
		assertEquals(-93, receiver.getRSSI());
		receiver.onReceive(app, gsm(9, 99));
		assertEquals("Undetectable", receiver.getGSMBitErrorRate());
		assertEquals(99, receiver.getRSSI());
		receiver.onReceive(app, gsm(0, 32));
		assertEquals(99, receiver.getRSSI());

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// On a CDMA phone the RSSI is the CDMA dBm. Ec/Io -125 comes back as -12 (divided by 10
		// and truncated). The GSM error rate reads UnAvailable, and the EVDO dBm is copied into
		// Data, with an EVDO SNR of -1 because no extra supplies it.
		receiver.onReceive(app, new Intent().putExtra("CdmaDbm", -85).putExtra("CdmaEcio", -125).putExtra("EvdoDbm", -70));
		assertEquals(-85, receiver.getRSSI());
		assertEquals("-12", receiver.getCdmaEcio());
		assertEquals("UnAvailable", receiver.getGSMBitErrorRate());
		assertEquals("-70", Data.evdo_dBm);
		assertEquals("-1", Data.evdoSnr);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// With no phone type, the RSSI reads 0 even though readings were received.
		assertEquals(0, receiver.getRSSI());
	}

	@Test
	public void locationServiceFillsDecimalAndDegreeMaps() throws Exception {
		// The static LocationManager in MyLocation is cleared so the capture fetches this test's
		// manager, which has GPS enabled and a last fix set.
		ReflectionHelpers.setStaticField(Class.forName("com.core.util.MyLocation"), "lm", null);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5125);
		fix.setLongitude(-0.25);
		fix.setAltitude(80);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		LocationcaptureService service = Robolectric.buildService(LocationcaptureService.class).create().get();
		// Runs the main looper until the service holds a fix, failing after 10 seconds.
		AppHost.await(() -> ReflectionHelpers.getField(service, "location") != null, 10);
		// The service repeats its poll by posting its finished Thread, whose run() still runs the
		// service on a device (ART) but nothing on a JVM; the host runs that next poll.
		service.run();
		AppHost.idle();
		// The decimal map keeps the fix as given. The degree map turns 12.5125 into 12° 30' 45.0"
		// (0.5125 × 60 = 30.75 minutes, and 0.75 × 60 = 45 seconds). It turns -0.25 into -0° 15'
		// 0.0", keeping the sign on the degrees.
		assertEquals("12.5125", LocationcaptureService.decimalLocationMap.get("latitude"));
		assertEquals("-0.25", LocationcaptureService.decimalLocationMap.get("longitude"));
		assertEquals("80.0", LocationcaptureService.decimalLocationMap.get("altitude"));
		assertEquals("12\u00B030'45.0\"", LocationcaptureService.locationMap.get("latitude"));
		assertEquals("-0\u00B015'0.0\"", LocationcaptureService.locationMap.get("longitude"));
	}
}
