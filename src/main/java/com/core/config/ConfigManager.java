/*
 * Builds the XML request bodies the app sends to its server, assembling each one tag by tag in a
 * StringBuffer. Every method is static and reads device and app values from ConfigStore, Constants
 * or AppContext at the moment it is called, so there is no shared state and no required call
 * order. Each builder catches its own exceptions and still returns whatever text it built up to
 * that point, so callers always receive a string.
 */
package com.core.config;

import android.text.TextUtils;

import com.core.log.LogConsoleHelper;
import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.utils.AppContext;

/**
 * <p>This class manages the creation of all XML for calling the XML MW API.</p>
 *
 */
public class ConfigManager {

	/**
	 * <p>Creates the XML to call the XML MW.</p>
	 * @return String 
	 */
	public static String createXMLRequest(){
		// The buffer is created as the first step inside the try, so it already exists if a later
		// lookup throws and the code after the catch can still call toString on it.
		StringBuffer strBuffer = null;
		try{
			strBuffer = new StringBuffer();
			strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
			strBuffer.append("<AppCalls>");
			strBuffer.append("<profile>");
			strBuffer.append("<status>REQUEST</status>");
			// StringBuffer.append writes the text "null" for a null value, so a missing config
			// entry appears as null inside the tag instead of as an empty element.
			strBuffer.append("<imei>"); strBuffer.append(ConfigStore.getConfigValue("app.device_imei")); strBuffer.append("</imei>");
			strBuffer.append("<osversion>"); strBuffer.append(ConfigStore.getConfigValue("app.device_os_version")); strBuffer.append("</osversion>");
			strBuffer.append("<devicemodel>"); strBuffer.append(ConfigStore.getConfigValue("app.device_model")); strBuffer.append("</devicemodel>");
			strBuffer.append("<manufacturer>"); strBuffer.append(ConfigStore.getConfigValue("app.device_manufacturer")); strBuffer.append("</manufacturer>");
			strBuffer.append("<applicationname>");strBuffer.append(Constants.getApplicationName());strBuffer.append("</applicationname>");
			strBuffer.append("<appversion>");strBuffer.append(Constants.getBuildNumber());strBuffer.append("</appversion>");
			strBuffer.append("</profile>");
			// Whatever the availability check's toString returns is inserted verbatim between
			// </profile> and </AppCalls>, so it must already be well-formed XML for the whole
			// document to parse.
			strBuffer.append(Constants.checkDefaultAppAvailability().toString());
			strBuffer.append("</AppCalls>");
		}catch (Exception e) {
			// The error is only logged here, and execution continues to the return below with the
			// partly built document.
			LogConsoleHelper.error("APP_CORE" ,  e.getMessage());
		}
		// The full request, including the IMEI value, is logged at info level before it is
		// returned.
		LogConsoleHelper.info("APP_CORE" ,  "XML in createXMLRequest method is : "+strBuffer.toString() );
		return  strBuffer.toString();
	}
	/**
	 * <p>Creates the XML to call the XML MW.</p>
	 * @return String 
	 */
	public static String createAppXMLRequest(String appname,String appversion){
		StringBuffer strBuffer = null;
		try{
			strBuffer = new StringBuffer();
			strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><call>");
			strBuffer.append("<periodic>1000</periodic>");
			strBuffer.append("<IMEI>");
			strBuffer.append(ConfigStore.getConfigValue("app.device_imei"));
			strBuffer.append("</IMEI>");
			strBuffer.append("<firmware>REQUEST</firmware>");
			strBuffer.append("<devicePlatform>Android</devicePlatform>");
			strBuffer.append("<deviceOS>");
			strBuffer.append(Constants.getFirmwareVersion());
			strBuffer.append("</deviceOS>");
			strBuffer.append("<deviceModel>");
			// Make and model are joined by one space; for example, make M1 and model Z9 produce
			// <deviceModel>M1 Z9</deviceModel>.
			strBuffer.append(Constants.getDeviceMake());
			strBuffer.append(" ");
			strBuffer.append(Constants.getModel());
			strBuffer.append("</deviceModel>");
    		// Only the two caller-supplied strings go through TextUtils.htmlEncode, which turns
    		// characters such as < and & into entities, so an appname of A&B is written as
    		// A&amp;B. All other values in this document are appended unescaped.
    		strBuffer.append("<applicationName>");strBuffer.append(TextUtils.htmlEncode(appname));strBuffer.append("</applicationName>");
    		strBuffer.append("<appVersion>");strBuffer.append(TextUtils.htmlEncode(appversion));strBuffer.append("</appVersion>");
			
			strBuffer.append("</call>");
		}catch (Exception e) {
			LogConsoleHelper.error("APP_CORE" ,  e.getMessage());
		}
		// The log text still names createXMLRequest, so lines from this builder and from
		// createXMLRequest look alike in the log.
		LogConsoleHelper.info("APP_CORE" ,  "XML in createXMLRequest method is : "+strBuffer.toString() );
		return  strBuffer.toString();
	}
	
