/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The class and its
 * get/getInt methods are looked up once and kept in static fields. Every failure is printed and
 * the caller's default is returned instead.
 */
package com.a.a.b.sysprop;

import java.lang.reflect.Method;

public class SystemPropertyReader {

	private static Class<?> systemPropsClass;

	private static Method getMethod;

	private static Method getIntMethod;

	/**
	 * Evaluated once, when the class is initialised, so later changes to the "alidebug" property
	 * are not seen.
	 */
	public static boolean debugEnabled = getInt("alidebug", 0) == 1 ? true : false;

	public static int getInt(String key, int defaultValue) {
		initReflection();
		int value = defaultValue;
		try {
			// The methods are static, so the receiver argument is ignored. If the lookup failed,
			// getIntMethod is null and the resulting exception leaves value at the default.
			value = (Integer) getIntMethod.invoke(systemPropsClass, key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The property's value, or defaultValue when it is unset or cannot be read.
	 */
	public static String get(String key, String defaultValue) {
		initReflection();
		try {
			// An empty result is treated like a missing one and gives defaultValue.
			String value = (String) getMethod.invoke(systemPropsClass, key);
			if (value != null && value.length() > 0) {
				return value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Lookups run only while systemPropsClass is null. Once the class is found, a failed method
	 * lookup is not retried, and the calls that use that method fall back to their defaults.
	 */
	private static void initReflection() {
		try {
			if (systemPropsClass == null) {
				systemPropsClass = Class.forName("android.os.SystemProperties");
				getMethod = systemPropsClass.getDeclaredMethod("get", new Class[] { String.class });
				getIntMethod = systemPropsClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
