/*
 * Shows the launch screen, loads configuration and, when a network is available, makes sure the
 * device has a GCM registration id that the app's server also knows about before it opens
 * TabAppInstaller. With no stored id, it asks GCMRegistrar to register with the configured sender
 * id and leaves the dialog showing. Progress text arrives as Constants.DISPLAY_MESSAGE_ACTION
 * broadcasts, which mHandleMessageReceiver handles. With an id the server has not yet recorded, it
 * runs ServerUtilities.register on an AsyncTask, and that call opens the tabs on success. The
 * static progressbar and _launchContext let ServerUtilities dismiss the dialog and finish this
 * activity from its worker thread.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.core.config.ConfigStore;
import com.google.android.gcm.GCMRegistrar;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

/**
 * Launch screen that registers the device for GCM before opening the tabs.
 */
public class LaunchActivity extends Activity {
	/**
	 * Only one dialog is shown at a time: each new one is created just after cancelProgressDialog
	 * dismisses the old one, and null means none is showing.
	 */
	public  static ProgressDialog progressbar;
    private AsyncTask<Void, Void, Void> mRegisterTask;
    public static Context _launchContext = null;
    public static Context getContext() {
		return _launchContext;
	}

	/**
	 * Keeps only the first context ever set, and nothing here clears it, so a re-created activity
	 * does not replace it.
	 */
	public static void setContext(Context c) {
		if (_launchContext == null)
			_launchContext = c;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.launch);
        // Must run before loadDefaultConfig, which reads AppContext.getContext();
        // ServerUtilities.post also takes its context from there.
        AppContext.setContext(this);
        setContext(this);
        ConfigStore.resetAppUpdateValues();
        ConfigStore.loadDefaultConfig(AppContext.getContext());
        ConfigStore.resetAppUpdateValues();
        if(NetworkAvailablity.chkStatus(this))
        {
	        try{
	        	// checkDevice and checkManifest throw when GCM is unsupported or misdeclared; the
	        	// catch below turns that into an alert.
	        	GCMRegistrar.checkDevice(this);
	        	GCMRegistrar.checkManifest(this);
	        	// Registered before any registration starts, so messages sent during registration
	        	// reach the dialog and toasts.
	        	registerReceiver(mHandleMessageReceiver,new IntentFilter(Constants.DISPLAY_MESSAGE_ACTION));
	            progressbar = ProgressDialog.show(this, "","", false);
	            progressbar.setContentView(R.layout.bg);
	            TextView text = (TextView) progressbar.findViewById(R.id.text);
	            text.setText("Registering device on GCM server, Please wait...");
	            final String regId = GCMRegistrar.getRegistrationId(this);
	            // An empty id means the device has no GCM registration yet; register returns at
	            // once, and this method does not wait for the result.
	            if (regId.equals("")) {
	                GCMRegistrar.register(this, ConfigStore.getConfigValue("app.senderid").trim());
	            } else {
	                // The server already has this id, so the tabs open directly.
	                if (GCMRegistrar.isRegisteredOnServer(this)) {
	                	cancelProgressDialog();
	                    Intent intent = new Intent(this, TabAppInstaller.class);
	                    startActivity(intent);
	                    finish();
	                } else {
	                	// Replaces the GCM dialog with one that announces server registration.
	                	runOnUiThread(new Runnable() {
						    @Override
                            public void run() {
								cancelProgressDialog();
								progressbar = ProgressDialog.show(LaunchActivity.this, "","", false);
					            progressbar.setContentView(R.layout.bg);
					            TextView text = (TextView) progressbar.findViewById(R.id.text);
					            text.setText("Registering device on server, Please wait...");
						    }
						});
	                	// Captured so the AsyncTask can hand this activity to register, which
	                	// finishes it after success.
	                	final LaunchActivity activity = this;
	                    mRegisterTask = new AsyncTask<Void, Void, Void>() {
	                        @Override
	                        protected Void doInBackground(Void... params) {
	                        	 // Gives the worker thread a Looper for code inside register that
	                        	 // may need one; a pooled thread from an earlier task already has it.
	                        	 if (Looper.myLooper() == null)
	                        		 Looper.prepare();
	                            // Runs off the UI thread because register posts over the network
	                            // and sleeps between retries.
	                            ServerUtilities.register(activity, Constants.name, Constants.email, regId);
	                            return null;
	                        }
	                        @Override
	                        protected void onPostExecute(Void result) {
	                            mRegisterTask = null;
	                        }
	                    };
	                    mRegisterTask.execute(null, null, null);
	                }
	            }
	        }catch(Exception ex){
	        	cancelProgressDialog();
	        	Constants.showAlertDialog("Alert", "Make sure the device has the proper dependencies for GCM registration.", this, true);
	        }
        }
        else{
        	Constants.showAlertDialog("Alert", "Network is unavailable, please try again later.", this, true);
        }
    }
    
    private  final BroadcastReceiver mHandleMessageReceiver =
    new  BroadcastReceiver() {
    @Override
    public  void  onReceive(Context context, Intent intent) {
        // Assumes every broadcast carries extras. With "show" true, the message replaces the
        // dialog; otherwise it is toasted while a wake lock is held.
        String newMessage = intent.getExtras().getString(Constants.EXTRA_MESSAGE);
        boolean showProg = intent.getExtras().getBoolean("show", false);
        if(showProg)
        {
        	cancelProgressDialog();
            progressbar = ProgressDialog.show(LaunchActivity.this, "","", false);
            progressbar.setContentView(R.layout.bg);
            TextView text = (TextView) progressbar.findViewById(R.id.text);
            text.setText(newMessage);
        }
        else
        {
        	WakeLocker.acquire(getApplicationContext());
        	if(newMessage!=null)
        		Constants.showToast(getApplicationContext(), newMessage);
	        WakeLocker.release();
        }
    }
   };
    
    /**
     * Static so ServerUtilities can call it; a failing dismiss is printed, not thrown.
     */
    public static void cancelProgressDialog()
	{
		try {
			if (progressbar != null)
			{
				progressbar.dismiss();
				progressbar = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    @Override
    protected void onDestroy() {
        if (mRegisterTask != null) {
            // Passing true interrupts the worker; register then returns without showing an error
            // or exiting.
            mRegisterTask.cancel(true);
        }
        cancelProgressDialog();
        try{
        	// Throws when the receiver was never registered, as on the no-network path or when
        	// checkDevice fails; the catch swallows that.
        	unregisterReceiver(mHandleMessageReceiver);
        	GCMRegistrar.onDestroy(this);
        }catch(Exception ex){}
        super.onDestroy();
    }
}
