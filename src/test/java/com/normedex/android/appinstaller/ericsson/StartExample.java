/*
 * Runs the whole app flow once in native graphics mode. Each screen's visible texts are printed to
 * standard output, and any screen with a size is saved as a numbered PNG under target/screens. It
 * grants every requested permission, launches, hands the GCM service intent to the service and
 * waits for the tabs to start. It then clicks the upgrade icon, the OK button and both help-tab
 * mail buttons. The toasts field counts the toasts already printed, and screens numbers the files.
 */
package com.normedex.android.appinstaller.ericsson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a user would, with the stand-ins running (see README). Only the host's part is
 * here: the device's identity, the granted permissions, starting what the app asks for, and
 * printing (and saving as target/screens/*.png) what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	private Application app;
	private int toasts;
	private int screens;

	@Test
	public void start() throws Exception {
		app = AppHost.device();
		// Grants every permission the manifest requests, so the app finds them already granted.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		show("Launch", launch.getWindow().getDecorView());
		show("Launch dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Hands the app's GCM start request to the service, the step a device would take.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null, 60);
		toasts();
		TabAppInstaller tabs = AppHost.tabs(shadowOf(app).getNextStartedActivity(), null);
		show("Tabs: main tab", tabs.getWindow().getDecorView());

		MainActivity main = (MainActivity) AppHost.child(tabs, "tab1", "MainActivity");
		main.findViewById(R.id.upgradeicon).performClick();
		// Waits until the latest dialog has a txtInfo view, that is, until the upgrade answer is
		// showing.
		AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo) != null, 60);
		Dialog answer = ShadowDialog.getLatestDialog();
		show("Upgrade check answer", answer.getWindow().getDecorView());
		answer.findViewById(R.id.btnOk).performClick();
		AppHost.idle();
		show("Tabs: help tab", tabs.getWindow().getDecorView());

		HelpModule help = (HelpModule) AppHost.child(tabs, "tab2", "HelpModule");
		Thread.sleep(1000);
		for (int button : new int[] { R.id.contactsupport, R.id.reqreg }) {
			help.findViewById(button).performClick();
			// Each click must add a toast beyond those already printed before the next click.
			AppHost.await(() -> shadowOf(app).getShownToasts().size() > toasts, 60);
			toasts();
		}
	}

	private void toasts() {
		List<Toast> shown = shadowOf(app).getShownToasts();
		// Starting from the count already printed means each toast is printed once across calls.
		for (; toasts < shown.size(); toasts++) {
			System.out.println("== Toast");
			print(shown.get(toasts).getView());
		}
	}

	/**
	 * Idles first so pending work has run, and prints waiting toasts before this screen's heading.
	 * A view with zero width or height is printed but not saved.
	 */
	private void show(String title, View view) throws Exception {
		AppHost.idle();
		toasts();
		System.out.println("== " + title);
		print(view);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// The name is the running count plus the title, with each run of non-word characters
			// replaced by _, so "Launch dialog" as the second screen gives 2-Launch_dialog.png.
			File file = new File("target/screens/" + (++screens) + "-" + title.replaceAll("\\W+", "_") + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   (saved " + file + ")");
		}
	}

	/**
	 * Walks the tree depth first. A hidden view skips its whole subtree. A TextView with text
	 * prints that text, and any other view prints its content description in brackets if it has
	 * one. Children are visited whether or not their parent printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		else if (view.getContentDescription() != null)
			System.out.println("   " + view.getClass().getSimpleName() + ": [" + view.getContentDescription() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