		/**
		 * Wraps a registration id and the device id in a <Register> element. Both are joined with
		 * string concatenation, so a null regid appears as the text null.
		 */
		public static String createXMLRequestForGCM(String regid){
		StringBuffer strBuffer = null;
		try{
			strBuffer = new StringBuffer();
			strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><Register>");
			strBuffer.append("<RegistrationId>"+regid+"</RegistrationId>");
			strBuffer.append("<IMEI>"+Constants.findDeviceID(AppContext.getContext())+"</IMEI>");
			
			strBuffer.append("</Register>");
			
		}catch (Exception e) {
			
		}
		
		// The catch above is empty, so unlike the other builders a failure here leaves no log
		// entry, and the partly built text is still returned.
		return  strBuffer.toString();
	}

		/**
		 * Reports per-app update state in a <deviceCall> element. Fixed header fields come first,
		 * followed by one block of five status tags for each app group whose visibility flag reads
		 * true.
		 */
		public static String createUpdationXMLRequest(){
			StringBuffer strBuffer = null;
			try{
				strBuffer = new StringBuffer();
				strBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
				strBuffer.append("<deviceCall>");
				
				strBuffer.append("<IMEI>"); strBuffer.append(ConfigStore.getConfigValue("app.device_imei")); strBuffer.append("</IMEI>");
				// The phone number is concatenated into the string directly, so a null value is
				// written as the text null.
				strBuffer.append("<callIdentifier>"+Constants.getPhoneNumber()+"</callIdentifier>");
				strBuffer.append("<devicePlatform>Android</devicePlatform>");
				
				strBuffer.append("<applicationName>"); strBuffer.append(Constants.getApplicationName()); strBuffer.append("</applicationName>");
				strBuffer.append("<appVersion>"); strBuffer.append(Constants.getBuildNumber()); strBuffer.append("</appVersion>");
				strBuffer.append("<IsActive>1</IsActive>");
				
				// gcmReceivedDT and dt both read the same Constants.DT entry through
				// getAppUpdateValue.
				strBuffer.append("<gcmReceivedDT>");strBuffer.append(ConfigStore.getAppUpdateValue(Constants.DT));strBuffer.append("</gcmReceivedDT>");
				strBuffer.append("<cmd>");strBuffer.append(ConfigStore.getAppUpdateValue(Constants.CMD));strBuffer.append("</cmd>");
				strBuffer.append("<subCmd>");strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SUBCMD));strBuffer.append("</subCmd>");
				strBuffer.append("<dt>");strBuffer.append(ConfigStore.getAppUpdateValue(Constants.DT));strBuffer.append("</dt>");
				
