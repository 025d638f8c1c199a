package kr.brarolia.util;

import org.apache.commons.codec.binary.Hex;

public class ByteUtils {

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String toHexString(byte[] bytes) {
		return Hex.encodeHexString(bytes);
	}
}
