package com.core.util;

import android.os.Environment;

import com.core.log.LogConsoleHelper;
import com.normedex.android.appinstaller.ericsson.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class Util {
	private static final String FILE_NAME = "Util";

	/**
	 * A 15-character input gets a dot after indices 5, 7 and 13, so "123456789012345" becomes
	 * "123456.78.901234.5". Input of any other length is returned unchanged.
	 */
	public static String formatIMEINumber(String originalImei) {
		String newIMEI = "";
		if (originalImei.length() == 15) {
			for (int i = 0; i < originalImei.length(); i++) {
				if (i == 5) {
					newIMEI += originalImei.charAt(i);
					newIMEI += ".";
				} else if (i == 7) {
					newIMEI += originalImei.charAt(i);
					newIMEI += ".";
				} else if (i == 13) {
					newIMEI += originalImei.charAt(i);
					newIMEI += ".";
				} else {
					newIMEI += originalImei.charAt(i);
				}
			}

		} else {
			newIMEI = originalImei;
		}
		return newIMEI;
	}

	/**
	 * The multiplications are done in int before being added to the long, so the hours term only
	 * stays correct up to 596 hours. Negative hours, minutes or seconds are skipped, but
	 * milliseconds are always added, even when negative.
	 */
	public long getTimeInMiliSeconds(int hrs, int minutes, int seconds,
			int miliseconds) {
		long milisecs = 0;
		if (hrs >= 0) {
			milisecs += (hrs * 60 * 60 * Constants.MILISECOND_MULTIPLIER);
		}
		if (minutes >= 0) {
			milisecs += (minutes * 60 * Constants.MILISECOND_MULTIPLIER);
		}
		if (seconds >= 0) {
			milisecs += (seconds * Constants.MILISECOND_MULTIPLIER);
		}

		return (milisecs + miliseconds);
	}

	/**
	 * Checks the state of the SD card.
	 * 
	 * @return boolean true if external storage is present, false otherwise
	 */
	public static boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks is the external storage is currently writable
	 * 
	 * @return boolean true is the the external storage is writable, false
	 *         otherwise
	 */
	public static boolean isSDCardWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Calculates next event triggering time in millis, from the given
	 * comma-separated trigger points with format HH:MM;
	 * 
	 * @param timeLines
	 *            comma-separated trigger points, e.g. 03:15,03:30,04:45
	 * @return long the triggering time in millis, or 75 minutes from now if
	 *         no trigger time could be determined
	 */
	public static long getFireEventTime (String timeLines) {
	
		long timeToTrigger = 0;
		try {
			Object timePosts[] = null;
			// A null or empty input leaves timePosts null, so the method falls through to the
			// 75-minute default.
			if (timeLines != null && timeLines.length() > 0) {

				// populate the array
				Set<String> timePostSet = new TreeSet<>();
				StringTokenizer st = new StringTokenizer(timeLines, ",", false);

				while (st.hasMoreTokens()) {
					timePostSet.add(st.nextToken());
				}
				timePosts = timePostSet.toArray();
			}

			if (timePosts != null && timePosts.length > 0) {
				int timePostHour = 0;
				int minute = 0;
				for (int i = 0, length = timePosts.length; i < length; i++) {
					String timepost = (String) timePosts[i];
					if (timepost != null) {
						timePostHour = Integer.parseInt(timepost.split(":")[0]
								.trim());
						minute = Integer.parseInt(timepost.split(":")[1].trim());
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, timePostHour);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						// The first entry in sorted order that is still later than now today is
						// chosen.
						if (cal.getTimeInMillis() > System.currentTimeMillis()) {
							timeToTrigger = cal.getTimeInMillis();
							break;
						}
					}
				}
				// No entry remains today, so the earliest entry is scheduled for tomorrow.
				if (timeToTrigger <= 1) {
					String timePost = (String) timePosts[0];
					if (timePost != null) {
						timePostHour = Integer.parseInt(timePost.split(":")[0]
								.trim());
						minute = Integer.parseInt(timePost.split(":")[1].trim());
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, timePostHour);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						cal.add(Calendar.HOUR_OF_DAY, 24);
						timeToTrigger = cal.getTimeInMillis();
					}
				}
			}
		} catch (Throwable th) {
			// A malformed entry, such as one with no colon or a non-numeric part, stops the whole
			// search, and the default below applies.
			LogConsoleHelper.error("EXAMPLE_CORE", th.getMessage());
		}

		if (timeToTrigger <= 1) {
			// 4,500,000 ms equals 75 minutes from now.
			timeToTrigger =System.currentTimeMillis() + 4500000L;
		}

		LogConsoleHelper.debug("EXAMPLE_CORE","Trigger on:"+new Date(timeToTrigger));
		return timeToTrigger;
	}
	
	/**
	 * Gets the device unique id to be used across the platforms
	 * @param msisdn , the associated msisdn, can be optional
	 * @param IMEI the IMEI of the device, can be optional
	 * @return String device unique id in string format, built from the first
	 *         3 msisdn digits, the first 6 IMEI digits and the current time
	 */
	public static String getDeviceUniqueId(String msisdn, String IMEI){
		// Format is msisdn[0..3].IMEI[0..6].HHmmssSSS, e.g. "919", "354123" at 14:05:09.007 gives
		// "919.354123.140509007". A short or null part becomes zeros. Two calls within the same
		// millisecond with the same inputs give equal ids.
		String uId = "";
		try{
			if(msisdn!=null && msisdn.length()>=3){
				uId += msisdn.substring(0,3);
				uId += ".";
			}else{
				uId +="000.";
			}
			if(IMEI!=null && IMEI.length()>=6){
				uId += IMEI.substring(0,6);
				uId += ".";
			}else{
				uId +="000000.";
			}
			
			long time = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			
			uId +=prefixZeros(cal.get(Calendar.HOUR_OF_DAY),2);
			uId +=prefixZeros(cal.get(Calendar.MINUTE),2);
			uId +=prefixZeros(cal.get(Calendar.SECOND),2);
			uId +=prefixZeros(cal.get(Calendar.MILLISECOND),3);
			
		}catch(Throwable th){
			LogConsoleHelper.error("EXAMPLE_CORE", th.toString());
		}
		
		return uId;
	}
	
	/**
	 * Prepares a valid path from the input type String.
	 * 
	 * @param path
	 *            path in string for
	 * @return output valid path
	 */
	public static String prepareValidPath(String path) {
		String validPath = path;
		// An empty path gets no leading slash, so it becomes "/" after the end check.
		if (path != null && !"".equals(path)) {
			if (!isPathValidStart(validPath)) {
				validPath = "/" + validPath;
			}
		}
		if (!isPathValidEnd(validPath)) {
			validPath += "/";
		}
		return validPath;

	}

	/**
	 * Checks whether the given path ends with "/".
	 * 
	 * @param path
	 *            path in string for
	 * @return output checks whether path is valid (true/false)
	 */
	public static boolean isPathValidEnd(String path) {
		boolean isValid = false;

		if (path != null) {
			int pathLength = path.length();
			if (pathLength > 0) {
				// True only when the last "/" is the final character, i.e. the path ends with a
				// slash.
				if (path.lastIndexOf("/") == (pathLength - 1)) {
					isValid = true;
				} else {
					isValid = false;
				}
			}
		}

		return isValid;
	}

	/**
	 * Checks whether the given path starts with "/".
	 * 
	 * @param path
	 *            path in string for
	 * @return output checks whether path is valid (true/false)
	 */
	public static boolean isPathValidStart(String path) {
		boolean isValid = false;

		if (path != null) {
			// True only when the first character is "/"; null and empty paths give false.
			if (path.indexOf("/") == 0) {
				isValid = true;
			} else {
				isValid = false;
			}
		}

		return isValid;
	}

	/**
	 * Gets 0`s prefixed string of input integer
	 * 
	 * @param val
	 *            the input , 0 gives string with 0`s combined
	 * @param requiredLength
	 *            the required length of the resulting string
	 * 
	 */

	public static String prefixZeros(int val, int requiredLength) {
		int numZerosRequired = 0;
		StringBuilder sb = new StringBuilder ();
		String appendValue = "";
		// Zero and negative values yield only zeros, e.g. (0, 2) gives "00" and (-5, 2) gives
		// "00". Values longer than requiredLength are not cut, e.g. (1234, 3) gives "1234".
		if (val <= 0) {
			numZerosRequired = requiredLength;
		} else {
			appendValue = String.valueOf(val);
			if (appendValue.length() < requiredLength) {
				numZerosRequired = (requiredLength - appendValue.length());
			}
		}
		for (int num = 0; num < numZerosRequired; num++) {
			sb.append("0");
		}
		sb.append(appendValue);
		return	sb.toString() ;
	}
}
