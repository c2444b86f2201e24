package com.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.normedex.android.appinstaller.ericsson.Constants;
import com.normedex.android.debuglogger.DebugLog;
import com.normedex.android.utils.AppContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides details about the current cellular and data network
 */
public class NetworkDetailsProvider {
    /**
     * Tag prefixed to the message logged when the LTE signal parsing in getLTESignalParams fails.
     */
    private static final String FILE_NAME = "NetworkDetailManagerImpl";
    /**
     * Single shared instance, created lazily by getInstance().
     */
    private static NetworkDetailsProvider ref;
    private Context appStartContext;
    /**
     * Home SIM operator codes, cached after the first successful read. They stay null until a SIM
     * operator string long enough to split is seen, so later calls retry.
     */
    private static String baseMcc = null;
    private static String baseMNC = null;

    /**
     * NEIGHBORING_CELL_OBJECT is declared further down, but instance field initializers run before
     * the constructor body, so it is already set here. A failed class lookup is only logged and
     * leaves both reflective fields null.
     */
    private NetworkDetailsProvider() {
        appStartContext = AppContext.getContext();

        try {
            neignboringClass = Class.forName(NEIGHBORING_CELL_OBJECT);
            neignboringObj = neignboringClass.newInstance();
        } catch (Exception e) {
            DebugLog.LOGE(e.getMessage().toString());
        }

    }

