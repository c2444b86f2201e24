/*
 * Checks, under Robolectric, the helpers the app rests on: Util formatting, NetworkDetailsProvider
 * readings, ReflectionUtils field copying, ConfigStore parsing, the two XML parsers, Constants
 * version comparison and default-app records, the notifier and AppSharedPreferences. setUp
 * rebuilds process state through AppHost.device, then clears the provider's cached base MCC and
 * MNC. That way each test reads the operator codes it sets itself.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.core.config.ConfigStore;
import com.core.util.NetworkDetailsProvider;
import com.core.util.ReflectionUtils;
import com.core.util.Util;
import com.normedex.android.appitemparser.AppItemXml;
import com.normedex.android.appitemparser.AppItemXmlHandler;
import com.normedex.android.bundleparser.BundleModel;
import com.normedex.android.bundleparser.BundleParser;
import com.normedex.android.notify.RegisterDeregisterNotifier;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.AppSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The rules the app rests on: config parsing, server answers, records, versions and formats. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private Application app;
	private TelephonyManager tm;

	@Before
	public void setUp() {
		app = AppHost.device();
		AppContext.setContext(app);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// These fields are static and survive between tests. Clearing them makes getMCC and getMNC
		// read the operator codes set in this test.
		ReflectionHelpers.setStaticField(NetworkDetailsProvider.class, "baseMcc", null);
		ReflectionHelpers.setStaticField(NetworkDetailsProvider.class, "baseMNC", null);
	}

	@Test
	public void utilFormatsAndPads() {
		// A 15-digit IMEI is split 6, 2, 6, 1 into dot-separated groups, while a shorter number
		// comes back unchanged.
		assertEquals("490154.20.323751.8", Util.formatIMEINumber("490154203237518"));
		assertEquals("12345", Util.formatIMEINumber("12345"));
		// prefixZeros pads to the given width (5 becomes 005), turns a negative value into zeros
		// of that width, and leaves a value already wider than the width as is.
		assertEquals("005", Util.prefixZeros(5, 3));
		assertEquals("00", Util.prefixZeros(-5, 2));
		assertEquals("1234", Util.prefixZeros(1234, 3));
		// prepareValidPath adds a slash at each end, and an empty path becomes a single slash.
		assertEquals("/a/b/", Util.prepareValidPath("a/b"));
		assertEquals("/", Util.prepareValidPath(""));
		assertFalse(Util.isPathValidStart(null));
	}

	@Test
	public void fireEventTimeIsNextTriggerOrSeventyFiveMinutes() {
		long now = System.currentTimeMillis();
		// Text that is not a time falls back to now plus 4,500,000 ms, which is 75 minutes. The
		// check allows 5 s of drift.
		long fallback = Util.getFireEventTime("not a time");
		assertTrue(Math.abs(fallback - (now + 4500000L)) < 5000);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -2);
		// A trigger two minutes in the past must roll to its next occurrence: after now, within 24
		// hours, and at the same hour and minute.
		String entry = past.get(Calendar.HOUR_OF_DAY) + ":" + past.get(Calendar.MINUTE);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(Util.getFireEventTime(entry));
		assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() - now <= 24 * 3600 * 1000L);
		assertEquals(past.get(Calendar.HOUR_OF_DAY), next.get(Calendar.HOUR_OF_DAY));
		assertEquals(past.get(Calendar.MINUTE), next.get(Calendar.MINUTE));
	}

	@Test
	public void networkDetailsReadOperatorRoamingTypeAndCell() {
		NetworkDetailsProvider network = NetworkDetailsProvider.getInstance();
		shadowOf(tm).setSimOperator("310260");
		// With SIM and network both set to 310260, the code splits into MCC 310 and MNC 260 and
		// there is no roaming.
		assertEquals(310, network.getMCC());
		assertEquals(260, network.getMNC());
		assertFalse(network.isNetworkRoaming());
		shadowOf(tm).setNetworkOperator("310410");
		// The same MCC 310 with another MNC counts as national roaming. A different MCC (234)
		// counts as international roaming and not national.
		assertTrue(network.isNationalRoaming());
		shadowOf(tm).setNetworkOperator("23415");
		assertFalse(network.isNationalRoaming());
		assertTrue(network.isInterNationalRoaming());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// getNetworkType returns the app's own code string rather than the platform constant. LTE
		// gives 33, which HelpModule maps back to LTE, and EDGE gives 1024.
		assertEquals("33", network.getNetworkType());
		assertEquals("LTE", HelpModule.codeToNetworkTypeMapping(Integer.parseInt(network.getNetworkType())));
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("1024", network.getNetworkType());
		GsmCellLocation cell = new GsmCellLocation();
		// A cell id of 0xffff is reported as -1. The test then changes the same GsmCellLocation
		// object and reads 1234 without handing it over again.
		cell.setLacAndCid(7, 0xffff);
		shadowOf(tm).setCellLocation(cell);
		assertEquals(-1, network.getCellID());
		cell.setLacAndCid(7, 1234);
		assertEquals(1234, network.getCellID());
	}

	/**
	 * Its field names are the ones dumpClass looks for. mLteRssnr 125 is expected back as 12.5, so
	 * that value is divided by 10.
	 */
	static class LteReading {
		int mLteRsrp = -95;
		int mLteRssnr = 125;
		int mLteSignalStrength = 20;
	}

	/**
	 * Null Integer fields leave the matching static results null, so a second dump overwrites the
	 * 12.5 that lteRssnr held from the first one.
	 */
	static class PartLteReading {
		Integer mLteRsrq = null;
		Integer mLteRssnr = null;
		int mLteSignalStrength = 30;
	}

	@Test
	public void dumpClassCopiesLteFields() {
		ReflectionUtils.dumpClass(LteReading.class, new LteReading());
		assertEquals("-95", ReflectionUtils.lteRsrp);
		assertEquals("12.5", ReflectionUtils.lteRssnr);
		assertEquals("20", ReflectionUtils.lteSignalStrength);
		ReflectionUtils.dumpClass(PartLteReading.class, new PartLteReading());
		assertNull(ReflectionUtils.lteRsrq);
		assertNull(ReflectionUtils.lteRssnr);
		assertEquals("30", ReflectionUtils.lteSignalStrength);
	}

	private static void parse(String config) {
		ConfigStore.parseConfig(new ByteArrayInputStream(config.getBytes()));
	}

	@Test
	public void configParsingRules() {
		// A first line of COULD_NOT_GET_ANDROID_USER makes the parser keep nothing that follows,
		// so stopped reads as empty. The server's no-data sentence below has the same effect.
		parse("COULD_NOT_GET_ANDROID_USER\nstopped=yes\n");
		assertEquals("", ConfigStore.getConfigValue("stopped"));
		// Comment lines, empty values and a line with two equals signs all read back as empty. A
		// listapp key adds its package to Constants.applist after the launch package and to
		// defaultApps under the same key.
		parse("# commented=out\nempty=\nthree=a=b\nvisibility_mra=true\nvisibility_mr=true\nvisibility_hhmapp=false\nlistapp.mr=com.nillabs.android.mr\n");
		assertEquals("", ConfigStore.getConfigValue("empty"));
		assertEquals("", ConfigStore.getConfigValue("# commented"));
		assertTrue(ConfigStore.getConfigValue("visibility_mra").equals("true"));
		assertEquals("", ConfigStore.getConfigValue("three"));
		assertEquals(Arrays.asList("com.normedex.android.sta.launch", "com.nillabs.android.mr"), Constants.applist);
		assertEquals("com.nillabs.android.mr", Constants.defaultApps.get("listapp.mr"));
		parse("Sorry, no data is received by webservice/server.\nlater=1\n");
		assertEquals("", ConfigStore.getConfigValue("later"));
	}

	@Test
	public void bundleParserReadsCommandsAndRejectsBadXml() {
		// The profile block and the AppRecords block each become one command. An empty AppUrl
		// element is kept as an empty string rather than dropped.
		BundleModel bundle = BundleParser.parseBundle(new ByteArrayInputStream(
				"<AppCalls><profile><status>RESPONSE</status></profile><AppRecords><AppName>MR Advanced</AppName><AppUrl></AppUrl></AppRecords></AppCalls>".getBytes()));
		assertEquals(2, bundle.getTsCommands().size());
		assertEquals("MR Advanced", bundle.getTsCommands().get(1).getParameters().get("AppName"));
		assertEquals("", bundle.getTsCommands().get(1).getParameters().get("AppUrl"));
		// Both a document without the AppCalls root and a truncated one return null instead of
		// throwing.
		assertNull(BundleParser.parseBundle(new ByteArrayInputStream("<profile/>".getBytes())));
		assertNull(BundleParser.parseBundle(new ByteArrayInputStream("<AppCalls><x>".getBytes())));
	}

	private static List<AppItemXml> items(String xml) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		AppItemXmlHandler handler = new AppItemXmlHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler.getItemsList();
	}

	@Test
	public void appItemHandlerReadsCallsAndFailsOutsideCall() throws Exception {
		// Each child element of a call fills its matching field. The download URL stays encoded
		// until Decryptor.decyptURL turns it into the text asserted below.
		AppItemXml item = items("<calls><call><upgrade>TRUE</upgrade><applicationName>Handheld Magic</applicationName><appVersion>4.0</appVersion><downloadurl>aHR0cA==</downloadurl></call></calls>").get(0);
		assertEquals("TRUE", item.getUpgrade());
		assertEquals("Handheld Magic", item.getApplicationName());
		assertEquals("4.0", item.getAppVersion());
		assertEquals("http", Decryptor.decyptURL(item.getDownloadurl()));
		try {
			// Elements outside any call make the handler throw NullPointerException, which the
			// test expects.
			items("<firmware>x</firmware>");
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void compareAppAndVisibleRecords() {
		ConfigStore.loadDefaultConfig(app);
		// The installed version 2.10 is compared part by part as numbers. Against 2.9 the result
		// is 1, against 2.10.0 it is 0, and against 3 it is -1. An app that is not installed also
		// gives -1.
		AppHost.install("com.nillabs.android.mr", "2.10");
		assertEquals(1, Constants.compareApp("com.nillabs.android.mr", "2.9"));
		assertEquals(0, Constants.compareApp("com.nillabs.android.mr", "2.10.0"));
		assertEquals(-1, Constants.compareApp("com.nillabs.android.mr", "3"));
		assertEquals(-1, Constants.compareApp("com.normedex.android.ssd", "1.0"));
		// The records are built from the loaded default config and the installed packages. The
		// installed app carries its real version, an uninstalled one gets 0.0, the ssd package is
		// left out, and three records appear in total.
		String records = Constants.checkDefaultAppAvailability().toString();
		assertTrue(records.contains("<AppName>Mobi-Reporter</AppName><AppVer>2.10</AppVer><AppPckg>com.nillabs.android.mr</AppPckg>"));
		assertTrue(records.contains("<AppName>Handheld Magic</AppName><AppVer>0.0</AppVer>"));
		assertFalse(records.contains("com.normedex.android.ssd"));
		assertEquals(3, records.split("<AppRecords>").length - 1);
	}

	@Test
	public void notifierCallsEachRegistrationAndPreferencesNeedCreating() {
		final List<String> calls = new ArrayList<String>();
		IAppInstallerAlertDialogNotifier listener = new IAppInstallerAlertDialogNotifier() {
			public void onDialogPositiveClick(int type, String title, String message) {
				calls.add(title);
			}

			public void onDialogNegativeClick(int type, String title, String message) {
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				calls.add("result " + requestCode);
			}
		};
		RegisterDeregisterNotifier notifier = new RegisterDeregisterNotifier();
		// Registering the same listener twice makes it get each callback twice, as the two "t"
		// entries show. After one deregistration, the result still arrives once.
		notifier.registerForServerResponse(listener);
		notifier.registerForServerResponse(listener);
		notifier.onDialogPositiveClick(1, "t", "d");
		notifier.deRegisterForServerResponse(listener);
		notifier.notifyRegisteredUser(4, 0, null);
		assertEquals(Arrays.asList("t", "t", "result 4"), calls);

		ReflectionHelpers.setStaticField(AppSharedPreferences.class, "mAppSharedPreferences", null);
		// A save made before createAppSharedPreferences is lost, so the key reads back empty after
		// creation. A missing or removed key also reads as the empty string.
		AppSharedPreferences.saveKeyValueIntoSharedPreferences("k", "lost");
		AppSharedPreferences.createAppSharedPreferences();
		assertEquals("", AppSharedPreferences.getKeyValueFromSharedPreferences("k"));
		AppSharedPreferences.saveKeyValueIntoSharedPreferences("k", "v");
		assertEquals("v", AppSharedPreferences.getKeyValueFromSharedPreferences("k"));
		AppSharedPreferences.removeKeyValueFromSharedPreferences("k");
		assertEquals("", AppSharedPreferences.getKeyValueFromSharedPreferences("k"));
	}
}
