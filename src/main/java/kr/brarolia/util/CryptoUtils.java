/*
 * Wraps javax.crypto AES in ECB mode with PKCS5 padding. getCipher builds a cipher for a key and
 * mode, and the string methods convert between UTF-8 text and lower-case hex around
 * Cipher.doFinal. Callers with their own key build a cipher once and pass it in; encrypt(String)
 * and decrypt(String) build a fresh one per call from the fixed default key.
 */
package kr.brarolia.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * AES with a 16- or 32-byte key: UTF-8 text becomes hex ciphertext and back.
 */
public class CryptoUtils {

	/**
	 * Each 16-byte block is enciphered on its own and the output is padded to a multiple of 16: 20
	 * bytes of text become 32 bytes, 64 hex digits.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * The key of encrypt(String) and decrypt(String), used where no app key is involved.
	 */
	private static final byte[] DEFAULT_KEY = "mobile.gw.secure".getBytes();

	public static Cipher getCipher(byte[] keyBytes, int mode)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// AES accepts only 16-, 24- or 32-byte keys; any other length makes init throw
		// InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}

	public static String encrypt(String plainText, Cipher cipher)
			throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
		// Text is encoded as UTF-8 first, so each Hangul character counts as three bytes toward
		// the padding.
		return ByteUtils.toHexString(encrypt(plainText.getBytes("UTF-8"), cipher));
	}

	public static byte[] encrypt(byte[] plainBytes, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException {
		// doFinal resets the cipher, so one Cipher can be reused for several messages, but not
		// from two threads at once.
		return cipher.doFinal(plainBytes);
	}

	/**
	 * Text that is not hex throws IllegalArgumentException.
	 */
	public static String decrypt(String hexCipherText, Cipher cipher)
			throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
		try {
			// Hex is decoded before doFinal, so an odd-length or non-hex string fails as
			// DecoderException without the cipher being used.
			return new String(cipher.doFinal(Hex.decodeHex(hexCipherText.toCharArray())), "UTF-8");
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String encrypt(String plainText) throws Exception {
		// A new Cipher per call, so these two methods share no cipher between threads.
		return encrypt(plainText, getCipher(DEFAULT_KEY, Cipher.ENCRYPT_MODE));
	}

	public static String decrypt(String hexCipherText) throws Exception {
		return decrypt(hexCipherText, getCipher(DEFAULT_KEY, Cipher.DECRYPT_MODE));
	}
}
