/*
 * Callback for a dialog's positive button, identified by an integer flag.
 */
package com.normedex.android.notify;

public interface INotifier {

	void onDialogPositiveClick(int flag);
}
