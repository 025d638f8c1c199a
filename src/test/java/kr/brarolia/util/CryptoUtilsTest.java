/*
 * Tests CryptoUtils round trips with 16- and 32-byte keys and with the default key, and that a
 * wrong key fails on the padding.
 */
package kr.brarolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.Test;

public class CryptoUtilsTest {

	/**
	 * Includes Hangul, so the UTF-8 encoding is checked in both directions.
	 */
	private static final String TEXT = "{\"head\":{\"appid\":\"kr.app\"},\"body\":\"한글\"}";

	@Test
	public void roundTripWithBothKeySizes() throws Exception {
		for (String key : new String[] { "0123456789abcdef", "0123456789abcdef0123456789abcdef" }) {
			String hex = CryptoUtils.encrypt(TEXT, CryptoUtils.getCipher(key.getBytes(), Cipher.ENCRYPT_MODE));

			assertTrue(hex.matches("[0-9a-f]+"));
			assertNotEquals(TEXT, hex);
			assertEquals(TEXT, CryptoUtils.decrypt(hex, CryptoUtils.getCipher(key.getBytes(), Cipher.DECRYPT_MODE)));
		}
	}

	@Test
	public void defaultKeyRoundTrip() throws Exception {
		assertEquals(TEXT, CryptoUtils.decrypt(CryptoUtils.encrypt(TEXT)));
	}

	@Test(expected = BadPaddingException.class)
	public void anotherKeyDoesNotDecrypt() throws Exception {
		String hex = CryptoUtils.encrypt(TEXT, CryptoUtils.getCipher("0123456789abcdef".getBytes(), Cipher.ENCRYPT_MODE));
		// A different key yields garbage whose last block almost always has invalid PKCS5 padding,
		// hence BadPaddingException.
		CryptoUtils.decrypt(hex, CryptoUtils.getCipher("fedcba9876543210".getBytes(), Cipher.DECRYPT_MODE));
	}
}
