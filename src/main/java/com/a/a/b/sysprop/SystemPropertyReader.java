package com.a.a.b.sysprop;

import java.lang.reflect.Method;

public class SystemPropertyReader {

	private static Class<?> systemPropsClass;

	private static Method getMethod;

	private static Method getIntMethod;

	public static boolean debugEnabled = getInt("alidebug", 0) == 1 ? true : false;

	public static int getInt(String paramString, int paramInt) {
		initReflection();
		int i = paramInt;
		try {
			i = (Integer) getIntMethod.invoke(systemPropsClass, paramString, paramInt);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return i;
	}

	/**
	 * The property's value, or paramString2 when it is unset or cannot be read.
	 */
	public static String get(String paramString1, String paramString2) {
		initReflection();
		try {
			String str = (String) getMethod.invoke(systemPropsClass, paramString1);
			if (str != null && str.length() > 0) {
				return str;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return paramString2;
	}

	private static void initReflection() {
		try {
			if (systemPropsClass == null) {
				systemPropsClass = Class.forName("android.os.SystemProperties");
				getMethod = systemPropsClass.getDeclaredMethod("get", new Class[] { String.class });
				getIntMethod = systemPropsClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

}
