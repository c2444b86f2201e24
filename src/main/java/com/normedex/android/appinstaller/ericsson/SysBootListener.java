/*
 * Starts LaunchActivity on any broadcast it receives and prints any failure;
 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
 */
package com.normedex.android.appinstaller.ericsson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SysBootListener extends BroadcastReceiver {
	private static final String CLASS_NAME = "SysBootListener";

	@Override
	public void onReceive(Context context, Intent intent) {
		try 
		{
			Intent myStarterIntent = new Intent(context, LaunchActivity.class);
			myStarterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myStarterIntent);
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
		}
	}
}
