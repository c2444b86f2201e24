package com.normedex.android.host;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host set-up: as on a device for apps that target Android 10 or older (this one does), a text
 * toast has a view (the platform's transient_notification) holding its text.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// ShadowToast builds it first so the text it records stays available.
		Toast toast = ShadowToast.makeText(context, text, duration);
		Resources system = Resources.getSystem();
		// Looked up by name: this layout and id are not public in android.R.
		View view = LayoutInflater.from(context).inflate(system.getIdentifier("transient_notification", "layout", "android"), null);
		((TextView) view.findViewById(system.getIdentifier("message", "id", "android"))).setText(text);
		toast.setView(view);
		return toast;
	}
}
