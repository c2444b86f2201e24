/*
 * Holds the installer's shared constants and static helpers. These cover config keys, response XML
 * tag names, dialog text and mutable static flags that other classes read and write.
 * checkDefaultAppAvailability walks defaultApps and builds an AppRecords XML fragment for each
 * visible app, using the installed version from getBuildNumber. Root work goes through
 * executeRootCMD, which pipes command lines into an su shell; isRooted, installApp and
 * uninstallApp judge the result by searching its output text. The dialog helpers share one layout
 * and report answers to a context cast to IAppInstallerAlertDialogNotifier, and showAlertDialog's
 * timed close reaches the UI through the static handler.
 */
package com.normedex.android.appinstaller.ericsson;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.core.config.ConfigStore;
import com.core.log.LogConsoleHelper;
import com.core.util.Util;
import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.utils.AppContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class contains all the Constants in application
 * 
 */
public class Constants {
	
	/**
	 * Indicates invalid value
	 */
	public final static int INVALID_CONFIG_INT_VALUE = -1;
	/**
	 * Multiply with seconds to convert into miliseconds
	 */
	public final static int MILISECOND_MULTIPLIER = 1000;
	

	
	/**
	 *	Web connection success with an error message 
	 */
	public final static  int WEB_CONNECTION_SUCCESS_WITH_ERROR_MESSAGE = 1;
	/**
	 *	Web connection failure 
	 */
	public final static  int WEB_CONNECTION_FAILURE = 0;
	
	/**
	 * Dialog message and title texts shown by the showAlertDialog family of helpers.
	 */
	public final static String DIALOG_ERROR_IN_APK_DOWNLOAD= "Error in downloading the apk from url.";
	public final static String DIALOG_TITLE_MESSAGE = "Message";
	public final static String DIALOG_TITLE_ERROR = "Error"; 
	public final static String DIALOG_TITLE_INFORMATION = "Information";
	public final static String DIALOG_TITLE_ALERT = "Alert";
	public final static String DIALOG_TITLE_SUCCESS = "Success";
	
	
	public static final String ALTITUDE="altitude";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE= "longitude";
	
	public final static String GPS_SPEED = "gpsspeed";
	public final static String EMPTY = "";
    public final static String MSG_INTERNETERROR = "Please check internet settings.";
    public static final String RESPONSE_NOT_ANY_UPDATE = "NOT ANY UPDATE";
    public static final String BUNDLE = "AppCalls";
    
    //RESPONSE XML TAGS
    public static final String TAG_PROFILE="profile";
    /**
     * These tag names match the elements written by checkDefaultAppAvailability and
     * makeAppRequest: AppRecords wraps AppName, AppVer, AppPckg and AppUrl.
     */
    public static final String TAG_APPRECORDS = "AppRecords";
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_APP_VERSION = "AppVer";
    public static final String TAG_APP_PKG = "AppPckg";
    public static final String TAG_APP_URL = "AppUrl";
    public static final String TAG_ERRORMESSAGE = "ErrorMessage";
 	public static final String TAG_CORE = "NILABS_CORE";
 	 
    
 	/**
 	 * These integers equal the platform's TelephonyManager NETWORK_TYPE_ values of the same names,
 	 * so they can be compared with getNetworkType results.
 	 */
 	public static final int NETWORK_TYPE_LTE        = 13;
 	public static final int NETWORK_TYPE_HSPA       = 10;
	public static final int NETWORK_TYPE_HSUPA      = 9;
	public static final int NETWORK_TYPE_HSDPA      = 8;
	public static final int NETWORK_TYPE_EHRPD      = 14;	
	public static final int NETWORK_TYPE_IDEN       = 11;	
	public static final int NETWORK_TYPE_EVDO_B	    = 12;
	/**
	 * These are string codes, separate from the integer types above. Some share a number (HSDPA is
	 * "8" and NETWORK_TYPE_HSDPA is 8), but others do not (LTE is "33" while NETWORK_TYPE_LTE is
	 * 13), so the two sets must not be mixed.
	 */
	public static final String GPRS  = "2";
	public static final String EDGE  = "1024";
	public static final String UMTS  = "4096";
	public static final String CDMA  = "4";
	public static final String EVDO_0= "5";
	public static final String EVDO_A= "6";
	public static final String RTT   = "7";
	public static final String HSDPA = "8";
	public static final String HSUPA = "9";
	public static final String HSPA  = "10";
	public static final String IDEN  = "32";
	public static final String EVDO_B= "17";
	public static final String LTE   = "33";
	public static final String EHRPD = "16";
    public static final String UNKNOWN="0";
	
    
    //CONFIG Constants
    public final static String PREF_FILE_NAME = "ConfigurationRecord";
    public final static String CONFIG_COMMENT_DELIMETER = "#";
    /**
     * checkDefaultAppAvailability compares defaultApps keys to these values ignoring case, so a
     * key must equal one of them for its app to be reported.
     */
    public final static String CONFIG_PARAM_HHM_APP="listapp.hhmapp";
    public final static String CONFIG_PARAM_MR_APP="listapp.mr";
    public final static String CONFIG_PARAM_SWAP_APP="listapp.swapapp";
    public final static String CONFIG_PARAM_MRA_APP="listapp.mra";
    public final static String CONFIG_PARAM_UMTS_APP="listapp.umtsapp";
    
