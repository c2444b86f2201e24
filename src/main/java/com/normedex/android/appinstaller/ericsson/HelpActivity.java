package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen, opened from the help icon as a child of the main tab group.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has no state of its own. Back returns through the hosting TabGroupActivity.
		setContentView(R.layout.help);
	}
}
