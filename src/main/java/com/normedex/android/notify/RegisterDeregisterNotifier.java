/*
 * Keeps one shared list of IAppInstallerAlertDialogNotifier listeners and passes dialog clicks and
 * activity results to each of them in registration order. The instance is created on the first
 * getInstance call.
 */
package com.normedex.android.notify;

import android.content.Intent;

import com.normedex.android.appinstaller.ericsson.IAppInstallerAlertDialogNotifier;

import java.util.Enumeration;
import java.util.Vector;

public class RegisterDeregisterNotifier {
	public static RegisterDeregisterNotifier ref = null;

	public static RegisterDeregisterNotifier getInstance() {
		if (ref == null)
			ref = new RegisterDeregisterNotifier();

		return ref;
	}

	private Vector<IAppInstallerAlertDialogNotifier> _iCallBack = new Vector<IAppInstallerAlertDialogNotifier>();

	// this is called for the listener to get notified
	public void registerForServerResponse(IAppInstallerAlertDialogNotifier iObject) {
		// Duplicates are not checked, so a listener registered twice is called twice for each
		// event.
		_iCallBack.addElement(iObject);
	}

	public void onDialogPositiveClick(int Flag,String title ,String desc) {
		Enumeration<IAppInstallerAlertDialogNotifier> list = _iCallBack
				.elements();
		while (list.hasMoreElements()) {

			IAppInstallerAlertDialogNotifier callback = list.nextElement();

			callback.onDialogPositiveClick(Flag,title,desc);

		}
	}
	public void notifyRegisteredUser(int requestCode, int resultCode,
			Intent data) {
		Enumeration<IAppInstallerAlertDialogNotifier> list = _iCallBack
				.elements();
		while (list.hasMoreElements()) {

			IAppInstallerAlertDialogNotifier callback = list.nextElement();

			callback.onActivityResult(requestCode, resultCode, data);

		}
	}

	public void deRegisterForServerResponse(
			IAppInstallerAlertDialogNotifier iObject) {
		// Vector.removeElement drops only the first matching entry, so a listener registered twice
		// needs two calls to be removed.
		_iCallBack.removeElement(iObject);
	}
}