    /**
     * ConfigStore key names, looked up by string, so the spelling must match the stored
     * configuration.
     */
    public final static String CONFIG_PARAM_DEVICE_IMEI ="app.device_imei";
	public final static String CONFIG_PARAM_DEVICE_MODEL="app.device_model";  
	public final static String CONFIG_PARAM_DEVICE_MANUFACTURER="app.device_manufacturer"; 
	public final static String CONFIG_PARAM_DEVICE_OS_VERSION="app.device_os_version";
	public final static String CONFIG_EMAIL_SUPPORT = "app.support_email";
	
	public final static String CONFIG_EMAIL_TO_FIELD = "app.email_to_field";
	public final static String CONFIG_APP_SENDERID = "app.senderid";

    public final static String CONFIG_SWAP_NAME= "Field_Magic_SWS";
    public final static String CONFIG_HHM_NAME= "Handheld Magic";
    public final static String CONFIG_MR_NAME="Mobi-Reporter";
    public final static String CONFIG_MRA_NAME="MR Advanced";
    public final static String CONFIG_UMTS_NAME="ARFCN Lock";
    
    public final static String CONFIG_HHM_APP_PKG="com.normedex.android.handheld";
    public final static String CONFIG_MR_APP_PKG="com.nillabs.android.mr";
    public final static String CONFIG_SWAP_APP_PKG="com.normedex.android.ssd";
    public final static String CONFIG_MRA_APP_PKG="com.normedex.android.sta.launch";
    public final static String CONFIG_UMTS_APP_PKG="com.normedex.android.freqlock";
   		                                          
   	public final static String CONFIG_SWAP_APP_NAME="Swap Sector";
   	public final static String CONFIG_HHM_APP_NAME="Handheld Magic";
    public final static String CONFIG_MR_APP_NAME="Mobi-Reporter";
    public final static String CONFIG_MRA_APP_NAME="MR Advanced";
    public final static String CONFIG_UMTS_APP_NAME="ARFCN Lock";
    
    /**
     * checkDefaultAppAvailability reads these through ConfigStore.getConfigValue and includes an
     * app only when the value equals "true", ignoring case.
     */
    public static final String CONFIG_VISIBILITY_SWAP = "visibility_swapapp";
    public static final String CONFIG_VISIBILITY_UMTS = "visibility_umtsapp";
    public static final String CONFIG_VISIBILITY_HHM="visibility_hhmapp";
    public static final String CONFIG_VISIBILITY_MR="visibility_mr";
    public static final String CONFIG_VISIBILITY_MRA="visibility_mra";
	
    //Send Status URL
	public final static String CONFIG_SEND_STATUS_URL = "app.send_status_url";
    
    
    //GCM URL
	public final static String CONFIG_GCM_SERVICE_URL= "app.gcm_service_url";
 	
    public static final String PASSWORD = "<PASSWORD>";
    public static final String MAILID  = "noreply@appinstaller.example";
    
  //Error Dialog messagees
    public final static String DIALOG_MSG_NO_URL_PROVIDED= "No URL provided by server";
    public final static String DIALOG_MSG_NODATA_FOUND = "No data received from server";
	
    public final static String DIALOG_MSG_PERMISSION_NOT_ALLOW="Please check Unknown Sources from settings option of device";
    public final static String DIALOG_MSG_APP_ALREADY_INSTALL = "Application already installed on device, Do you want to replace it ?";
 	public final static String DIALOG_MSG_NEED_ROOTED_DEVICE= "Need rooted device.";
 	public final static String DIALOG_MSG_NEED_ROOTED_DEVICE_FOR_UMTS= "Please root your android device for ARFCN Lock app support.";
 	public final static String DIALOG_MSG_NEED_ROOTED_DEVICE_FOR_SWAP= "Please root your android device for Swap Sector app support.";
    public static final String DIALOG_MSG_DEFAULT_APPS_ALREADY_INSTALLED="Default applications are already installed on device.";
	public static final String DIALOG_MSG_MAIL ="Sorry, your device does not have a valid license. Please drop email to support team at email id: support@appinstaller.example for getting a valid license and try again afterwards.";
	
