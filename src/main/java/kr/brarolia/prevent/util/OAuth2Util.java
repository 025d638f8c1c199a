package kr.brarolia.prevent.util;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Hex;

public class OAuth2Util {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new unguessable token on each call: 32 random bytes as 64 hex characters.
	 */
	public static String generateToken() {
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		return Hex.encodeHexString(bytes);
	}
}