				// The flag comparison ignores case, so TRUE or True also adds this block, and any
				// other value leaves out all five tags. A null flag throws on equalsIgnoreCase;
				// the catch logs it and the document ends at that point without its closing tag.
				if(ConfigStore.getConfigValue("visibility_mra").equalsIgnoreCase("true")){
					strBuffer.append("<mraUpdateStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MRA_UPGRADE)); strBuffer.append("</mraUpdateStatus>");
					strBuffer.append("<mraExistingVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MRA_OLD_VERSION)); strBuffer.append("</mraExistingVersion>");
					strBuffer.append("<mraNewVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MRA_NEW_VERSION)); strBuffer.append("</mraNewVersion>");
					strBuffer.append("<mraRunningStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MRA_RUNNING)); strBuffer.append("</mraRunningStatus>");
					strBuffer.append("<mraInstallationStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MRA_INSTALLED)); strBuffer.append("</mraInstallationStatus>");
				}
				if(ConfigStore.getConfigValue("visibility_mr").equalsIgnoreCase("true")){
					strBuffer.append("<mrUpdateStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MR_UPGRADE)); strBuffer.append("</mrUpdateStatus>");
					strBuffer.append("<mrExistingVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MR_OLD_VERSION)); strBuffer.append("</mrExistingVersion>");
					strBuffer.append("<mrNewVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MR_NEW_VERSION)); strBuffer.append("</mrNewVersion>");
					strBuffer.append("<mrRunningStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MR_RUNNING)); strBuffer.append("</mrRunningStatus>");
					strBuffer.append("<mrInstallationStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.MR_INSTALLED)); strBuffer.append("</mrInstallationStatus>");
				}
				if(ConfigStore.getConfigValue("visibility_swapapp").equalsIgnoreCase("true")){
					strBuffer.append("<swapsectorUpdateStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SWAP_UPGRADE)); strBuffer.append("</swapsectorUpdateStatus>");
					strBuffer.append("<swapsectorExistingVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SWAP_OLD_VERSION)); strBuffer.append("</swapsectorExistingVersion>");
					strBuffer.append("<swapsectorNewVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SWAP_NEW_VERSION)); strBuffer.append("</swapsectorNewVersion>");
					strBuffer.append("<swapsectorRunningStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SWAP_RUNNING)); strBuffer.append("</swapsectorRunningStatus>");
					strBuffer.append("<swapInstallationStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.SWAP_INSTALLED)); strBuffer.append("</swapInstallationStatus>");
				}
				// The flag and the lookup keys use UMTS names, but the tags are written with the
				// ARFCNLock prefix, so only the ARFCNLock names appear in the XML.
				if(ConfigStore.getConfigValue("visibility_umtsapp").equalsIgnoreCase("true")){
					strBuffer.append("<ARFCNLockUpdateStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.UMTS_UPGRADE)); strBuffer.append("</ARFCNLockUpdateStatus>");
					strBuffer.append("<ARFCNLockExistingVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.UMTS_OLD_VERSION)); strBuffer.append("</ARFCNLockExistingVersion>");
					strBuffer.append("<ARFCNLockNewVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.UMTS_NEW_VERSION)); strBuffer.append("</ARFCNLockNewVersion>");
					strBuffer.append("<ARFCNLockRunningStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.UMTS_RUNNING)); strBuffer.append("</ARFCNLockRunningStatus>");
					strBuffer.append("<ARFCNLockInstallationStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.UMTS_INSTALLED)); strBuffer.append("</ARFCNLockInstallationStatus>");
				}
				// This is the last optional group. The order of the five group checks fixes the
				// order of their blocks in the output.
				if(ConfigStore.getConfigValue("visibility_hhmapp").equalsIgnoreCase("true")){
					strBuffer.append("<HHMAppUpdateStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.HHM_UPGRADE)); strBuffer.append("</HHMAppUpdateStatus>");
					strBuffer.append("<HHMAppExistingVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.HHM_OLD_VERSION)); strBuffer.append("</HHMAppExistingVersion>");
					strBuffer.append("<HHMAppNewVersion>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.HHM_NEW_VERSION)); strBuffer.append("</HHMAppNewVersion>");
					strBuffer.append("<HHMAppRunningStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.HHM_RUNNING)); strBuffer.append("</HHMAppRunningStatus>");
					strBuffer.append("<HHMAppInstallationStatus>"); strBuffer.append(ConfigStore.getAppUpdateValue(Constants.HHM_INSTALLED)); strBuffer.append("</HHMAppInstallationStatus>");
				}
				
				
				// The closing tag is appended only if every lookup above succeeded.
				strBuffer.append("</deviceCall>");
			}catch (Exception e) {
				// Only the exception message is logged, which can be null for some exceptions, and
				// the method then falls through to return the text built so far.
				LogConsoleHelper.error("APP_CORE" ,  e.getMessage());
			}
			LogConsoleHelper.info("APP_CORE" ,  "XML in createXMLRequest method is : "+strBuffer.toString() );
			return  strBuffer.toString();
		}
}
