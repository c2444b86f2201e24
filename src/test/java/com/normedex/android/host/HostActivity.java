package com.normedex.android.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up, not a project class: embedded child activities (ActivityGroup) see their parent
 * and finish through it, as on a device.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implementation
	protected Activity getParent() {
		// Children started by a LocalActivityManager may get no parent from the shadow; the real
		// mParent field is used then.
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
	}

	@Implementation
	protected void finish() {
		// A child finishes through its parent's finishFromChild, so the group decides; a top-level
		// activity finishes as usual.
		Activity parent = ReflectionHelpers.getField(activity, "mParent");
		if (parent != null)
			parent.finishFromChild(activity);
		else
			super.finish();
	}
}
