/*
 * Caches the latest cellular signal readings from broadcast intents and hands them back through
 * getters. onReceive reads the intent extras, converts them (ASU or GSM codes to dBm, bit error
 * codes to percentage ranges, CDMA Ec/Io scaled down by 10) and writes them into static fields of
 * Data. The getters read those same fields, so they return whatever the most recent broadcast
 * stored, or Data's initial values if none has arrived. One instance is shared through the lazily
 * created getInstance.
 */
package com.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.utils.AppContext;

/**
 * This class is a singleton class which gets the signal strength details like
 * GsmBitErrorRate, GsmSignalStrength etc.
 * 
 */

public class SignalStrengthChangeReceiver extends BroadcastReceiver {

	/**
	 * Single shared instance; the private constructor means getInstance is the only way to get
	 * one.
	 */
	private static SignalStrengthChangeReceiver ref = null;
	
	/**
	 * Default Constructor.
	 */
	private SignalStrengthChangeReceiver() {
		
	}

	/**
	 * To Get Instance of class if instance is already available instance is
	 * returned else new instance is created and returned.
	 * 
	 * @return the reference to Singleton object.
	 */
	public static SignalStrengthChangeReceiver getInstance() {

		// Created on first call only and reused afterwards; there is no locking around this check.
		if (ref == null) {
			ref = new SignalStrengthChangeReceiver();
		}
		return ref;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// If the intent has no extras, the bundle is null and the first getInt throws; the catch
		// below logs it and leaves Data untouched.
		try {

			Bundle bundleSignalStrengthParamters = intent.getExtras();
			

			// Any release string containing "1.6" takes this branch, and only the ASU value is
			// read.
			if (Build.VERSION.RELEASE.contains("1.6")) {

				Data.SIGNAL_STRENGTH_ASU = bundleSignalStrengthParamters.getInt("asu");
				// Converts ASU to dBm: for asu 10, 2*10-113 = -93. A missing "asu" key reads as 0,
				// giving -113.
				Data.SIGNAL_STRENGTH_dBm = (2 * Data.SIGNAL_STRENGTH_ASU) - 113;

			} else {
				// Get the phone type first
				final int phoneType = 
						((TelephonyManager)AppContext.getContext()
						.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
							
				// Phone types other than GSM and CDMA match no case, so no Data field is updated.
				switch (phoneType) {
				/* GSM */
				case TelephonyManager.PHONE_TYPE_GSM:
					{
						// Initialize all the Non GSM parameters here 
						Data.cdmaEcio = "-1";
						Data.evdo_dBm = "-1";
						Data.evdoEcio = "-1";
						Data.evdoSnr = "-1";
						
								
						// Codes 0 to 7 map to bit error percentage ranges, each twice as wide as
						// the one before. A missing key gives -1, which falls to "Undetectable".
						int tempGsmBitErrorRate = bundleSignalStrengthParamters.getInt("GsmBitErrorRate", -1);
						switch (tempGsmBitErrorRate) {
						
							case 0:
								Data.gsmBitErrorRate = "0-0.2";
								break;
							case 1:
								Data.gsmBitErrorRate = "0.2-0.4";
								break;
							case 2:
								Data.gsmBitErrorRate = "0.4-0.8";
								break;
							case 3:
								Data.gsmBitErrorRate = "0.8-1.6";
								break;
				
							case 4:
								Data.gsmBitErrorRate = "1.6-3.2";
								break;
				
							case 5:
								Data.gsmBitErrorRate = "3.2-6.4";
								break;
				
							case 6:
								Data.gsmBitErrorRate = "6.4-12.8";
								break;
				
							case 7:
								Data.gsmBitErrorRate = ">12.8";
								break;
				
							default:
								Data.gsmBitErrorRate = "Undetectable";
						}
						
						// Codes 0 to 31 follow -113 + 2*code dBm, the same rule as the ASU branch;
						// for example, 10 gives -93. Code 99, the -1 default for a missing key and
						// any other value all store 99.
						int sigStrength = bundleSignalStrengthParamters.getInt("GsmSignalStrength", -1);
						switch (sigStrength) {
							case 0:
								Data.gsmSignalStrength = -113;
								break;
							case 1:
								Data.gsmSignalStrength = -111;
								break;
							case 2:
								Data.gsmSignalStrength = -109;
								break;
							case 3:
								Data.gsmSignalStrength = -107;
								break;
							case 4:
								Data.gsmSignalStrength = -105;
								break;
							case 5:
								Data.gsmSignalStrength = -103;
								break;
							case 6:
								Data.gsmSignalStrength = -101;
								break;
							case 7:
								Data.gsmSignalStrength = -99;
								break;
							case 8:
								Data.gsmSignalStrength = -97;
								break;
							case 9:
								Data.gsmSignalStrength = -95;
								break;
							case 10:
								Data.gsmSignalStrength = -93;
								break;
							case 11:
								Data.gsmSignalStrength = -91;
								break;
							case 12:
								Data.gsmSignalStrength = -89;
								break;
							case 13:
								Data.gsmSignalStrength = -87;
								break;
							case 14:
								Data.gsmSignalStrength = -85;
								break;
							case 15:
								Data.gsmSignalStrength = -83;
								break;
							case 16:
								Data.gsmSignalStrength = -81;
								break;
							case 17:
								Data.gsmSignalStrength = -79;
								break;
							case 18:
								Data.gsmSignalStrength = -77;
								break;
							case 19:
								Data.gsmSignalStrength = -75;
								break;
							case 20:
								Data.gsmSignalStrength = -73;
								break;
							case 21:
								Data.gsmSignalStrength = -71;
								break;
							case 22:
								Data.gsmSignalStrength = -69;
								break;
							case 23:
								Data.gsmSignalStrength = -67;
								break;
							case 24:
								Data.gsmSignalStrength = -65;
								break;
							case 25:
								Data.gsmSignalStrength = -63;
								break;
							case 26:
								Data.gsmSignalStrength = -61;
								break;
							case 27:
								Data.gsmSignalStrength = -59;
								break;
							case 28:
								Data.gsmSignalStrength = -57;
								break;
							case 29:
								Data.gsmSignalStrength = -55;
								break;
							case 30:
								Data.gsmSignalStrength = -53;
								break;
							case 31:
								Data.gsmSignalStrength = -51;
								break;
							case 99:
								Data.gsmSignalStrength = 99;
								break;
							default:
								Data.gsmSignalStrength = 99;
								break;
						}
					} break;
				
				/* CDMA */
				case TelephonyManager.PHONE_TYPE_CDMA:
					{
						// Initialize all the Non CDMA parameters here
						Data.gsmBitErrorRate = "UnAvailable";
						
						// Missing keys read as -1 and are stored as the string "-1".
						Data.evdoSnr = String.valueOf(bundleSignalStrengthParamters.getInt("EvdoSnr", -1));
						
						Data.cdma_dBm = bundleSignalStrengthParamters.getInt("CdmaDbm", -1);
						// Integer division truncates toward zero: -75 becomes "-7", and a missing
						// key gives -1/10 = 0, stored as "0".
						Data.cdmaEcio = String.valueOf(bundleSignalStrengthParamters.getInt("CdmaEcio", -1) / 10);
						Data.evdo_dBm = String.valueOf(bundleSignalStrengthParamters.getInt("EvdoDbm", -1));
						Data.evdoEcio = String.valueOf(bundleSignalStrengthParamters.getInt("EvdoEcio", -1)); 
						
					} break;
				}
				
			}
		} catch (Throwable ex) {
		   // Only the message is logged, and getMessage may be null.
		   DebugLog.LOGE(ex.getMessage());
		}
	}

	
	/**
	 * Get RSSI values in dBm.
	 * 
	 * @return RSSI value in dBm
	 * @throws Exception
	 */
	public int getRSSI() throws Exception {
		
		try {
			int RSSI = 0;
			
		// Picks the cached value with the same release and phone type test as onReceive; other
		// phone types leave RSSI at 0.
		if (Build.VERSION.RELEASE.contains("1.6")) {

			RSSI =	Data.SIGNAL_STRENGTH_dBm;			

		} else {
			// Get the phone type first
			final int phoneType = 
					((TelephonyManager)AppContext.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
						
			switch (phoneType) {
			/* GSM */
			case TelephonyManager.PHONE_TYPE_GSM:
				{
					RSSI = Data.gsmSignalStrength;
				} break;
			
			/* CDMA */
			case TelephonyManager.PHONE_TYPE_CDMA:
				{
					RSSI = Data.cdma_dBm;
				} break;
							
			}
			
		}
		
		return RSSI;
		
		} catch (Exception ex) {
			// Rethrows the exception unchanged.
			throw (ex);
		}
		
	}
	
	
		/**
		 * Get RSSI values in dBm.
		 * 
		 * @return Signal strength in dBm
		 */
		public int getRxLevel() {
			
			// Returns the value written by the "1.6" branch of onReceive, whatever the release or
			// phone type.
			return Data.SIGNAL_STRENGTH_dBm;
			
		}
		
	
	
	/**
	 * Gets the cdmaEcio value.
	 * 
	 * @return value of cdmaEcio.
	 */
	public String getCdmaEcio() {

		// On GSM phones this is "-1", because onReceive overwrites it there.
		return Data.cdmaEcio;

	}
	
	
	
	/**
	 * Gets the GSMBitErrorRate value.
	 * 
	 * @return value of GSMBitErrorRate
	 */
	public String getGSMBitErrorRate() {
		// On CDMA phones this is "UnAvailable"; on GSM it is a range string or "Undetectable".
		return Data.gsmBitErrorRate;
	}

}
