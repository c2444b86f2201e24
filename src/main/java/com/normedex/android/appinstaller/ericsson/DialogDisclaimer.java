package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Disclaimer shown as a dialog; its OK button and its cross close it.
 */
public class DialogDisclaimer extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_disclaimer);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.cancelbutton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons lead here, so any click just closes the dialog.
		finish();
	}
}
