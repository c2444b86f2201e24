/*
 * Drives the installer's main tab under Robolectric against a local AppServer, covering the
 * install control, the upgrade check and the installation-status report. setUp builds the device,
 * installs one package at version 2.1 and starts the server on a free port from stubs/server.
 * Tests set server or config state, then call open() and click. They read back what the app sent
 * from server.requests, and what it kept from ConfigStore and the static Constants fields.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.core.config.ConfigStore;
import com.core.util.Util;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** Install one app, check for upgrade, the dialogs' answers. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
	private AppServer server;
	private TabAppInstaller tabs;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
		AppHost.install("com.nillabs.android.mr", "2.1");
		// Port 0 lets the system pick a free port, and the server object is handed to AppHost.tabs
		// in open().
		server = new AppServer(0, Path.of("stubs/server")).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Tests set server state before calling this. Values read on resume can still be set
	 * afterwards, as the status tests do before calling onResume themselves.
	 */
	private void open() {
		tabs = AppHost.tabs(null, server);
		main = (MainActivity) AppHost.child(tabs, "tab1", "MainActivity");
	}

	@Test
	public void installControlAsksServerAndLicenceRefusalOkSwitchesToHelp() throws Exception {
		// Here the device is registered, unlike in the upgrade test, so the alert that comes back
		// is the licence refusal and not NOT REGISTERED.
		server.registered.put(Util.formatIMEINumber(AppHost.IMEI), "R1");
		open();
		ListView list = (ListView) main.findViewById(R.id.list1);
		// Row 0 is MR Advanced, which is not installed. Clicking its install control raises the
		// installed count to 1 before the answer arrives.
		list.getAdapter().getView(0, null, list).findViewById(R.id.isinstall).performClick();
		assertEquals(1, Constants.totalInstalledApp);
		Dialog refusal = AppHost.alert("does not have a valid license");
		// The request names the app with version 0.0, the version shown for an app that is not
		// installed.
		assertTrue(server.requests.get(0).contains("<applicationName>MR Advanced</applicationName><appVersion>0.0</appVersion>"));
		// OK on the refusal switches to tab 1, the help tab, and brings the count back to 0.
		refusal.findViewById(R.id.btnOk).performClick();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		assertEquals(0, Constants.totalInstalledApp);
	}

	@Test
	public void upgradeIconOnUnregisteredDeviceShowsNotRegistered() throws Exception {
		open();
		main.findViewById(R.id.upgradeicon).performClick();
		AppHost.alert("NOT REGISTERED");
		assertTrue(server.requests.get(0).contains("<applicationName>MR Advanced</applicationName>"));
		// Even for an unregistered device, the answer's new version 3.2 is stored under
		// MRA_NEW_VERSION.
		assertEquals("3.2", ConfigStore.getAppUpdateValue(Constants.MRA_NEW_VERSION));
	}

	@Test
	public void noAnswerFromServerShowsCommunicationFailed() throws Exception {
		// With the server stopped before open, the upgrade click ends in the communication-failed
		// alert and leaves fromUpgrade false.
		server.stop();
		open();
		main.findViewById(R.id.upgradeicon).performClick();
		AppHost.alert("server communication failed");
		assertTrue(!Constants.fromUpgrade);
	}

	@Test
	public void installationStatusOkStartsAppsAndReportsToServer() throws Exception {
		open();
		// Command 5 plus showResult, with onResume called by hand, makes the activity show the
		// installation-status dialog.
		ConfigStore.putAppUpdateValue(Constants.CMD, "5");
		Constants.showResult = true;
		main.onResume();
		Dialog status = ShadowDialog.getLatestDialog();
		status.findViewById(R.id.btnOk).performClick();
		// The report is sent after OK, off the click, so the test waits for exactly one request
		// before reading it.
		AppHost.await(() -> server.requests.size() == 1, 20);
		String report = server.requests.get(0);
		assertTrue(report.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" ?><deviceCall>"));
		assertTrue(report.contains("<cmd>5</cmd>"));
		assertTrue(report.contains("<mrUpdateStatus>success</mrUpdateStatus>"));
		// Mobi-Reporter was installed in setUp, so its fields read yes, while MR Advanced's read
		// no.
		assertTrue(report.contains("<mrRunningStatus>yes</mrRunningStatus><mrInstallationStatus>yes</mrInstallationStatus>"));
		assertTrue(report.contains("<mraInstallationStatus>no</mraInstallationStatus>"));
		// This OK keeps tab 0, unlike the licence refusal.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void installationStatusOkStartsAppsOffTheUiThread() throws Exception {
		// MR Advanced is installed as well, so its running and installation fields in the report
		// also read yes.
		AppHost.install("com.normedex.android.sta.launch", "3.2");
		open();
		Constants.showResult = true;
		main.onResume();
		// The 1500 ms limit on the click catches starting the apps on the UI thread, which would
		// hold up the click.
		long start = System.currentTimeMillis();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(System.currentTimeMillis() - start < 1500);
		AppHost.await(() -> server.requests.size() == 1, 20);
		assertTrue(server.requests.get(0).contains("<mraRunningStatus>yes</mraRunningStatus><mraInstallationStatus>yes</mraInstallationStatus>"));
	}
}
