/*
 * Checks how the screens connect: boot starts the launch screen, and the two tabs swap backgrounds
 * when switched. It also checks the app list rows, the help screen inside tab1's group, and the
 * disclaimer opened from the help tab. tabs() opens TabAppInstaller with neither an intent nor a
 * server, so no test here talks to a server. Drawables are compared by the resource id they were
 * created from, through resId.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.normedex.android.tabgroup.TabGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = AppHost.device();
	}

	private TabAppInstaller tabs() {
		return AppHost.tabs(null, null);
	}

	/**
	 * Robolectric records the resource id a drawable was loaded from, so screens are compared by
	 * id rather than by pixels.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void bootStartsLaunchScreen() {
		// The broadcast is limited to the app's own package. After idling, its receiver has
		// started LaunchActivity.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		AppHost.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void tabsSwapBackgroundsAndSwitch() {
		TabAppInstaller tabs = tabs();
		TabHost host = tabs.getTabHost();
		assertTrue(AppHost.child(tabs, "tab1", "MainActivity") instanceof MainActivity);
		// The selected tab shows its _up drawable and the other tab its _dwn one. Switching
		// through tab1's group moves the host to tab 1 and swaps both.
		assertEquals(R.drawable.appinstaller_tab_up, resId(host.getTabWidget().getChildAt(0).getBackground()));
		assertEquals(R.drawable.helpme_tab_dwn, resId(host.getTabWidget().getChildAt(1).getBackground()));
		((TabGroupActivity) tabs.getLocalActivityManager().getActivity("tab1")).switchTab(1);
		assertEquals(1, host.getCurrentTab());
		assertTrue(AppHost.child(tabs, "tab2", "HelpModule") instanceof HelpModule);
		assertEquals(R.drawable.appinstaller_tab_dwn, resId(host.getTabWidget().getChildAt(0).getBackground()));
		assertEquals(R.drawable.helpme_tab_up, resId(host.getTabWidget().getChildAt(1).getBackground()));
	}

	@Test
	public void appListShowsVisibleAppsInConfigOrder() {
		AppHost.install("com.nillabs.android.mr", "2.1");
		MainActivity main = (MainActivity) AppHost.child(tabs(), "tab1", "MainActivity");
		ListView list = (ListView) main.findViewById(R.id.list1);
		// Three apps are visible, in config order.
		assertEquals(3, list.getAdapter().getCount());
		String[][] rows = { { "MR Advanced", "0.0", "com.normedex.android.sta.launch" },
				{ "Mobi-Reporter", "2.1", "com.nillabs.android.mr" },
				{ "Handheld Magic", "0.0", "com.normedex.android.handheld" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.appName)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.version)).getText().toString().endsWith(rows[i][1]));
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.pkgname)).getText().toString());
			// Only row 1, Mobi-Reporter installed at 2.1, shows the installed image and a real
			// version. The others show install and 0.0, and none is running.
			int installed = i == 1 ? R.drawable.installed : R.drawable.install;
			assertEquals(installed, resId(((ImageView) row.findViewById(R.id.isinstall)).getDrawable()));
			assertEquals(R.drawable.not_running, resId(((ImageView) row.findViewById(R.id.isrunning)).getDrawable()));
		}
	}

	@Test
	public void helpIconOpensHelpAndBackReturnsToList() {
		TabAppInstaller tabs = tabs();
		TabGroupActivity group = (TabGroupActivity) tabs.getLocalActivityManager().getActivity("tab1");
		MainActivity main = (MainActivity) group.getLocalActivityManager().getActivity("MainActivity");
		// The help icon starts HelpActivity inside tab1's group rather than as a separate screen.
		main.findViewById(R.id.helpicon).performClick();
		Activity help = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(help instanceof HelpActivity);
		assertNotNull(help.findViewById(R.id.scrollview));
		help.onBackPressed();
		// Idling lets the group handle the child's finish, so back returns to MainActivity without
		// finishing the group itself.
		AppHost.idle();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
		assertFalse(group.isFinishing());
	}

	@Test
	public void disclaimerOpensFromHelpTabAndOkClosesIt() {
		TabAppInstaller tabs = tabs();
		tabs.switchTab(1);
		HelpModule help = (HelpModule) AppHost.child(tabs, "tab2", "HelpModule");
		help.findViewById(R.id.disclaimer).performClick();
		// The disclaimer starts as its own activity, so the test builds it from the recorded
		// intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogDisclaimer.class.getName(), started.getComponent().getClassName());
		DialogDisclaimer disclaimer = Robolectric.buildActivity(DialogDisclaimer.class, started).setup().get();
		assertFalse(disclaimer.isFinishing());
		disclaimer.findViewById(R.id.btn_ok).performClick();
		assertTrue(disclaimer.isFinishing());
	}
}
