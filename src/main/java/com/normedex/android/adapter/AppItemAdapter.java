/*
 * Fills each list row from an AppItem and wires the row's install button to a server request for
 * that app's details. getView reuses a recycled row when one is given, writes the item's texts and
 * its running and installed icons, then attaches a click listener. With a network, the listener
 * resets two shared Constants values, registers MainActivity for the server's answer and asks
 * WebServiceCommunicator for the app under PID_GET_APPDETAIL. Without a network it shows an error
 * dialog instead.
 */
package com.normedex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.appinstaller.ericsson.MainActivity;
import com.normedex.android.appinstaller.ericsson.R;
import com.normedex.android.servercommunication.WebServiceCommunicator;
import com.normedex.android.utils.NetworkAvailablity;

import java.util.List;

/**
 * Binds the app list rows (layout app_item). The install control asks the server for the app's
 * details; the answer goes to MainActivity as PID_GET_APPDETAIL.
 */
public class AppItemAdapter extends ArrayAdapter<AppItem> {
	/**
	 * The constructor casts its context to this type, so the adapter must be built with a
	 * MainActivity or construction throws ClassCastException.
	 */
	private MainActivity mainActivity;

	public AppItemAdapter(Context context, List<AppItem> items) {
		super(context, R.layout.app_item, items);
		mainActivity = (MainActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A non-null convertView is reused unchanged, since every text and icon in the row is
		// rewritten below for the current item.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
		}
		final AppItem item = getItem(position);
		((TextView) row.findViewById(R.id.appName)).setText(item.getAppName());
		((TextView) row.findViewById(R.id.version)).setText("Version : " + item.getId());
		((TextView) row.findViewById(R.id.pkgname)).setText(item.getPkgName());
		((TextView) row.findViewById(R.id.appUrl)).setText(item.getAppUrl());
		((ImageView) row.findViewById(R.id.isrunning)).setImageResource(item.getIsRunning() ? R.drawable.running : R.drawable.not_running);
		ImageButton install = (ImageButton) row.findViewById(R.id.isinstall);
		install.setImageResource(item.getIsInstalled() ? R.drawable.installed : R.drawable.install);
		install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialogs and the web call below are given the activity that getParent()
				// returns, not MainActivity itself.
				Activity parentActivity = mainActivity.getParent();
				if (NetworkAvailablity.chkStatus(mainActivity)) {
					// Shared static state that other parts of the app read: one app is being
					// installed, and it is not part of an upgrade.
					Constants.totalInstalledApp = 1;
					Constants.fromUpgrade = false;
					// The server knows Swap Sector by its server name.
					String name = item.getPkgName().equalsIgnoreCase(Constants.CONFIG_SWAP_APP_PKG) ? Constants.CONFIG_SWAP_NAME : item.getAppName();
					// Registration must come before the call so that the answer reaches
					// MainActivity as a listener.
					WebServiceCommunicator.getInstance().registerForServerResponse(mainActivity);
					WebServiceCommunicator.getInstance().callGetAppWebService(name, item.getId(), parentActivity, mainActivity, Constants.PID_GET_APPDETAIL, false);
				} else {
					Constants.showAlertDialog("Error", Constants.MSG_INTERNETERROR, parentActivity, false);
				}
			}
		});
		return row;
	}
}
