/*
 * Loads key=value configuration text from an asset or from a received stream into the private
 * preference file "ConfigurationRecord", and offers string and int reads and writes over it, plus
 * a second file, "AppUpdationRecord", for app update records. parseConfig also rebuilds
 * Constants.applist from visibility keys set to true and copies the listapp.* entries into
 * Constants.defaultApps. loadDefaultConfig must run before readConfigFile, because it sets the
 * static context used to open assets. Both preference files are opened lazily from AppContext on
 * first use and then cached in static fields.
 */
package com.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.log.LogConsoleHelper;
import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.utils.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class ConfigStore {

	private static final String FILE_NAME = "ConfigStore.java";

	private static final String CONFIG_FILE_NAME = "config.txt";
	private static final String PREF_FILE_NAME = "ConfigurationRecord";
	private static final String UPDATE_PREF_FILE_NAME = "AppUpdationRecord";
	private static final String SERVER_EXCEPTION_RESPONSE = "COULD_NOT_GET_ANDROID_USER";
	private static final String SERVER_RES_NOT_REGISTERED = "not register";
	private static final String SERVER_NO_NEW_CONFIG_RESPONSE = "Sorry, no data is received by webservice/server.";
	/**
	 * Location code for readConfigFile; it is the only value the switch handles.
	 */
	private static final byte ASSETS = 0;
	private static Context context = null;
	/**
	 * Set by the first key=value line of a stream, after which server error text no longer stops
	 * parsing; cleared at the start of each parseConfig call.
	 */
	private static boolean isNewConfig = false;
	/**
	 * Cleared when server error text ends a parse and set back to true at the end of that same
	 * call, so it carries one call's outcome only.
	 */
	private static boolean sendNotification = true;
	private static SharedPreferences preference = null;
	private static SharedPreferences updatePreference = null;

	public static void loadDefaultConfig(Context cntxt) {
		try {
			context = cntxt;
			InputStream in = readConfigFile(ASSETS, CONFIG_FILE_NAME);
			parseConfig(in);
		} catch (Exception e) {
			DebugLog.LOGE("Exception in load config file" + e.toString());
		}
		
	}
	/* Parse the received Configuration file */
	public static void parseConfig(InputStream in) {
		// The list is replaced on each call, so visibility entries from an earlier parse never
		// pile up.
		Constants.applist = new ArrayList<String>();
		isNewConfig = false;
		
			if (in == null)
				DebugLog.LOGE("exception in parse config");
			else {
				try {
					// If AppContext has no context, preference stays null and preference.edit()
					// throws; the outer catch logs that and closes the stream.
					if (preference == null) {
						if(AppContext.getContext()!=null){
						preference = AppContext.getContext().getSharedPreferences(
								PREF_FILE_NAME, Context.MODE_PRIVATE);
					}
					}
					// One editor collects the whole stream and writes it in a single commit below.
					// Keys already stored but absent from this stream are kept.
					SharedPreferences.Editor editor = preference.edit();

					Scanner configScanner = new Scanner(in);
					String line;

					while (configScanner.hasNextLine()) {
						// A failure on one line is logged and the loop goes on with the next line.
						try{
							line = configScanner.nextLine().trim();
							// Blank lines and comment lines, which start with "#", are skipped.
							if (("").equals(line) || line.startsWith(Constants.CONFIG_COMMENT_DELIMETER)) {
								continue;
							}
							/* Check the request is success or not */
							if (isNewConfig
									|| (!(line.contains(SERVER_NO_NEW_CONFIG_RESPONSE)
											|| line.contains(SERVER_RES_NOT_REGISTERED) || line
												.contains(SERVER_EXCEPTION_RESPONSE)))) {
								if (line.contains("=")) {
									// split drops trailing empty strings, so "key=" gives one
									// element and stores an empty value. "a=b=c" gives three
									// elements and is not stored, but it still sets isNewConfig.
									String[] elements = line.split("=");
									if (elements != null) {
										isNewConfig = true;
										if (elements.length == 1) {
											editor.putString(elements[0].trim(), "");
										} else if (elements.length == 2) {
											editor.putString(elements[0].trim(),
													elements[1].trim());
											
											// Both checks use contains, so "visibility_mra" must
											// be tested before "visibility_mr", which is its
											// prefix. For example, "visibility_mra=true" adds only
											// the first package.
											if (elements[0].trim()
													.contains("visibility")
													&& elements[1].trim()
															.contains("true")) {
												if (elements[0].trim()
														.contains(
																"visibility_mra")) {
													Constants.applist.add("com.normedex.android.sta.launch");
												} else if (elements[0].trim()
														.contains("visibility_mr")) {
													Constants.applist.add("com.nillabs.android.mr");
												} else if (elements[0].trim()
														.contains("visibility_swapapp")) {
													Constants.applist.add("com.normedex.android.ssd");
												} else if (elements[0].trim()
														.contains(
																"visibility_umtsapp")) {
													Constants.applist.add("com.normedex.android.freqlock");
												} else if (elements[0].trim()
														.contains(
																"visibility_hhmapp")) {
													Constants.applist.add("com.normedex.android.handheld");
												}
											}
										}
									}
								}
							} else {
								sendNotification = false;
								break;
							}
						}catch(Throwable ex){
							DebugLog.LOGE(ex.getMessage());
						}
					}

					// The commit also runs after a break, writing whatever lines came before the
					// server text.
					editor.commit();

					in.close();
					// On success, every stored key is logged. The five listapp.* keys are matched
					// without regard to case and are read from the whole preference file, not just
					// from this stream.
					if (sendNotification) {
						if(preference!=null){
							Map<String, ?> prefsMap = preference.getAll();
							if(prefsMap!=null){
								Set<String> keys = prefsMap.keySet();
								for(String key:keys)
									{
									if(key.equalsIgnoreCase("listapp.mr") || key.equalsIgnoreCase("listapp.mra") 
										|| key.equalsIgnoreCase("listapp.swapapp") || key.equalsIgnoreCase("listapp.umtsapp")
										|| key.equalsIgnoreCase("listapp.hhmapp"))
										{
											Constants.defaultApps.put(key, prefsMap.get(key).toString());
										}
									DebugLog.LOGD("KEY:"+key +"VALUE:"+prefsMap.get(key));
									}
							}
						}
					} else {
						DebugLog.LOGE("Exception in parse config file.");
						sendNotification = true;
					}
				} catch (Throwable e) {
					DebugLog.LOGE(e.getMessage());
					// The stream may already be closed; an error on closing is ignored.
					try { in.close(); } catch (IOException ioe) { }
				}
			}
		}

	/**
	 * Returns "" for a null or empty key, for a missing key, or on any failure. The key is trimmed
	 * before lookup, but putConfigValue does not trim, so putConfigValue(" a ", "1") followed by
	 * getConfigValue(" a ") looks up "a" and returns "".
	 */
	public static String getConfigValue(final String key) {
		String value = "";
		if (!(key == null) && !("").equals(key)) {
			try {
				if (preference == null) {
					if(AppContext.getContext()!=null){
					preference = AppContext.getContext().getSharedPreferences(
							PREF_FILE_NAME, Context.MODE_PRIVATE);
					}
				}
				boolean isKey = preference.contains(key.trim());
				if (isKey) {
					value = preference.getString(key.trim(), value);
				}
			} catch (Exception e) {
				LogConsoleHelper.error("ACME_CORE", e.getMessage());
			}
		}
		return value;
	}
	
	// Updates a single config value.
	public static String putConfigValue(final String key, String value) {
		  try {
			   if (preference == null) {
				   	if(AppContext.getContext()!=null){
					    preference = AppContext.getContext().getSharedPreferences(
					      PREF_FILE_NAME, Context.MODE_PRIVATE);
				   	}
			   } 
			   SharedPreferences.Editor editor = preference.edit();
			   editor.putString(key,value);
			   editor.commit();
		  } catch (Exception e) {
			   LogConsoleHelper.error("ACME_CORE", e.getMessage());
		  } 
		  return value;
		 }

	/**
	 * Follows the same rules as getConfigValue, but reads the separate update preference file.
	 */
	public static String getAppUpdateValue(final String key) {
			String value = "";
			if (!(key == null) && !("").equals(key)) {
				try {
					if (updatePreference == null) {
						if(AppContext.getContext()!=null){
							updatePreference = AppContext.getContext().getSharedPreferences(UPDATE_PREF_FILE_NAME, Context.MODE_PRIVATE);
						}	
					}	
					boolean isKey = updatePreference.contains(key.trim());
					if (isKey) {
						value = updatePreference.getString(key.trim(), value);
					}
				} catch (Exception e) {
					LogConsoleHelper.error("ACME_CORE", e.getMessage());
				}
			}
			return value;
		}


	 /**
	  * Follows the same rules as putConfigValue, but writes to the update preference file.
	  */
	 public static String putAppUpdateValue(final String key, String value) {
		  try {
			   if (updatePreference == null) {
				   if(AppContext.getContext()!=null){
				    updatePreference = AppContext.getContext().getSharedPreferences(UPDATE_PREF_FILE_NAME, Context.MODE_PRIVATE);
				   }
		    }	 
			SharedPreferences.Editor editor = updatePreference.edit();
			editor.putString(key,value);
			editor.commit();
		} catch (Exception e){
			LogConsoleHelper.error("ACME_CORE", e.getMessage());
		}
		return value;
	}
	
	/**
	 * Returns -1 when the value is missing, empty or not an integer; for example, "12a" gives -1,
	 * the same result as a stored "-1".
	 */
	public static int getConfigIntValue(final String key) {
		int value = -1;
		try{
			String val =getConfigValue(key);
			if(!("").equals(val)){
				value = Integer.parseInt(val);
			}
		}catch(Exception ex){
			
		}
		return value;
		
	}

	/**
	 * Relies on the context set by loadDefaultConfig. Returns null on an IOException or an unknown
	 * location; parseConfig logs a null stream and does nothing else, and it closes the stream
	 * itself.
	 */
	private static InputStream readConfigFile(final byte location,
			final String fileName) {
		InputStream in = null;
		switch (location) {
		case ASSETS:
			try {
				in = context.getAssets().open(fileName);
			} catch (IOException e) {
				DebugLog.LOGE("Exception in read config file" + e.toString());
			}
			break;

		default:
			break;
		}
		return in;
	}
	/* Reset app update values */
	 public static void resetAppUpdateValues() {
		  putAppUpdateValue(Constants.DT, "-1");
		  putAppUpdateValue(Constants.CMD, "0");
		  putAppUpdateValue(Constants.SUBCMD, "0");
		  putAppUpdateValue(Constants.MR_NEW_VERSION, "0.0");
		  putAppUpdateValue(Constants.MRA_NEW_VERSION, "0.0");
		  putAppUpdateValue(Constants.SWAP_NEW_VERSION, "0.0");
		  putAppUpdateValue(Constants.UMTS_NEW_VERSION, "0.0");
		  putAppUpdateValue(Constants.HHM_NEW_VERSION, "0.0");
		  putAppUpdateValue(Constants.MR_OLD_VERSION, "0.0");
		  putAppUpdateValue(Constants.MRA_OLD_VERSION, "0.0");
		  putAppUpdateValue(Constants.SWAP_OLD_VERSION, "0.0");
		  putAppUpdateValue(Constants.UMTS_OLD_VERSION, "0.0");
		  putAppUpdateValue(Constants.HHM_OLD_VERSION, "0.0");
		  putAppUpdateValue(Constants.MR_RUNNING,"no");
		  putAppUpdateValue(Constants.MRA_RUNNING,"no");
		  putAppUpdateValue(Constants.SWAP_RUNNING,"no");
		  putAppUpdateValue(Constants.UMTS_RUNNING,"no");
		  putAppUpdateValue(Constants.HHM_RUNNING,"no");
		  
		  putAppUpdateValue(Constants.MR_UPGRADE,"failure");
		  putAppUpdateValue(Constants.MRA_UPGRADE,"failure");
		  putAppUpdateValue(Constants.UMTS_UPGRADE,"failure");
		  putAppUpdateValue(Constants.SWAP_UPGRADE,"failure");
		  putAppUpdateValue(Constants.HHM_UPGRADE,"failure");
		 }
}
