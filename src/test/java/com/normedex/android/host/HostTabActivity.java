package com.normedex.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host set-up: the real TabActivity runs (Robolectric's own shadow fakes it). */
@Implements(TabActivity.class)
public class HostTabActivity extends HostActivity {
}
