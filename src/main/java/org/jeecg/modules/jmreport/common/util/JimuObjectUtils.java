/*
 * Null-tolerant helpers that fall back to the caller's default; a value counts as empty when it is
 * null or its text is empty.
 */
package org.jeecg.modules.jmreport.common.util;

/**
 * @Description: 对象工具类
 */
public class JimuObjectUtils {

	public static boolean isNotEmpty(Object object) {
		return object != null && !"".equals(object.toString());
	}

	public static String getString(Object object, String defaultValue) {
		return isNotEmpty(object) ? object.toString() : defaultValue;
	}

	/**
	 * Any text that Integer.valueOf rejects, null included, returns the default instead of
	 * throwing; for example "abc" gives the default and "12" gives 12.
	 */
	public static Integer getInt(String text, Integer defaultValue) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
