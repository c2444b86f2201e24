/*
 * Callback contract for alert dialogs: clicks report the dialog type, TYPE_YES or TYPE_YES_NO,
 * with title and message, plus activity results.
 */
package com.normedex.android.appinstaller.ericsson;

import android.content.Intent;

public interface IAppInstallerAlertDialogNotifier {
	public static final int TYPE_YES = 1;
	public static final int TYPE_YES_NO = 2;
	
	void onDialogPositiveClick(int type, String dialogTitle, String dialogMessage);
	void onDialogNegativeClick(int type, String dialogTitle, String dialogMessage);
	public void onActivityResult(int requestCode, int resultCode, Intent data) ;
}