    /**
     * This method will return NetworkDetailsProvider instance
     *
     * @return NetworkDetailsProvider instance
     * @category To initialized the instance
     */
    public static NetworkDetailsProvider getInstance() {
        // If construction throws, ref stays null and the next call tries again.
        try {
            if (ref == null) {
                ref = new NetworkDetailsProvider();
            }
        } catch (Exception e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return ref;
    }

    /**
     * The first three characters of the SIM operator are the country code. For example, "310260"
     * gives "310". A value cached once is returned for the rest of the process.
     */
    public static String getBaseMCC() {
        try {
            if (baseMcc != null) return baseMcc;
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            String networkCode = tm.getSimOperator();
            // A string with fewer than three characters leaves baseMcc null, so it is neither
            // cached nor returned.
            if (networkCode != null && networkCode.length() > 2) {
                baseMcc = networkCode.substring(0, 3);
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return baseMcc;
    }

    /**
     * Everything after the first three characters of the SIM operator is the network code. For
     * example, "310260" gives "260", and "23415" gives "15".
     */
    public static String getBaseMNC() {
        try {
            if (baseMNC != null) return baseMNC;
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);

            String networkCode = tm.getSimOperator();

            // A string of exactly three characters has no network code part, so baseMNC stays
            // null.
            if (networkCode != null && networkCode.length() > 3) {
                baseMNC = networkCode.substring(3);
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return baseMNC;
    }

    /**
     * Holds the last location read. If the telephony service is missing or the read throws, the
     * previous value is returned again.
     */
    CellLocation cellLocation = null;

    /**
     * This method will return CellLocation of current
     *
     * @return CellLocation of current
     * @category To known the CellLocation
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public CellLocation getCellLocation() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                cellLocation = tm.getCellLocation();
                // Asks the platform for a fresh fix after the current value has been read, so the
                // returned location comes from before this request.
                CellLocation.requestLocationUpdate();
            }

        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return cellLocation;
    }

    /**
     * This method will return CDMA Base station ID of current
     *
     * @return CDMA Base station ID of current
     * @category To get CDMA Base station ID
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public String getBaseStationId() {
        // Returns null on GSM, when there is no location, or when the read fails. Only a
        // CdmaCellLocation carries these values, and the same holds for the next four getters.
        String val = null;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof CdmaCellLocation) {
                CdmaCellLocation celLoc = (CdmaCellLocation) celLocn;
                val = String.valueOf(celLoc.getBaseStationId());
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return Latitude of base station of current
     *
     * @return Latitude of base station
     * @category To get Latitude of base station
     * @see #getBaseStationId()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public String getBaseStationLatitude() {
        String val = null;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof CdmaCellLocation) {
                CdmaCellLocation celLoc = (CdmaCellLocation) celLocn;
                val = String.valueOf(celLoc.getBaseStationLatitude());
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return Longitude of Base Station of Current
     *
     * @return Longitude of Base Station
     * @category To get Longitude of Base Station
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public String getBaseStationLongitude() {
        String val = null;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof CdmaCellLocation) {
                CdmaCellLocation celLoc = (CdmaCellLocation) celLocn;
                val = String.valueOf(celLoc.getBaseStationLongitude());
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return NetworkID of current
     *
     * @return NetworkID of current
     * @category To get NetworkID
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public String getNetworkId() {
        String val = null;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof CdmaCellLocation) {
                CdmaCellLocation celLoc = (CdmaCellLocation) celLocn;
                val = String.valueOf(celLoc.getNetworkId());
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return SystemID of current
     *
     * @return SystemId of current
     * @category To get CDMA SystemId
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */
    public String getSystemId() {
        String val = null;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof CdmaCellLocation) {
                CdmaCellLocation celLoc = (CdmaCellLocation) celLocn;
                val = String.valueOf(celLoc.getSystemId());
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return the operator (MCC+MNC) of the current network
     *
     * @return network operator of current
     * @category To get network operator
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getCellID()
     * @see #getMCC
     * @see #getMNC
     */

    public String getBaseNetworkOperator() {
        // Unlike the getters above, a missing context or service is not caught here; only a
        // failure inside getNetworkOperator is logged.
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        String tmp = null;
        if (tm != null) {
            try {
                tmp = tm.getNetworkOperator();
            } catch (Throwable e) {
                DebugLog.LOGE(e.getMessage().toString());
            }
        }
        return tmp;
    }

    /**
     * This method will return CellID of current
     *
     * @return CellId
     * @category To known the availability of CellID
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getMCC
     * @see #getMNC
     */

    public int getCellID() {
        int cellID = -1;
        try {
            CellLocation celLocn = getCellLocation();
            if (celLocn instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) celLocn;
                cellID = gsmCellLocation.getCid();
                // 0xffff (65535) is treated as "no cell id" and reported as -1, the same value
                // returned for non-GSM or failed reads.
                if (cellID == 0xffff) {
                    cellID = -1;
                }
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return cellID;
    }

    /**
     * Returns -1 when the operator string is null, shorter than three characters, or does not
     * parse. The first three characters are parsed as a decimal number.
     */
    public int getMCC() {
        int mcc = -1;
        try {
            String tmp = getBaseNetworkOperator();
            if (tmp != null && tmp.length() > 2) {
                mcc = Integer.parseInt(tmp.substring(0, 3));
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return mcc;
    }

    /**
     * This method will return MNC of current network
     *
     * @return MNC of current network
     * @category To get MNC
     * @see #getBaseStationId()
     * @see #getBaseStationLatitude()
     * @see #getBaseStationLongitude()
     * @see #getNetworkId()
     * @see #getSystemId()
     * @see #getBaseNetworkOperator()
     * @see #getCellID()
     * @see #getMCC
     */
    public int getMNC() {
        int mnc = -1;
        try {
            String tmp = getBaseNetworkOperator();
            // A three-character operator gives an empty substring, which makes parseInt throw, so
            // the result stays -1.
            if (tmp != null && tmp.length() > 2) {
                mnc = (Integer.parseInt(tmp.substring(3)));
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return mnc;
    }

    /**
     * This method will return RSSI of Neighbor Cell
     *
     * @return RSSI of Neighbor Cell
     * @category To get RSSI of Neighbor Cell
     * @see #getNeighborCellId()
     * @see #getNeighborNetworkType()
     * @see #getNeighborLAC()
     * @see #getNeighborPSC()
     */
    public int getNeighborRSSI() {
        // Only the first neighbour in the list is read. An empty or null list gives 0 here, while
        // the other neighbour getters give -1 or null.
        int val = 0;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            List<NeighboringCellInfo> neigCellInfo = tm.getNeighboringCellInfo();
            if (neigCellInfo != null && neigCellInfo.size() > 0) {

                NeighboringCellInfo celLoc = neigCellInfo.get(0);
                if (celLoc != null) {
                    val = celLoc.getRssi();
                }
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return NetworkType of Neighbor Cell
     *
     * @return NetworkType of Neighbor Cell
     * @category To get NetworkType of Neighbor Cell
     * @see #getNeighborRSSI()
     * @see #getNeighborCellId()
     * @see #getNeighborLAC()
     * @see #getNeighborPSC()
     */
    public String getNeighborNetworkType() {
        String val = null;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            List<NeighboringCellInfo> neigCellInfo = tm.getNeighboringCellInfo();
            if (neigCellInfo != null && neigCellInfo.size() > 0) {
                Object[] obj = new Object[0];
                NeighboringCellInfo celLoc = neigCellInfo.get(0);
                // getNetworkType, getLac and getPsc are looked up by reflection, so a platform
                // without them falls into the catch and returns the default.
                Method mtd = Class.forName("android.telephony.NeighboringCellInfo").getMethod("getNetworkType");
                if (mtd != null) {
                    val = mtd.invoke(celLoc, obj).toString();
                }
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * This method will return CellID of Neighbor Cell
     *
     * @return CellID of Neighbor Cell
     * @category To get CellID of Neighbor Cell
     * @see #getNeighborRSSI()
     * @see #getNeighborNetworkType()
     * @see #getNeighborLAC()
     * @see #getNeighborPSC()
     */
    public int getNeighborCellId() {
        int cellId = -1;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            List<NeighboringCellInfo> neigCellInfo = tm.getNeighboringCellInfo();
            if (neigCellInfo != null && neigCellInfo.size() > 0) {
                NeighboringCellInfo celLoc = neigCellInfo.get(0);
                if (celLoc != null) {
                    cellId = celLoc.getCid();
                }
            }
        } catch (Throwable e) {
        }
        return cellId;
    }


    /**
     * This method will return LAC of Neighbor Cell
     *
     * @return LAC of Neighbor Cell
     * @category To get LAC of Neighbor Cell
     * @see #getNeighborCellId()
     * @see #getNeighborNetworkType()
     * @see #getNeighborRSSI()
     * @see #getNeighborPSC()
     */
    public int getNeighborLAC() {
        int lac = -1;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            List<NeighboringCellInfo> neigCellInfo = tm.getNeighboringCellInfo();
            if (neigCellInfo != null && neigCellInfo.size() > 0) {
                Object[] obj = new Object[0];
                NeighboringCellInfo celLoc = neigCellInfo.get(0);
                Method mtd = Class.forName("android.telephony.NeighboringCellInfo").getMethod("getLac");
                if (mtd != null) {
                    // The reflective result is boxed, so it is turned back into an int through its
                    // string form.
                    lac = Integer.parseInt(mtd.invoke(celLoc, obj).toString());
                }
            }
        } catch (Throwable e) {
        }
        return lac;
    }

    /**
     * This method will return PSC of Neighbor Cell
     *
     * @return PSC of Neighbor Cell
     * @category To get PSC of Neighbor Cell
     * @see #getNeighborCellId()
     * @see #getNeighborNetworkType()
     * @see #getNeighborRSSI()
     * @see #getNeighborLAC()
     */
    public int getNeighborPSC() {
        int psc = -1;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            List<NeighboringCellInfo> neigCellInfo = tm.getNeighboringCellInfo();
            if (neigCellInfo != null && neigCellInfo.size() > 0) {
                Object[] obj = new Object[0];
                NeighboringCellInfo celLoc = neigCellInfo.get(0);
                Method mtd = Class.forName("android.telephony.NeighboringCellInfo").getMethod("getPsc");
                if (mtd != null) {
                    psc = Integer.parseInt(mtd.invoke(celLoc, obj).toString());
                }
            }
        } catch (Throwable e) {
        }
        return psc;
    }

    /**
     * This method will known to countries
     *
     * @return Interantional Roaming
     * @category To known
     * @see #isNationalRoaming()
     * @see #isNetworkRoaming()
     */
    public boolean isInterNationalRoaming() {
        // Only GSM phones can be reported as roaming; other phone types return false. On GSM the
        // default is true, and it stays true when the network operator is shorter than three
        // characters or the home MCC is unknown.
        boolean isRoaming = false;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            int phoneType = tm.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                isRoaming = true;
                String m_strNetworkCode = tm.getNetworkOperator();
                if (m_strNetworkCode != null && m_strNetworkCode.length() > 2) {
                    String mcc = getBaseMCC();
                    if (mcc != null) {
                        // Roaming here means the serving network's country code differs from the
                        // SIM's. For example, SIM "310", network "23415" gives true.
                        if (mcc.equals(m_strNetworkCode.substring(0, 3))) {
                            isRoaming = false;
                        } else {
                            isRoaming = true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return isRoaming;
    }

    /**
     * This method will known to same operator in another location
     *
     * @return NationalRoaming
     * @category To known
     * @see #isInterNationalRoaming()
     * @see #isNetworkRoaming()
     */
    public boolean isNationalRoaming() {
        // True only when the country code matches and the network code differs. For example, SIM
        // "310260" on network "310410" gives true. As above, a GSM phone with too short an
        // operator string or unknown home codes reports true.
        boolean isRoaming = false;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.TELEPHONY_SERVICE);
            int phoneType = tm.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                isRoaming = true;
                String m_strNetworkCode = tm.getNetworkOperator();
                if (m_strNetworkCode != null && m_strNetworkCode.length() > 3) {
                    String mcc = getBaseMCC();
                    String mnc = getBaseMNC();
                    if (mcc != null && mnc != null) {
                        // substring(3) is safe here because the length check above requires more
                        // than three characters.
                        if (mcc.equals(m_strNetworkCode.substring(0, 3))
                                && !mnc.equals(m_strNetworkCode.substring(3))) {
                            isRoaming = true;
                        } else {
                            isRoaming = false;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return isRoaming;
    }

    /**
     * This method will known to country,operator same using the phone or not
     *
     * @return NetworkRoaming
     * @category Provide whether InternationalRoaming or NationalRoaming
     * @see #isInterNationalRoaming()
     * @see #isNationalRoaming()
     */
    public boolean isNetworkRoaming() {
        // National roaming is checked first. The international check runs only when that returns
        // false.
        return isNationalRoaming() || isInterNationalRoaming();
    }

    /**
     * This method will getRxLevel
     *
     * @return getRxLevel
     * @category To get RxLevel
     */
    public int getRxLevel(int rssi) {
        int rxlev = 0;
        if (rssi > -48) {
            rxlev = 63;
        } else if (rssi < -110) {
            rxlev = 0;
        } else {
            rxlev = rssi + 111;
        }
        return rxlev;
    }

    /**
     * Get Network of Current
     *
     * @return isNetworkConnected of current
     * @category To Network Connection of current
     */
    public boolean isNetworkConnected() {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext
                    .getContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null, and this is reported as
            // not connected.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                isConnected = true;
            }
        } catch (Throwable e) {
            DebugLog.LOGE(e.getMessage().toString());
        }
        return isConnected;
    }

    private Class neignboringClass = null;
    private Object neignboringObj = null;
    public final String NEIGHBORING_CELL_OBJECT = "android.telephony.NeighboringCellInfo";
    /**
     * Matches one QC-RIL signal strength line from the radio log. Groups 14, 15 and 16 are
     * lte_rssi, lte_rsrp and lte_rsrq. Changing or inserting groups before them shifts these
     * indexes.
     */
    private static final Pattern LTEThunderboltPattern = Pattern.compile(
            "([0-9]*)-([0-9]*)\\s([0-9]*):([0-9]*):([0-9]*).([0-9]*)\\sD/QC-RIL[\\s]+\\([\\s]+[0-9]+\\):\\sSignal strength:" +
                    "\\sgwl_rssi:(\\s[0-9]*),\\sgw_bit_error:(\\s.*),\\scdma_dbm:(\\s[0-9]*),\\scdma_ecio:(\\s[0-9]*)," +
                    "\\shdr_dbm:(\\s.*),\\shdr_ecio:(\\s.*),\\shdr_sinr:(\\s.*),\\slte_rssi(\\s[0-9]*),\\slte_rsrp(\\s.*),\\slte_rsrq(\\s[0-9]*)"
    );

    /**
     * Returns an empty map on any other device or when no line matches. Otherwise it holds only
     * the keys that were found.
     */
    public static HashMap<String, String> getLTESignalParams() {
        HashMap<String, String> hashMap = new HashMap();
        String lterssi = null;
        String ltersrp = null;
        String ltersrq = null;
        try {

            // Log scraping is done only for this one model and make pair; all other devices skip
            // it.
            if ("ADR6400L".equalsIgnoreCase(Constants.getModel())
                    && "verizon_wwe".equalsIgnoreCase(Constants.getDeviceMake())) {
                // -d dumps the buffer and exits, so the read loop ends at end of stream instead of
                // blocking. The radio buffer is filtered down to QC-RIL debug lines.
                Process process = Runtime.getRuntime().exec("logcat -d -v time -b radio QC-RIL:D *:S");
                InputStreamReader reader = new InputStreamReader(process.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader, 10240);

                String line = bufferedReader.readLine();
                while (line != null) {
                    Matcher mt = LTEThunderboltPattern.matcher(line);
                    // Every matching line overwrites the earlier values, so the last, most recent
                    // reading in the dump wins.
                    if (mt.matches()) {
                        lterssi = mt.group(14).trim();
                        ltersrp = mt.group(15).trim();
                        ltersrq = mt.group(16).trim();
                    }

                    line = bufferedReader.readLine();
                }
                // The reader is closed only on the normal path; if an exception is thrown, it goes
                // straight to the catch.
                bufferedReader.close();

                if (null != lterssi) {
                    hashMap.put("lte_rssi", lterssi);
                }
                if (null != ltersrp) {
                    hashMap.put("lte_rsrp", ltersrp);
                }
                if (null != ltersrq) {
                    hashMap.put("lte_rsrq", ltersrq);
                }

            }

        } catch (Throwable t) {
            DebugLog.LOGE(FILE_NAME + t.getMessage());
        }

        return hashMap;
    }

    public final String TELEPHONY_OBJECT = "android.telephony.TelephonyManager";

    /**
     * Translates the platform network type into this program's numeric codes as strings. Unlisted
     * and unknown types both give "0". The result is null only if reading the type throws.
     */
    public String getNetworkType() {
        // The service lookup sits outside the try, so a failure there propagates to the caller.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext
                .getContext()
                .getSystemService(
                        Context.TELEPHONY_SERVICE);
        int currentNetwork = 0;
        String mNetworkNameValue = null;
        try {
            /*
             * To get the type of telephone network the device is connect to
             */
            currentNetwork = telephonyManager.getNetworkType();
            switch (currentNetwork) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    mNetworkNameValue = Constants.UNKNOWN;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    mNetworkNameValue = Constants.GPRS;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    mNetworkNameValue = Constants.EDGE;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    mNetworkNameValue = Constants.UMTS;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    mNetworkNameValue = Constants.CDMA;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    mNetworkNameValue = Constants.EVDO_0;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    mNetworkNameValue = Constants.EVDO_A;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    mNetworkNameValue = Constants.RTT;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    mNetworkNameValue = Constants.HSDPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    mNetworkNameValue = Constants.HSUPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    mNetworkNameValue = Constants.HSPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mNetworkNameValue = Constants.IDEN;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mNetworkNameValue = Constants.EVDO_B;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    mNetworkNameValue = Constants.LTE;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    mNetworkNameValue = Constants.EHRPD;
                    break;
                default:
                    mNetworkNameValue = Constants.UNKNOWN;
                    break;
            }
        } catch (Exception e) {
            DebugLog.LOGE(e.getMessage());
        }
        return mNetworkNameValue;
    }

    public static String getDataNetworkSelected() {
        String dataNetworkSelected = null;
        try {
            ConnectivityManager connec = (ConnectivityManager) AppContext
                    .getContext()
                    .getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
            // With no active network, activeNetwork is null. The exception this throws is caught
            // below, and the method returns "NOT_FOUND".
            int value = activeNetwork.getType();
            // Wi-Fi is handled with an early return before the switch.
            if (value == ConnectivityManager.TYPE_WIFI) {
                dataNetworkSelected = "WIFI";
                return dataNetworkSelected;
            }
            switch (value) {

                case ConnectivityManager.TYPE_MOBILE:
                    dataNetworkSelected = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    dataNetworkSelected = "MOBILE_DUN";
                    break;
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    dataNetworkSelected = "MOBILE_HIPRI";
                    break;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                    dataNetworkSelected = "MOBILE_MMS";
                    break;
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    dataNetworkSelected = "MOBILE_SUPL";
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    dataNetworkSelected = "WiMAX";
                    break;
                default:
                    // Types not listed above fall back to the platform's own type name.
                    dataNetworkSelected = activeNetwork.getTypeName();
                    break;

            }
        } catch (Exception e) {
            dataNetworkSelected = "NOT_FOUND";
            DebugLog.LOGE(String.valueOf(e.getMessage()));

        }
        return dataNetworkSelected;
    }
}
