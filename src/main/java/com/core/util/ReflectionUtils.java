/*
 * Reads an object's fields by reflection and copies the ones named mLteCqi, mLteRsrp, mLteRsrq,
 * mLteRssnr and mLteSignalStrength (case ignored) into public static strings. The statics are
 * shared across calls, so a value not found in a later dump keeps its earlier one.
 */
package com.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public final class ReflectionUtils {
	public static final String TAG = ReflectionUtils.class.getSimpleName();

	public static String lteCqi = null, lteRsrp = null, lteRsrq = null,
			lteRssnr = null, lteSignalStrength = null, captureTime = null;

	/**
	 * Does nothing when either argument is null, and reads only fields declared by mClass itself,
	 * not inherited ones.
	 */
	public static final void dumpClass(final Class<?> mClass,
			final Object mInstance) {
		if ((mClass != null) && (mInstance != null)) {
			final Field[] mFields = mClass.getDeclaredFields();

			for (final Field mField : mFields) {
				mField.setAccessible(true);
				final String key = mField.getName();
				// Stays "" when the field cannot be read, and that empty string is then stored for
				// a matching key; a field holding null gives null.
				String value = "";
				try {
					// Set again before each field read, so it ends at the time the last field was
					// read.
					captureTime = new Date().toString();
					Object fieldValue = mField.get(mInstance);
					value = fieldValue == null ? null : fieldValue.toString();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (key.equalsIgnoreCase("mLteCqi")) {
					lteCqi = value;
				} else if (key.equalsIgnoreCase("mLteRsrp")) {
					lteRsrp = value;
				} else if (key.equalsIgnoreCase("mLteRsrq")) {
					lteRsrq = value;
				} else if (key.equalsIgnoreCase("mLteRssnr")) {
					if (value != null) {
						// Scaled down by ten, so a stored 125 becomes "12.5".
						lteRssnr = (Double.parseDouble(value) / 10) + "";
					} else {
						lteRssnr = value;
					}
				} else if (key.equalsIgnoreCase("mLteSignalStrength")) {
					lteSignalStrength = value;
				}
			}
		}
	}

	public static final boolean isStatic(Field field) {
		final int modifiers = field.getModifiers();
		return (Modifier.isStatic(modifiers));
	}
}
