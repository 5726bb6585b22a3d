package com.a.a.b.sysprop;

public class StringUtils {

	public static boolean isEmpty(String paramString) {
		return paramString == null || paramString.length() == 0;
	}

}
