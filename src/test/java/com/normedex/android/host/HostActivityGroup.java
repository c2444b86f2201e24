package com.normedex.android.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host set-up: the real ActivityGroup runs (Robolectric's own shadow fakes it). */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends HostActivity {
}
