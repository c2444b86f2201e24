/*
 * Process-wide static holders for signal readings, in dBm, ASU, GSM, CDMA and EVDO figures, that
 * other code reads and writes directly. There are also three key names for LTE values. Numbers
 * start at 0 and strings start as null.
 */
package com.core.util;

public class Data {
	
	public static int SIGNAL_STRENGTH_dBm = 0;
	public static int SIGNAL_STRENGTH_ASU = 0;

	public static int gsmSignalStrength = 0;
	public static String gsmBitErrorRate = null;

	public static String evdoEcio = null;
	public static String evdoSnr = null;

	public static int cdma_dBm = 0;
	public static String cdmaEcio = null;

	public static String evdo_dBm = null;
	
	public static final String LTE_RSRP = "lte_rsrp";
	public static final String LTE_RSRQ = "lte_rsrq";
	public static final String LTE_RSSI = "lte_rssi";
}
