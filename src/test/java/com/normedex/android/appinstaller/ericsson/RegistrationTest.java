/*
 * Covers the launch flow's GCM and server registration, the push that triggers an upgrade check,
 * and unregistration, with GCMIntentService driven by hand. setUp builds the device and a local
 * AppServer. launch() creates LaunchActivity and then points the app at the server's port, and
 * deliver() builds the service with one intent and starts it once. Registration is checked on two
 * sides: GCMRegistrar's state in the app, and the server's registered map keyed by DEVICE.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.core.config.ConfigStore;
import com.core.util.Util;
import com.google.android.gcm.GCMRegistrar;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import appserver.AppServer;

/** Start and registration, push-triggered upgrade, unregistration. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * The key under which the server records this device: the IMEI in the same format the app
	 * sends.
	 */
	private static final String DEVICE = Util.formatIMEINumber(AppHost.IMEI);
	private Application app;
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		app = AppHost.device();
		server = new AppServer(0, Path.of("stubs/server")).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The host's part: the intent that reaches the app's GCMIntentService. */
	private void deliver(Intent intent) {
		// Creates the service and delivers a single start command with start id 1, as the system
		// would on receiving the intent.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private LaunchActivity launch() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// pointAt runs only after setup() returns, so only calls made later, from the service or a
		// task, reach this server.
		AppHost.pointAt(server.port());
		return launch;
	}

	@Test
	public void launchRegistersWithGcmAndServerThenOpensTabs() throws Exception {
		LaunchActivity launch = launch();
		// Launch asks GCM to register by starting a service. That intent is handed to
		// GCMIntentService, and the registration then continues to the server.
		deliver(shadowOf(app).getNextStartedService());
		AppHost.await(() -> GCMRegistrar.isRegisteredOnServer(app), 20);
		assertEquals(GCMRegistrar.getRegistrationId(app), server.registered.get(DEVICE));
		// After registering, launch finishes and starts TabAppInstaller.
		AppHost.await(launch::isFinishing, 20);
		assertEquals(TabAppInstaller.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A second launch on an already registered device is finishing as soon as setup returns,
		// and it opens the tabs again.
		LaunchActivity second = launch();
		assertTrue(second.isFinishing());
		assertEquals(TabAppInstaller.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A device registered with GCM but not with the server registers from a task; AsyncTask reuses its pooled thread. */
	@Test
	public void launchRegistersOnServerAgainOnThePooledTaskThread() throws Exception {
		// AsyncTask work is captured into this list instead of running. Each captured task is then
		// run on one single-thread pool, so both rounds share the same thread, as AsyncTask's
		// pooled thread would.
		List<Runnable> tasks = new CopyOnWriteArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ExecutorService pooled = Executors.newSingleThreadExecutor();
		launch();
		deliver(shadowOf(app).getNextStartedService());
		AppHost.await(() -> GCMRegistrar.isRegisteredOnServer(app), 20);
		// Each round clears the server's map and the app's flag, so each launch registers on the
		// server again. The second round proves a thread that already ran one task can run the
		// next.
		for (int run = 0; run < 2; run++) {
			server.registered.clear();
			GCMRegistrar.setRegisteredOnServer(app, false);
			launch();
			// Each launch queues one task, which is taken from the list and run on the pooled
			// thread.
			pooled.execute(tasks.remove(0));
			AppHost.await(() -> GCMRegistrar.isRegisteredOnServer(app), 20);
			assertEquals(GCMRegistrar.getRegistrationId(app), server.registered.get(DEVICE));
		}
		// Stops the pool so its thread does not outlive the test.
		pooled.shutdownNow();
		pooled.awaitTermination(10, TimeUnit.SECONDS);
	}

	@Test
	public void launchWithoutNetworkAlertsAndFinishes() {
		// Without an active network, launch shows the alert and starts no GCM service, and OK
		// finishes the activity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LaunchActivity launch = launch();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Network is unavailable, please try again later.", ((TextView) alert.findViewById(R.id.txtInfo)).getText().toString());
		assertTrue(shadowOf(app).getNextStartedService() == null);
		alert.findViewById(R.id.btnOk).performClick();
		assertTrue(launch.isFinishing());
	}

	@Test
	public void pushMessageStoresCommandAndChecksUpgrades() throws Exception {
		launch();
		// The push carries cmd, subcmd and dt. The service stores each in ConfigStore, sets
		// isFromGCM and starts TabAppInstaller.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("cmd", "5").putExtra("subcmd", "2").putExtra("dt", "20261212100000"));
		AppHost.await(() -> Constants.isFromGCM, 10);
		assertEquals("5", ConfigStore.getAppUpdateValue(Constants.CMD));
		assertEquals("2", ConfigStore.getAppUpdateValue(Constants.SUBCMD));
		assertEquals("20261212100000", ConfigStore.getAppUpdateValue(Constants.DT));
		Intent tabs = shadowOf(app).getNextStartedActivity();
		assertEquals(TabAppInstaller.class.getName(), tabs.getComponent().getClassName());
		// Opening the tabs from that intent sends the upgrade check with the IMEI and MR Advanced
		// at 0.0, after which isFromGCM is cleared.
		AppHost.tabs(tabs, server);
		AppHost.await(() -> server.requests.size() == 1, 20);
		assertTrue(server.requests.get(0).contains("<IMEI>" + DEVICE + "</IMEI>"));
		assertTrue(server.requests.get(0).contains("<applicationName>MR Advanced</applicationName><appVersion>0.0</appVersion>"));
		assertFalse(Constants.isFromGCM);
	}

	@Test
	public void unregistrationPostsToServerAndClearsFlag() throws Exception {
		launch();
		server.registered.put(DEVICE, "R1");
		GCMRegistrar.setRegisteredOnServer(app, true);
		// With network, the unregistration posts to the server, which drops the device, and the
		// app clears its flag.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "R1"));
		AppHost.await(() -> !GCMRegistrar.isRegisteredOnServer(app), 20);
		assertFalse(server.registered.containsKey(DEVICE));

		server.registered.put(DEVICE, "R1");
		GCMRegistrar.setRegisteredOnServer(app, true);
		// Without network, the unregistration fails. The app broadcasts a message starting "Could
		// not unregister", and both the flag and the server entry stay.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "R1"));
		AppHost.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> String.valueOf(sent.getStringExtra("message")).startsWith("Could not unregister")), 20);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(server.registered.containsKey(DEVICE));
	}
}
