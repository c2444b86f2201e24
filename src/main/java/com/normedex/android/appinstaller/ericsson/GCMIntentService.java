/*
 * Handles Google Cloud Messaging callbacks. Registration and unregistration are shown through
 * Constants.displayMessage and passed on to ServerUtilities. A push message copies its cmd, subcmd
 * and dt extras into ConfigStore's app-update values, sets Constants.isFromGCM and opens
 * TabAppInstaller in a new task. Error and deleted-message callbacks only show a message, and the
 * recoverable-error callback leaves the retry decision to the base class.
 */
package com.normedex.android.appinstaller.ericsson;

import android.content.Context;
import android.content.Intent;

import com.core.config.ConfigStore;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.normedex.android.utils.AppContext;

/**
 * Receives the GCM registration results and push messages. A push message stores its cmd, subcmd
 * and dt and opens the tabs, whose main tab then checks for upgrades.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Constants.displayMessage(context, getString(R.string.gcm_registered), false);
		ServerUtilities.register(context, Constants.name, Constants.email, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Constants.displayMessage(context, getString(R.string.gcm_unregistered), false);
		// The server is asked to drop the id only when the registrar records it as registered
		// there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The application context goes into AppContext before the ConfigStore writes below.
		AppContext.setContext(getApplicationContext());
		ConfigStore.putAppUpdateValue(Constants.CMD, intent.getStringExtra(Constants.CMD));
		ConfigStore.putAppUpdateValue(Constants.SUBCMD, intent.getStringExtra(Constants.SUBCMD));
		ConfigStore.putAppUpdateValue(Constants.DT, intent.getStringExtra(Constants.DT));
		Constants.displayMessage(context, getString(R.string.gcm_message), false);
		// Set before the tabs open so the tabs can tell this start came from a push.
		Constants.isFromGCM = true;
		Intent tabs = new Intent(context, TabAppInstaller.class);
		// NEW_TASK is required because the start comes from a service context rather than from an
		// activity.
		tabs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tabs);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Constants.displayMessage(context, getString(R.string.gcm_deleted, total), false);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Constants.displayMessage(context, getString(R.string.gcm_error, errorId), false);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Constants.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId), false);
		// Returning the base class's answer keeps its decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}
