/*
 * Reacts to package install and removal broadcasts for five related packages by setting static
 * flags in Constants that control the next install step and whether the device should restart.
 * When Constants.fromUpgrade is set, removing one package sets PROCEED_TO_INSTALL_MR or clears
 * RESTART_DEVICE, and installing one picks the next enabled package in a fixed chain from
 * visibility config keys, with every one of the five also setting RESTART_DEVICE. Otherwise a
 * restart is requested only when Constants.totalInstalledApp is 1 and one of the five packages is
 * added.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.config.ConfigStore;

public class IntentReceiver extends BroadcastReceiver {

	Context	context			= null;
	private Activity activity;
	
	@Override
	public void onReceive(Context _cntxt, Intent intent) {
		this.context = _cntxt;
		
		String action = "";
		// The data string has the form package: followed by the package name, and each check
		// compares it ignoring case.
		String dataStr = intent.getDataString();
		if(Constants.fromUpgrade) {
			action = intent.getAction();
			if(action != null) {
				// Any action other than package removal is handled as an install in the else
				// branch.
				if(action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
					// Intent Received To Uninstall.
					if (dataStr.equalsIgnoreCase("package:com.normedex.android.sta.launch")) {
						Constants.PROCEED_TO_INSTALL_MR = true;
					} else  if (dataStr.equalsIgnoreCase("package:com.nillabs.android.mr")) {
						Constants.RESTART_DEVICE = false;
					}
				}
				else {
					// Intent Received To Install.
					if (dataStr.equalsIgnoreCase("package:com.normedex.android.sta.launch")) {
						// After this package the next install follows the order MR, UMTS, SWAP,
						// HHM, skipping entries whose visibility key is not true; with
						// visibility_mr false and visibility_umtsapp true, for example,
						// PROCEED_TO_INSTALL_UMTS is set.
						if(ConfigStore.getConfigValue("visibility_mr").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_MR = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_umtsapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_UMTS = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_swapapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_SWAP = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_HHM = true;
							Constants.RESTART_DEVICE = true;
						}
						else {
							//Restart call
							Constants.RESTART_DEVICE = true;
						}
					} else  if (dataStr.equalsIgnoreCase("package:com.nillabs.android.mr")) {
						// Each later package continues the same chain from the step after itself,
						// so after freqlock only SWAP and HHM are considered.
						if (ConfigStore.getConfigValue("visibility_umtsapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_UMTS = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_swapapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_SWAP = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_HHM = true;
							Constants.RESTART_DEVICE = true;
						}
						else {
							Constants.RESTART_DEVICE = true;
						}
					} else if (dataStr.equalsIgnoreCase("package:com.normedex.android.freqlock")) {
						if(ConfigStore.getConfigValue("visibility_swapapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_SWAP = true;
							Constants.RESTART_DEVICE = true;
						}
						else if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_HHM = true;
							Constants.RESTART_DEVICE = true;
						}else{
							Constants.RESTART_DEVICE = true;
						}
					} else if (dataStr.equalsIgnoreCase("package:com.normedex.android.ssd")) {
						if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")) {
							Constants.PROCEED_TO_INSTALL_HHM = true;
							Constants.RESTART_DEVICE = true;
						}
						else{
							Constants.RESTART_DEVICE = true;
						}
					}else if (dataStr.equalsIgnoreCase("package:com.normedex.android.handheld")) {
						// handheld is last in the chain, so it only requests a restart.
						Constants.RESTART_DEVICE = true;
					}
				}
			}
		} else {
			// Outside an upgrade, removals are ignored and a restart is requested only for an add
			// of one of the five packages while exactly one app is counted as installed.
			if(Constants.totalInstalledApp == 1){
				action = intent.getAction();
				if(action != null) {
					if(!action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
						if (dataStr.equalsIgnoreCase("package:com.normedex.android.sta.launch") || dataStr.equalsIgnoreCase("package:com.nillabs.android.mr") || dataStr.equalsIgnoreCase("package:com.normedex.android.freqlock") || dataStr.equalsIgnoreCase("package:com.normedex.android.ssd") || dataStr.equalsIgnoreCase("package:com.normedex.android.handheld")) {
							//Restart call
							Constants.RESTART_DEVICE = true;
						}
					}
				}
			}
		}

	}
	
	
}
