package com.normedex.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host set-up: the real TabHost runs and launches its tabs' activities. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
	/** Host set-up: the real TabSpec builds the tab indicators and contents. */
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}
}