	/**
	 * Keys for the core configuration's download address and delay, read through ConfigStore.
	 */
	public static final String CORE_CONFIG_URL = "core.config_url";
	public static final String CORE_CONFIG_DOWNLOAD_DELAY = "core.config_download_delay";

    /**
     * Shared install flags, visible within the package and to subclasses, all starting false.
     */
    protected static boolean PROCEED_TO_INSTALL_MR=false;
    protected static boolean PROCEED_TO_INSTALL_SWAP=false;
    protected static boolean PROCEED_TO_INSTALL_UMTS=false;
    protected static boolean PROCEED_TO_INSTALL_HHM=false;
    
    
    /**
     * Builds one AppRecords fragment per defaultApps entry whose key matches a CONFIG_PARAM_ key
     * and whose visibility config is "true". The fragment carries the display name, the installed
     * versionName, the package (the map value) and an empty AppUrl. Fragments are appended back to
     * back with no enclosing element, so nothing visible gives an empty buffer. HashMap iteration
     * has no defined order, so the fragment order can vary.
     */
    public static StringBuffer checkDefaultAppAvailability() {
		Set<String> keys = defaultApps.keySet();
		Iterator<String> defaultIterator = keys.iterator();
		String appurl="";
		String appname="";
		String key="";
		String value="";
		StringBuffer subStrBuffer = new StringBuffer();
		String appversion = "";

		while (defaultIterator.hasNext()) {
			 key = defaultIterator.next();
			 value = defaultApps.get(key);
			 // The returned boolean is not stored, so it does not decide whether a record is
			 // written.
			 appInstalledOrNot(value);
			 if (key.equalsIgnoreCase(CONFIG_PARAM_MR_APP)) {
					 // Any value other than "true", ignoring case, leaves this app out of the
					 // buffer.
					 if(ConfigStore.getConfigValue(CONFIG_VISIBILITY_MR).equalsIgnoreCase("true")){
					 appurl="";
					 appname = CONFIG_MR_APP_NAME;
					 // getBuildNumber turns any lookup failure into "0.0", so an app that is not
					 // installed is still reported, with AppVer 0.0.
					 appversion = Constants.getBuildNumber(value);
					 subStrBuffer.append("<AppRecords><AppName>" + appname + "</AppName>"
								+ "<AppVer>" +  appversion + "</AppVer>"
								+ "<AppPckg>" + value + "</AppPckg>"
								+ "<AppUrl>" + appurl + "</AppUrl></AppRecords>");
					 }
			}else if (key.equalsIgnoreCase(CONFIG_PARAM_MRA_APP)) {
					 if(ConfigStore.getConfigValue(CONFIG_VISIBILITY_MRA).equalsIgnoreCase("true")){
				 	appurl="";
					 // This branch uses CONFIG_MRA_NAME rather than CONFIG_MRA_APP_NAME; both hold
					 // the same text.
					 appname = CONFIG_MRA_NAME;
					 appversion = Constants.getBuildNumber(value);
					 subStrBuffer.append("<AppRecords><AppName>" + appname + "</AppName>"
								+ "<AppVer>" +  appversion + "</AppVer>"
								+ "<AppPckg>" + value + "</AppPckg>"
								+ "<AppUrl>" + appurl + "</AppUrl></AppRecords>");
					 }
			}else if (key.equalsIgnoreCase(CONFIG_PARAM_SWAP_APP)) {
					 if(ConfigStore.getConfigValue(CONFIG_VISIBILITY_SWAP).equalsIgnoreCase("true")){
				 	appurl="";
					 appname = CONFIG_SWAP_APP_NAME;
					 appversion = Constants.getBuildNumber(value);
					 subStrBuffer.append("<AppRecords><AppName>" + appname + "</AppName>"
								+ "<AppVer>" +  appversion + "</AppVer>"
								+ "<AppPckg>" + value + "</AppPckg>"
								+ "<AppUrl>" + appurl + "</AppUrl></AppRecords>");
					 }
			}else if (key.equalsIgnoreCase(CONFIG_PARAM_UMTS_APP)) {
					 if(ConfigStore.getConfigValue(CONFIG_VISIBILITY_UMTS).equalsIgnoreCase("true")){
				 	appurl="";
					 appname = CONFIG_UMTS_APP_NAME;
					 appversion = Constants.getBuildNumber(value);
					 subStrBuffer.append("<AppRecords><AppName>" + appname + "</AppName>"
								+ "<AppVer>" +  appversion + "</AppVer>"
								+ "<AppPckg>" + value + "</AppPckg>"
								+ "<AppUrl>" + appurl + "</AppUrl></AppRecords>");
					 }
			}else if (key.equalsIgnoreCase(CONFIG_PARAM_HHM_APP)) {
				if(ConfigStore.getConfigValue(CONFIG_VISIBILITY_HHM).equalsIgnoreCase("true")){
				 	appurl="";
					 appname = CONFIG_HHM_APP_NAME;
					 appversion = Constants.getBuildNumber(value);
					 subStrBuffer.append("<AppRecords><AppName>" + appname + "</AppName>"
								+ "<AppVer>" +  appversion + "</AppVer>"
								+ "<AppPckg>" + value + "</AppPckg>"
								+ "<AppUrl>" + appurl + "</AppUrl></AppRecords>");}
		   }
		 	 
		 
		}
		   // Example: only the MR key is visible and its package is installed at versionName 3.1.
		   // The result is a single AppRecords element with AppVer 3.1 and an empty AppUrl.
		   return subStrBuffer;
	}
    
	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message,boolean show) {
	    // Receivers must register for DISPLAY_MESSAGE_ACTION and read the "message" string and the
	    // "show" boolean extras.
	    Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
	    intent.putExtra(EXTRA_MESSAGE, message);
	    intent.putExtra("show",show);
	    context.sendBroadcast(intent);
	}

    

	/**
	 * Returns true when PackageManager finds the package. NameNotFoundException yields false;
	 * other exceptions are not caught here.
	 */
	public static  boolean appInstalledOrNot(String uri) {
		PackageManager pm = AppContext.getContext().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return app_installed;
	}
	
	
     public static boolean isRooted() {
		// Runs "id" in the su shell and looks for "uid=0" in its output. When su cannot be
		// started, executeRootCMD returns an empty string, so this returns false.
		return executeRootCMD(new String[] { "id" }).toLowerCase().contains("uid=0");
	}
	
	/**
	 * Starts one su process, writes each command on its own line, then "exit", and waits for the
	 * shell to end before reading standard output. Output lines are joined with no separator.
	 * Standard error is not read. Any exception is printed, and whatever output was collected
	 * before it, possibly none, is returned.
	 */
	public static String executeRootCMD(String[] cmd) 
	{
		StringBuilder sb = new StringBuilder();
		try {
			Process proc = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(proc.getOutputStream());
			InputStreamReader isr=new InputStreamReader(proc.getInputStream());
			BufferedReader br=new BufferedReader(isr);
			// Commands run in array order inside the same shell, so an earlier export applies to
			// later commands.
			for (String tmpCmd : cmd) {
				os.writeBytes(tmpCmd+"\n");
			}
			// Without "exit" and closing the stream, the shell keeps waiting for input and waitFor
			// would not return.
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			proc.waitFor();
			// Lines are concatenated without newlines, so callers can only search the text, not
			// split it by line.
			String line=br.readLine();
			while(line!=null)
			{
				sb.append(line);
				line=br.readLine();
			}
			br.close();
			proc.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Runs pm install with -r, which replaces an existing install. Each single quote in the path
	 * becomes '\'' inside single quotes, so a'b.apk becomes 'a'\''b.apk' and stays one argument. A
	 * null path becomes the text "null". Success means the lowercased output contains "success",
	 * so any output holding that word counts.
	 */
	public static boolean installApp(String path)
	{
		// the path is single-quoted so the root shell treats it as one literal argument
		String[] cmd = { "export LD_LIBRARY_PATH=/vendor/lib:/system/lib",
				           "pm install -r '"+ String.valueOf(path).replace("'", "'\\''") + "'"
				       };
		return executeRootCMD(cmd).toLowerCase().contains("success");
	}
	
	/*
	 * Send Silent uninstall command
	 */
	public static boolean uninstallApp(String path)
	{
		// Uses the same quoting and success test as installApp. pm uninstall takes a package name,
		// so the argument is passed as one.
		String[] cmd = { "export LD_LIBRARY_PATH=/vendor/lib:/system/lib",
				          "pm uninstall '"+ String.valueOf(path).replace("'", "'\\''") + "'"
				       };
		return executeRootCMD(cmd).toLowerCase().contains("success");
	}
	
	
	/**
	 * getFirmwareVersion returns this cached value when it is non-null. Otherwise it returns
	 * Build.VERSION.RELEASE, or null if reading it throws.
	 */
	private static String fver=null;
	static Timer t=null;
	
	public static String getFirmwareVersion() {
		if (fver != null) {
			return fver;
		}
		try {
			return Build.VERSION.RELEASE;
		} catch (Throwable t) {
			LogConsoleHelper.error(Constants.TAG_CORE, t.getMessage());
		}
		return null;
	}
	
	public static void showToast(Context context, String text) {
		
			// Long-duration toast whose view background is replaced with the custom_toast drawable
			// before it is shown.
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

			View view = toast.getView();
			view.setBackgroundResource(R.drawable.custom_toast);

			toast.show();
	}
	
	/**
	 * Reads the telephony device id. An id of fifteen zeros is replaced by a fixed dotted string
	 * of zeros; any other id goes through Util.formatIMEINumber. A null id throws at the equals
	 * check.
	 */
	public static  String findDeviceID(Context context) {
		
		String deviceID = null;
	     TelephonyManager m_telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	     m_telephonyManager.getPhoneType();
	      
	        	deviceID = m_telephonyManager.getDeviceId();

	        if (deviceID.equals("000000000000000")) {
	            deviceID = "000000.00.000000.0";
	        }
	        else
	        {
	        	deviceID = Util.formatIMEINumber(deviceID);
	        }
	        
	    return deviceID;
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	/**
	 * Fields are joined with no separators. With MODEL "A1", BRAND "B" and PRODUCT "P", the result
	 * is "model=A1brand=Bproduct=P".
	 */
	public static String getAllDeviceDetails(){
		 String  wholeInfo = "model=" + android.os.Build.MODEL
         				   + "brand=" + android.os.Build.BRAND
         				   + "product="+ android.os.Build.PRODUCT;
		 
		 return wholeInfo;
		 }
	

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOSBuildNumber() {
		return Build.DISPLAY;
	}

	public static String getOSVersionNumber() {
		// Build.VERSION.SDK is the API level as a string.
		return Build.VERSION.SDK;
	}
	
	 /**
	  * Reads versionName of a fixed, hard-coded package rather than this app. It returns null when
	  * that package is not installed.
	  */
	 public static String getVersionName(Context cntxt) {
		  String mVersion = null;
		  try {
		   mVersion = cntxt.getPackageManager().getPackageInfo("com.safeneighborhood", 0).versionName;
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  return mVersion;
		 }
	 
	 
	 
	 
	 /**
	  * Returns the line-1 number, or "" when it is null or when any Throwable is raised. It never
	  * returns null.
	  */
	 public static String getPhoneNumber() {
		 String phoneNumber = "";
		 try {
			 TelephonyManager tMgr =(TelephonyManager)AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			 phoneNumber = tMgr.getLine1Number();
			 if ( phoneNumber == null ) {
				 phoneNumber = "";
			 }
		} catch ( Throwable t ) {
			DebugLog.LOGE(t.getMessage());
		}
		 return phoneNumber;
	 } 
	 
	 /**
	  * Only GSM and CDMA map to names; every other phone type gives null.
	  */
	 public static String getPhoneType() {
		 String phoneType = null;
		 TelephonyManager tManager = (TelephonyManager)AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		 int pType = tManager.getPhoneType();
		 if ( pType == TelephonyManager.PHONE_TYPE_GSM ) {
			 phoneType = "GSM";
		 } else if ( pType == TelephonyManager.PHONE_TYPE_CDMA ) {
			 phoneType = "CDMA";
		 }
	     return phoneType;
	 }
	 
	 private static String make =null;
	 /**
	  * Returns the cached make when it is set, otherwise Build.BRAND, or null if reading it
	  * throws.
	  */
	 public static String getDeviceMake() {
		if ( make != null ) {
			return make;
		}
		String deviceMake = null;
		try {
			deviceMake = Build.BRAND;
		} catch ( Throwable t ) {
			DebugLog.LOGE(t.getMessage());
		}
		return deviceMake;
	}
	 
	 
	 
	 /**
	  * This app's own versionCode, or 0 when the package lookup fails.
	  */
	 public static int getVersionCode() { 
			int verCode = 0; 

			try { 
				PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
				verCode = pi.versionCode; 
			} catch (Throwable e) { 
				DebugLog.LOGE("Exception reading package information."); 
			} 

			return verCode; 
		}
	 
	 /**
	  * Looks the package up, then asks PackageManager for the label of the ApplicationInfo found
	  * under the package's processName. Any failure is logged and gives "".
	  */
	 public static String getApplicationName(String PackageName) { 
			String appName = "";

			try { 
				PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(
						PackageName, 0);
				ApplicationInfo appInfo = pi.applicationInfo;
				PackageManager pm = AppContext.getContext().getPackageManager();
				CharSequence applicationLabelName = pm.getApplicationLabel(pm .getApplicationInfo(appInfo.processName, PackageManager.GET_META_DATA));
				appName = applicationLabelName.toString();
			} catch (Throwable e) { 
				LogConsoleHelper.error(Constants.TAG_CORE, e.getMessage());
			} 

			return appName;
		}
	   
	   /**
	    * Returns the installed versionName, or "0.0" on any failure, including a package that is
	    * not installed. compareApp and checkDefaultAppAvailability depend on that "0.0" default.
	    */
	   public static String getBuildNumber(String packageName) { 
			String buildNumber;
			try { 
				PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
				buildNumber = pi.versionName; 
			} catch (Throwable t) { 
				 buildNumber="0.0";
				LogConsoleHelper.error(Constants.TAG_CORE, t.getMessage());
			} 
			return buildNumber; 
		}
	   
	   public static String getApplicationName() { 
			String appName = "";

			try { 
				PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
				ApplicationInfo appInfo = pi.applicationInfo;
				PackageManager pm = AppContext.getContext().getPackageManager();
				CharSequence applicationLabelName = pm.getApplicationLabel(pm .getApplicationInfo(appInfo.processName, PackageManager.GET_META_DATA));
				appName = applicationLabelName.toString();
			} catch (Throwable e) { 
				LogConsoleHelper.error(Constants.TAG_CORE, e.getMessage());
			} 

			return appName;
		}
	   
	   /**
	    * Compares the installed versionName of packageName ("0.0" when absent) with version, the
	    * dotted parts as numbers: 1 when the installed one is newer, 0 when equal, -1 when older.
	    */
	   public static int compareApp(String packageName, String version) {
			// Parts are compared numerically, and missing parts count as 0. Installed "2.10"
			// against "2.9" gives 10 > 9 at index 1, so 1. "1.0" against "1" gives 0. A part that
			// is not a number throws NumberFormatException, which is not caught here.
			String[] installed = getBuildNumber(packageName).split("\\.");
			String[] other = version.split("\\.");
			for (int i = 0; i < Math.max(installed.length, other.length); i++) {
				int a = i < installed.length ? Integer.parseInt(installed[i].trim()) : 0;
				int b = i < other.length ? Integer.parseInt(other[i].trim()) : 0;
				if (a != b)
					return a > b ? 1 : -1;
			}
			return 0;
		}
	   
	   /**
	    * This app's own versionName; unlike the one-argument overload, it returns null on failure.
	    */
	   public static String getBuildNumber() { 
			String buildNumber = null;
			try { 
				PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
				buildNumber = pi.versionName; 
			} catch (Throwable e) { 
				LogConsoleHelper.error(Constants.TAG_CORE, e.getMessage());
			} 

			return buildNumber; 
		}
	 

	   /**
	    * The Handler is created at class load, so it binds to the looper of the thread that first
	    * touches Constants. That thread must have a Looper, normally the main thread. It reads
	    * the dialog's context from msg.obj, which the timer sets before posting.
	    */
	   static Handler handler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
        	   // Missing "redirect" and "type" default to false, so a message without them does
        	   // nothing.
        	   Bundle  bundle  = msg.getData();
        	   String title =  bundle.getString("title");
        	   String msgString = bundle.getString("msg");
        	   boolean redirect  = bundle.getBoolean("redirect",false);
        	   boolean type  = bundle.getBoolean("type",false);
        	   // When type and redirect are true, obj must implement
        	   // IAppInstallerAlertDialogNotifier. When type is false and redirect is true, it
        	   // must be an Activity, or the cast throws.
        	   Context cntxt = (Context) msg.obj;
        	   // "type" true with redirect calls the notifier with TYPE_YES_NO. "type" false with
        	   // redirect finishes the activity. The timer below only ever sends type false.
        	   if(type){
        		   if(redirect){
        			   ((IAppInstallerAlertDialogNotifier)cntxt).onDialogPositiveClick(IAppInstallerAlertDialogNotifier.TYPE_YES_NO, title, msgString);
        		   }
        	   }else{
        		   if(redirect){
        			   ((Activity)cntxt).finish();
        		   }
        	   }
        	 
           }
	   };
	 
	 /**
	  * Shows a single-button dialog that back and outside touches cannot close. OK dismisses it
	  * and, when redirectToPreviousScreen is true, finishes context, which must then be an
	  * Activity.
	  */
	 public static void showAlertDialog(final String title, final String message,final Context context, final boolean redirectToPreviousScreen) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			dialog.setCancelable(false);
			TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
			TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);
			txtHeader.setText(title);
			txtInfo.setText(message);
			Button btnCancel =  (Button)dialog.findViewById(R.id.btnCancel2);
			// Hiding the shared layout's second button leaves OK as the only way to close the
			// dialog by hand.
			btnCancel.setVisibility(View.GONE);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (redirectToPreviousScreen) {
						((Activity) context).finish();
					}
				}
			});
			dialog.show();
			// On rooted devices the dialog also auto-closes after 30 seconds (30000 ms). The root
			// check runs su, so it is made on a worker thread. The redirect is then replayed
			// through the Handler, because the TimerTask runs off the UI thread and the activity
			// must be finished on the Handler's thread.
			new Thread(new Runnable() {
				public void run() {
					if(isRooted()){
					// Each rooted call gets its own Timer, cancelled after its single run so the
					// timer thread ends.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							dialog.dismiss();
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putBoolean("type", false);
							bundle.putString("title", title);
							bundle.putString("msg", message);
							bundle.putBoolean("redirect", redirectToPreviousScreen);
							msg.setData(bundle);
							msg.arg1 = 123;
							// handleMessage reads this dialog's own context from obj.
							msg.obj = context;
							handler.sendMessage(msg);
							timer.cancel();
						}
					}, 30000L);
					}
				}
			}).start();
		}
	 
	 /**
	  * Hosts the dialog on parentContext and sends negative clicks to context as
	  * IAppInstallerAlertDialogNotifier. The message is rendered as HTML. OK does not notify
	  * context; it opens a second Yes/No dialog asking for a manual restart.
	  */
	 public static void showAlertDialogForReboot(final String title, final String message,final Context parentContext,final Context context, boolean redirectOnPositiveResponse, String positiveText, final String negativeText) {
			final Dialog dialog = new Dialog(parentContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			dialog.setCancelable(false);
			TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
			TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);
			txtHeader.setText(title);
			txtInfo.setText(Html.fromHtml(message));
			Button btnCancel =  (Button)dialog.findViewById(R.id.btnCancel2);
			// negativeText must not be null. "cancel", in any case, hides the button; any other
			// text becomes its label and a click reports onDialogNegativeClick.
			if(negativeText.equalsIgnoreCase("cancel")){
				btnCancel.setVisibility(View.GONE);
			}else{
				btnCancel.setText(negativeText);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						((IAppInstallerAlertDialogNotifier)context).onDialogNegativeClick(IAppInstallerAlertDialogNotifier.TYPE_YES_NO, title, message);
					}
				});
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setText(positiveText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Passes redirect true, so OK on the follow-up dialog calls context's
					// onDialogPositiveClick. "CANCEL" hides its negative button, and "" leaves the
					// OK label empty.
					Constants.showAlertDialog_Yes_No("Reboot Device", "<p>Please restart your device manually now!</p>", parentContext, context, true, "", "CANCEL");
				}
			});
			dialog.show();
		}
	 
	 /**
	  * This follows the same button rules as the reboot dialog. OK dismisses it and, when
	  * redirectOnPositiveResponse is true, passes the answer to context's onDialogPositiveClick. The
	  * message is rendered as HTML.
	  */
	 public static void showAlertDialog_Yes_No(final String title, final String message,final Context parentContext,final Context context, final boolean redirectOnPositiveResponse, String positiveText, final String negativeText) {
			final Dialog dialog = new Dialog(parentContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			dialog.setCancelable(false);
			TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
			TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);
			txtHeader.setText(title);
			txtInfo.setText(Html.fromHtml(message));
			Button btnCancel =  (Button)dialog.findViewById(R.id.btnCancel2);
			// negativeText must not be null, because the check calls equalsIgnoreCase on it.
			if(negativeText.equalsIgnoreCase("cancel")){
				btnCancel.setVisibility(View.GONE);
			}else{
				btnCancel.setText(negativeText);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						((IAppInstallerAlertDialogNotifier)context).onDialogNegativeClick(IAppInstallerAlertDialogNotifier.TYPE_YES_NO, title, message);
				}
			});
			}
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setText(positiveText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// With redirectOnPositiveResponse false, OK only closes the dialog and context
					// is not told.
					if (redirectOnPositiveResponse) {
						((IAppInstallerAlertDialogNotifier)context).onDialogPositiveClick(IAppInstallerAlertDialogNotifier.TYPE_YES_NO, title, message);
					}
				}
			});
			dialog.show();
		}
	 
		/**
		 * Returns free space on external storage in whole MiB, truncated. With 4096-byte blocks
		 * and 262144 available blocks: 4096 × 262144 = 1073741824 bytes, divided by 1024 twice
		 * gives 1024.
		 */
		public static long getSDCardUsage() {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Casting one factor to long makes the product long, so free space above 2 GiB does
			// not overflow int arithmetic.
			long megAvailable = stat.getBlockSize() * (long)stat.getAvailableBlocks();
			megAvailable = megAvailable/1024/1024;   
			    long blockSize = stat.getBlockSize();
			    long totalBlocks = stat.getBlockCount();
			    long totalBytes = (totalBlocks*blockSize);
			    return megAvailable;
			}
	    
	    /**
	     * Request and progress identifiers with values 0 to 5 and 7.
	     */
	    public static final int PID_REQUESTING = 0;
	    public static final int PID_GET_APPDETAIL = 1;
	    public static final int PID_GET_UPGRADEDETAIL = 2;
	    public static final int PID_SEND_UPDATE_STATUS = 3;
	    public static final int PID_DOWNLOAD_STATUS = 4;
	    public static final int PID_CHECK_UPGRADE_STATUS = 5;  
	    public static final int PID_PROCEED_TO_NEXT_APP = 7;
	    static boolean forRooted = false;
	    /**
	     * Shared list that starts null until code elsewhere assigns it.
	     */
	    public static ArrayList<String> applist=null;
	    
	    /**
	     * Key is a config parameter name matched against the CONFIG_PARAM_ values; value is the
	     * package name sent as AppPckg and passed to getBuildNumber. It starts empty and is
	     * shared, unsynchronized static state.
	     */
	    public static HashMap<String,String> defaultApps= new HashMap<String, String>();

	    public static boolean _isTabSwitched = false;
	    public static boolean _switchTab=false;
		/**
		 * True only when a running process name equals appPkg exactly, so a process named with a
		 * suffix after the package does not match.
		 */
		public static boolean isAppRunning(String appPkg) {
			Context context = AppContext.getContext();
			ActivityManager activityManager;
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			   List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			     for(int i = 0; i < procInfos.size(); i++)
			     {
			          if(procInfos.get(i).processName.equals(appPkg)) 
			          {
			        	 
			               return true;
			          }
			     }
			    return false;
		}

		/**
		 * Builds one AppRecords fragment carrying only the name; the version, package and URL
		 * elements are empty. appName is inserted as given, with no escaping.
		 */
		public static StringBuffer makeAppRequest(String appName) {
			StringBuffer subStrBuffer = new StringBuffer();
			subStrBuffer.append("<AppRecords><AppName>" + appName + "</AppName>"
					+ "<AppVer>" + "</AppVer>"
					+ "<AppPckg>" + "</AppPckg>"
					+ "<AppUrl>" + "</AppUrl></AppRecords>");


			return subStrBuffer;
		}

	/**
	 * Per-app status key names: new and old version, running, installed and upgrade, for each
	 * managed app.
	 */
	public static String SWAP_NEW_VERSION = "swapnewversion";
	public static String UMTS_NEW_VERSION = "umtsnewversion";
	public static String HHM_NEW_VERSION = "hhmnewversion";
	public static String HHM_RUNNING = "hhmrunningstatus";
	public static String SWAP_RUNNING = "swaprunningstatus";
	public static String UMTS_RUNNING = "umtsrunningstatus";
	public static String HHM_INSTALLED = "hhminstallstatus";
	public static String SWAP_INSTALLED = "swapinstallstatus";
	public static String UMTS_INSTALLED = "umtsinstallstatus";
	public static String SWAP_OLD_VERSION = "swapoldversion";
	public static String UMTS_OLD_VERSION = "umtsoldversion";
	public static String HHM_OLD_VERSION = "hhmoldversion";
	public static String HHM_UPGRADE = "hhmupgrade";
	public static String SWAP_UPGRADE = "swapupgrade";
	public static String UMTS_UPGRADE = "umtsupgrade";
	public static String MRA_UPGRADE = "mraupgrade";
	public static String MRA_RUNNING = "mrarunningstatus";
	public static String MRA_INSTALLED = "mrainstallstatus";
	public static String MRA_OLD_VERSION = "mraoldversion";
	public static String MRA_NEW_VERSION = "mranewversion";
	public static String MR_UPGRADE = "mrupgrade";
	public static String MR_RUNNING = "mrrunningstatus";
	public static String MR_INSTALLED = "mrinstallstatus";
	public static String MR_OLD_VERSION = "mroldversion";
	public static String MR_NEW_VERSION = "mrnewversion";
	public static boolean fromUpgrade = false;

	  
	  /**
	   * Shared counter that starts at 0.
	   */
	  public static int totalInstalledApp=0;
	  
	  public static boolean RESTART_DEVICE = false;
	  public static String currentApp="";
	  public static final String ID = "id";
		public static String DT = "dt";
		public static String CMD = "cmd";
		public static String SUBCMD = "subcmd";
		/**
		 * Key names used with the id, date, command and subcommand fields of a received message.
		 */
		public static String GCMRECEIVED_DT = "gcmReceivedDT";
	  
	
		public static   String name ="AppInstaller";
		public static   String email ="";
	 	
	 	/**
	 	 * The intent action that displayMessage broadcasts; receivers must filter on exactly this
	 	 * string.
	 	 */
	 	static final String DISPLAY_MESSAGE_ACTION =
	            "com.normedex.android.appinstaller.ericsson.DISPLAY_MESSAGE";

	    static final String EXTRA_MESSAGE = "message";
	    public static boolean LOG_ENABLE =false;
		
		/**
		 * Per-app message holders, shared across the app and starting empty.
		 */
		public static String MSG_MRA="";
		public static String MSG_MR="";
		public static String MSG_UMTS="";
		public static String MSG_SWAP="";
		public static String MSG_HHM="";
		
		/**
		 * Shared UI flags that start false and are changed by code elsewhere.
		 */
		public static boolean showResult=false;
		
		public static boolean SWITCH_TAB=false;
		 public static boolean isFromGCM=false;
		    public static boolean restartApp = false;
		   

}
