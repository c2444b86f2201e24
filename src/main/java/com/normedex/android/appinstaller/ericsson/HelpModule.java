/*
 * Collects device, network and app diagnostics and sends them by email from a help screen with
 * three buttons. onResume starts a background thread that fills the IMEI, firmware, phone number,
 * SD card, cell and LTE signal fields. A Contact Support click reads those fields plus the current
 * RSSI, a logcat dump and the install, run and version state of five packages into a mail body. A
 * Request Registration click sends a shorter IMEI, make, model and OS body. Both go through
 * sendMail on a worker thread behind a progress dialog, with the volatile isMailSeding flag shared
 * between the UI thread and that worker.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.config.ConfigStore;
import com.core.util.NetworkDetailsProvider;
import com.core.util.ReflectionUtils;
import com.core.util.SignalStrengthChangeReceiver;
import com.normedex.android.utils.AppContext;
import com.normedex.android.utils.NetworkAvailablity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class HelpModule extends Activity implements View.OnClickListener{
	private static final String CLASS_NAME = "HelpMeActivity";
	private Button	_tContactSupport	= null;
	private Button  _tDisclaimer        = null;
	private Button _tReqRegistration = null;
	PackageManager manager = null;
	/**
	 * Written on the UI thread and on mail worker threads, hence volatile; while it is true both
	 * mail buttons do nothing.
	 */
	private volatile boolean isMailSeding = false;
	/**
	 * Version and status strings for the five checked packages; they are filled only in onClick
	 * just before the support body is built, so they stay empty until the first Contact Support
	 * click.
	 */
	private String mrVer = "";
	private String mrStatus = "";
	private String mraVer = "";
	private String mraStatus = "";
	private String swapVer = "";
	private String swapStatus = "";
	private String umtsVer = "";
	private String umtsStatus = "";
	private String hhmVer = "";
	private String hhmStatus = "";
	StringBuilder log = new StringBuilder();
	/**
	 * mRSSI is read fresh on each Contact Support click, while mcc, mnc, cellid and the device
	 * strings are written by the thread started in onResume, so a click mails whatever values
	 * those fields hold at that moment.
	 */
	private int mRSSI = 0;
	private Integer mnc = 0;
	private Integer mcc = 0;
	private Integer cellid = 0;
	private String deviceFVer = "";
	/**
	 * LTE strings as mailed: a positive reading gets a leading minus and a dBm suffix, so 95
	 * becomes -95dBm; zero stays 0 with no unit, a negative such as -95 becomes -95dBm, and a
	 * parse failure or a non-LTE network gives Not Available.
	 */
	private String mlterssi = "";
	private String mltersrp = "";
	private String mltersrq = "";
	private String devicePhoneNumber = "";
	private String sdCardAvailableSize = "";
	private StringBuilder getLogcatInfo = null;
	/**
	 * One dialog field serves both mail paths; it is canceled from the worker's runOnUiThread
	 * callback or from the exception handler.
	 */
	private ProgressDialog progEmailDialog	= null;
	 private String deviceIMEI = "";
	/**
	 * Inflates helpmodule and routes all three buttons to this activity's onClick, which tells
	 * them apart by comparing view references.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpmodule);
		
		_tContactSupport = (Button) findViewById(R.id.contactsupport);
		_tContactSupport.setOnClickListener(this);
		
		_tDisclaimer     = (Button)findViewById(R.id.disclaimer);
		_tDisclaimer.setOnClickListener(this);
		
		_tReqRegistration = (Button)findViewById(R.id.reqreg);
		_tReqRegistration.setOnClickListener(this);
	}
	
	@Override
	protected void onResume(){
		// A new collector thread starts on every resume, so the values refresh each time the
		// screen comes back; it writes plain fields that onClick reads later.
		new Thread(new Runnable() {
			public void run() {

				try {
						mcc = NetworkDetailsProvider.getInstance().getMCC();
						mnc = NetworkDetailsProvider.getInstance().getMNC();
						cellid = NetworkDetailsProvider.getInstance().getCellID();
						
						deviceIMEI = Constants.findDeviceID(AppContext.getContext());
				        deviceFVer = Constants.getFirmwareVersion();
				        devicePhoneNumber = Constants.getPhoneNumber();
				        sdCardAvailableSize = Constants.getSDCardUsage()+"";
				        
					// The network type string is parsed to an int and mapped through
					// codeToNetworkTypeMapping, and only the LTE name leads to reading
					// ReflectionUtils; a non-numeric string throws NumberFormatException, caught
					// by the outer handler, which sets all three LTE strings to Not Available.
					if(HelpModule.codeToNetworkTypeMapping(Integer.parseInt(NetworkDetailsProvider.getInstance()
							.getNetworkType())).equalsIgnoreCase("LTE")){
					try{
							// If lteSignalStrength is null the three LTE strings keep their
							// previous values, empty on the first resume.
							if(ReflectionUtils.lteSignalStrength!=null){
								int lterssi = Integer.parseInt(ReflectionUtils.lteSignalStrength);
							if(lterssi>0){
								mlterssi = "-"+lterssi+"dBm";
							}else if(lterssi==0){
								mlterssi = lterssi+"";
							}else{
								mlterssi = lterssi+"dBm";
							}
							
						// A parse failure in RSRP or RSRQ lands in the inner catch, which replaces
						// all three strings with Not Available, including any already formatted
						// above.
						int ltersrp = Integer.parseInt(ReflectionUtils.lteRsrp);
								if(ltersrp>0){
									mltersrp = "-"+ltersrp+"dBm";
								}else if(ltersrp==0){
									mltersrp = ltersrp+"";
								}else{
									mltersrp = ltersrp+"dBm";
								}
								
						int ltersrq = Integer.parseInt(ReflectionUtils.lteRsrq);
								if(ltersrq>0){
									mltersrq = "-"+ltersrq+"dBm";
								}else if(ltersrq==0){
									mltersrq = ltersrq+"";
								}else{
									mltersrq = ltersrq+"dBm";
								}
							}
					}catch(Exception e){
						mlterssi = "Not Available";
						mltersrp = "Not Available";
						mltersrq = "Not Available";
					}
					}else{
						mlterssi = "Not Available";
						mltersrp = "Not Available";
						mltersrq = "Not Available";
				}
				}catch(Exception e){
				mlterssi = "Not Available";
				mltersrp = "Not Available";
				mltersrq = "Not Available";
				}
				}
			}).start();
				super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == _tContactSupport) {
			// isMailSeding is set before the mail thread starts, so a second click is blocked
			// until that thread has sent the mail.
			if(!isMailSeding)	{
				try {
					// RSSI comes from the signal receiver at click time, unlike the other network
					// values collected in onResume.
					mRSSI = SignalStrengthChangeReceiver.getInstance().getRSSI();
					// Local builder for the logcat text, which is appended last in the mail body.
					StringBuilder log = new StringBuilder();
					try {
					    // This dumps the last 1000 logcat lines without blocking and runs on the
					    // UI thread, one line of the mail for each logcat line.
					    Process process = Runtime.getRuntime().exec("logcat -d -t 1000");
					    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					    String line = "";
					    while ((line = bufferedReader.readLine()) != null) {
					         log.append(line).append("\n");
					    }
					    bufferedReader.close();
					    process.destroy();
					} catch (IOException e) {
					    // On an IOException the mail is still built, with whatever logcat lines
					    // were read before the failure.
					    e.printStackTrace();
					}
					
						try{
							// Each of the five apps is checked the same way: first installed, then
							// running, then its versionName.
							manager = getPackageManager();
							if(Constants.appInstalledOrNot("com.nillabs.android.mr")){
								if(isAppRunning("com.nillabs.android.mr")){
									mrStatus = "Running";
								}else{
									mrStatus = "Not Running";
								}
								// getPackageInfo throws if the package is not found, and the
								// shared catch below then marks all five packages Not Installed,
								// overwriting values already set for packages checked earlier.
								PackageInfo pInfo = manager.getPackageInfo("com.nillabs.android.mr", 0);
								mrVer = pInfo.versionName;
							}else{
								mrStatus = "Not Installed";
								mrVer = "Not Installed";
							}
							if(Constants.appInstalledOrNot("com.normedex.android.sta.launch")){
								if(isAppRunning("com.normedex.android.sta.launch")){
									mraStatus = "Running";
								}else{
									mraStatus = "Not Running";
								}
								PackageInfo pInfo = manager.getPackageInfo("com.normedex.android.sta.launch", 0);
								mraVer = pInfo.versionName;
							}else{
								mraVer = "Not Installed";
								mraStatus = "Not Installed";
							}
							if(Constants.appInstalledOrNot("com.normedex.android.ssd")){
								if(isAppRunning("com.normedex.android.ssd")){
									swapStatus = "Running";
								}else{
									swapStatus = "Not Running";
								}
								PackageInfo pInfo = manager.getPackageInfo("com.normedex.android.ssd", 0);
								swapVer = pInfo.versionName;
							}else{
								swapVer = "Not Installed";
								swapStatus = "Not Installed";
							}
							if(Constants.appInstalledOrNot("com.normedex.android.freqlock")){
								if(isAppRunning("com.normedex.android.freqlock")){
									umtsStatus = "Running";
								}else{
									umtsStatus = "Not Running";
								}
								PackageInfo pInfo = manager.getPackageInfo("com.normedex.android.freqlock", 0);
								umtsVer = pInfo.versionName;
							}else{
								umtsVer = "Not Installed";
								umtsStatus = "Not Installed";
							}
							if(Constants.appInstalledOrNot("com.normedex.android.handheld")){
								if(isAppRunning("com.normedex.android.handheld")){
									hhmStatus = "Running";
								}else{
									hhmStatus = "Not Running";
								}
								PackageInfo pInfo = manager.getPackageInfo("com.normedex.android.handheld", 0);
								hhmVer = pInfo.versionName;
							}else{
								hhmVer = "Not Installed";
								hhmStatus = "Not Installed";
							}
						}catch(Exception e){
							mrVer = "Not Installed";
							mrStatus = "Not Installed";
							mraVer = "Not Installed";
							mraStatus = "Not Installed";
							swapVer = "Not Installed";
							swapStatus = "Not Installed";
							umtsVer = "Not Installed";
							umtsStatus = "Not Installed";
							hhmVer = "Not Installed";
							hhmStatus = "Not Installed";
						}
						
					// Lines are joined with newlines into one plain text body; the LTE strings
					// carry their own dBm units, while RSSI is printed as the bare integer.
					String body = "IMEI : "+deviceIMEI+"\n" +
							"CellID : "+cellid+"\n" +
							"RSSI : "+mRSSI+"\n" +
							"MCC : "+mcc+"\n" +
							"MNC : "+mnc+"\n" +
							"LTERSSI : "+mlterssi+"\n" +
							"LTERSRP : "+mltersrp+"\n" +
							"LTERSRQ : "+mltersrq+"\n" +
							"Device Phone Number : "+devicePhoneNumber+"\n" +
							"Device OS : "+deviceFVer+"\n"+
							"Device Platform : Android"+"\n"+
							"Device Model : "+Constants.getDeviceMake()+" "+Constants.getModel()+"\n";
					// Each app section is appended only when its visibility key equals true
					// ignoring case, and sections appear in this order, not the order the packages
					// were checked above.
					if(ConfigStore.getConfigValue("visibility_mra").equalsIgnoreCase("true")){
					body += "Activity Generator Status : "+mraStatus+"\n" +
					"Activity Generator Version : "+mraVer+"\n";
					}
					if(ConfigStore.getConfigValue("visibility_mr").equalsIgnoreCase("true")){
					body += "Monitoring Agent Status : "+mrStatus+"\n" +
					"Monitoring Agent Version : "+mrVer+"\n";
					}
					if(ConfigStore.getConfigValue("visibility_umtsapp").equalsIgnoreCase("true")){
					body += "ARFCN Lock Status : "+umtsStatus+"\n" +
					"ARFCN Lock Version : "+umtsVer+"\n";
					}
					if(ConfigStore.getConfigValue("visibility_swapapp").equalsIgnoreCase("true")){
					body += "Swap Sector Status : "+swapStatus+"\n" +
					"Swap Sector Version : "+swapVer+"\n";
					}
					if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")){
					body += "HHM APP Status : "+hhmStatus+"\n" +
					"HHM APP Version : "+hhmVer+"\n";
					}
					// The SD card figure gets an MB suffix, so a value of 512 prints as 512MB.
					body += "SDCard Remaining Memory : "+sdCardAvailableSize+"MB \n" +
							"Logcat :-------\n"+log;
					
					// Final copy so the anonymous worker thread can capture the body.
					final String mailBody = body;
					if (NetworkAvailablity.chkStatus(HelpModule.this)) {
						// The dialog is shown against getParent(), the activity hosting this one,
						// and its content is replaced with the bg layout whose text view carries
						// the wait message.
						progEmailDialog	= ProgressDialog.show(getParent(), "", "", false);
						progEmailDialog.setContentView(R.layout.bg);
						((TextView)progEmailDialog.findViewById(R.id.text)).setText("Sending email, Please wait...");						
						Thread th = new Thread() {
							public void run() {
								final String strMsg = sendMail(ConfigStore.getConfigValue("app.support_email"), "", "Support information", mailBody);
								// Cleared on the worker before posting the UI callback, so a new
								// click can start while the toast for this mail is still pending.
								isMailSeding  = false;
								runOnUiThread(new Runnable() {
									public void run() {
										if(progEmailDialog!=null && progEmailDialog.isShowing())
											progEmailDialog.cancel();
										Constants.showToast(HelpModule.this, strMsg);
									}
								});
							}
						};
						// Set before start, not after: otherwise a fast worker could clear the
						// flag first and this line would leave it stuck at true.
						isMailSeding = true;
						th.start();
					} else {
						isMailSeding  = false;
						Constants.showAlertDialog("Error", "Please check internet settings.", getParent(), false);
					}
				} catch (Exception e) {
					// Cancels the dialog if it is showing and toasts the exception text.
					if(progEmailDialog!=null && progEmailDialog.isShowing())
						progEmailDialog.cancel();
					Constants.showToast(HelpModule.this, "Exception in mail send "
							+ e.toString());
				}
			}
		}else if (v == _tReqRegistration) {
				if(!isMailSeding)	{
				try {
				// Uses the fields filled in onResume; the Device Model line repeats the make
				// before the model.
				final String mailBody = "IMEI : "+deviceIMEI+"\n" +
						"Device Make : "+Constants.getDeviceMake()+"\n" +
						"Device Model : "+Constants.getDeviceMake()+" "+Constants.getModel()+"\n" +
						"Device OS : "+deviceFVer;
				if (NetworkAvailablity.chkStatus(HelpModule.this)) {
					progEmailDialog	= ProgressDialog.show(getParent(), "", "", false);
					progEmailDialog.setContentView(R.layout.bg);
					((TextView)progEmailDialog.findViewById(R.id.text)).setText("Sending email, Please wait...");						
					Thread th = new Thread() {
						public void run() {
							// The registration mail goes to app.email_to_field with
							// app.support_email as CC, while the support mail goes to
							// app.support_email with an empty CC.
							final String strMsg = sendMail(ConfigStore.getConfigValue("app.email_to_field"), ConfigStore.getConfigValue("app.support_email"), "Request Registration Information", mailBody);
							isMailSeding  = false;
							runOnUiThread(new Runnable() {
								public void run() {
									if(progEmailDialog!=null && progEmailDialog.isShowing())
										progEmailDialog.cancel();
									Constants.showToast(HelpModule.this, strMsg);
								}
							});
						}
					};
					isMailSeding = true;
					th.start();
				} else {
					isMailSeding  = false;
					Constants.showAlertDialog("Error", "Please check internet settings.", getParent(), false);
				}
			} catch (Exception e) {
				if(progEmailDialog!=null && progEmailDialog.isShowing())
					progEmailDialog.cancel();
				Constants.showToast(HelpModule.this, "Exception in mail send "
						+ e.toString());
			}
			}
			
		}else if(v == _tDisclaimer){
			// The disclaimer opens as a separate activity, with no mail flag involved.
			Intent intent = new Intent(this, DialogDisclaimer.class);
			startActivity(intent);			
		}
	}
	
	/**
	 * Compares running process names, not package names, with the given string, so a package whose
	 * process runs under another name counts as not running; the loop keeps scanning after a
	 * match.
	 */
	@SuppressWarnings("deprecation")
	private boolean isAppRunning(final String packageName) 
    {
        final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        boolean isAppRunning = false;
        for (int i = 0; i < procInfos.size(); i++)
        {
            if (procInfos.get(i).processName.equals(packageName))
            {
                isAppRunning = true;
            }
        }
         return isAppRunning;
     }
	
	/**
	 * Does not throw: it returns either the success text or the exception text, which the caller
	 * shows as a toast, and onClick calls it only from worker threads.
	 */
	private String sendMail(String emailId, String cc, String sub, String body) {
		String msg = "";
		try {
			SendMailMe ms = new SendMailMe("noreply@mailer.example",
					"YOUR_MAIL_PASSWORD");
			ms.sendMail(sub, body, "noreply@mailer.example", emailId, null, cc,
					null);
			msg = "Email sent successfully.";
		} catch (Exception e) {
			msg = "Exception in mail send " + e.toString();
		}

		return msg;

	}
	/**
	 * Maps an integer network type code to a display name, and any code not listed, including 0 or
	 * a negative value, yields NONE; codes 3 and 4096 both give UMTS, and onResume only checks
	 * whether the result is LTE.
	 */
	public static String codeToNetworkTypeMapping(int networkTypeCode)
	  {
	    String networkTypeString;

	    switch (networkTypeCode) {
	    case 2:
	      networkTypeString = "GSM";
	      break;
	    case 3:
	      networkTypeString = "UMTS";
	      break;
	    case 10:
	      networkTypeString = "HSPA";
	      break;
	    case 8:
	      networkTypeString = "HSDPA";
	      break;
	    case 9:
	      networkTypeString = "HSUPA";
	      break;
	    case 6:
	      networkTypeString = "EV-DO A";
	      break;
	    case 5:
	      networkTypeString = "EV-DO 0";
	      break;
	    case 4:
	      networkTypeString = "EV-DO";
	      break;
	    case 7:
	      networkTypeString = "1xRTT";
	      break;
	    case 1024:
	      networkTypeString = "EDGE";
	      break;
	    case 32:
	      networkTypeString = "iDen";
	      break;
	    case 33:
	      networkTypeString = "LTE";
	      break;
	    case 17:
	      networkTypeString = "EVDO_B";
	      break;
	    case 4096:
	      networkTypeString = "UMTS";
	      break;
	    case 16:
	      networkTypeString = "eHRPD";
	      break;
	    default:
	      networkTypeString = "NONE";
	      break;
	    }
	    return networkTypeString;
	  }
}
