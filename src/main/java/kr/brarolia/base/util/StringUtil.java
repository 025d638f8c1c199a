package kr.brarolia.base.util;

public class StringUtil {

	/**
	 * Null becomes "", any other value is returned as it is.
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
