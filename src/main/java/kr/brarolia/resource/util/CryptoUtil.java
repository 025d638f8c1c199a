/*
 * Keeps per-thread encrypt and decrypt ciphers built from the secret key that a LicenseValidator
 * returns for an app id, and exposes static helpers that use them. The Spring-created instance
 * stores itself in a static field whose monitor guards initial and each encrypt or decrypt call,
 * so a call made before any instance exists fails with a NullPointerException when it
 * synchronizes. A thread must call initial before encrypt or decrypt, because those read only that
 * thread's ciphers. Crypto failures in the helpers print a stack trace and return null.
 */
package kr.brarolia.resource.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.brarolia.core.license.LicenseValidator;
import kr.brarolia.util.CryptoUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class CryptoUtil {
    // each thread keeps the ciphers of the app it last initialized
    private static ThreadLocal<Cipher> ecipher = new ThreadLocal<Cipher>();
    private static ThreadLocal<Cipher> dcipher = new ThreadLocal<Cipher>();
    
    private static ThreadLocal<String> m_appId = new ThreadLocal<String>();
    /**
     * Filled from the injected ApplicationContext on the first initial call that finds it null,
     * then shared by all instances and threads.
     */
    public static LicenseValidator licenseValidator;
    
    /**
     * Maps an app id to its secret key length in bytes, written under the m_instanse lock each
     * time a thread rebuilds its ciphers.
     */
    public static Map<String, Integer> indexKeyMap = new HashMap<String, Integer>();
    
    @Autowired
    private ApplicationContext context;
    
	private static CryptoUtil m_instanse = null;
	public CryptoUtil() {
		// Each new instance replaces the shared lock object.
		m_instanse = this;
	}
	public void initial(String sAppId) {
		synchronized (m_instanse) {
		    if(licenseValidator == null && context != null)
		        licenseValidator = context.getBean(LicenseValidator.class);
		    
			// this thread's ciphers are rebuilt only when its app id changes
			if (m_appId.get() == null || m_appId.get().equals(sAppId) == false) {
				byte[] byteKey = licenseValidator.getSecretKey(sAppId);
				init(byteKey);
				// Set only after init succeeds, so if cipher setup throws, the old app id stays
				// and the next call retries.
				m_appId.set(sAppId);
				indexKeyMap.put(sAppId, byteKey.length);
			}
		}
	}
	
	private void init(byte[] byteKey) {	
		setupCrypto(byteKey);
	}
	
	private static void setupCrypto(byte[] byteKey) {
		try {
			ecipher.set(CryptoUtils.getCipher(byteKey, Cipher.ENCRYPT_MODE));
			dcipher.set(CryptoUtils.getCipher(byteKey, Cipher.DECRYPT_MODE));
		} catch (InvalidKeyException e) {
			// Checked setup failures become IllegalArgumentException, which propagates out of
			// initial.
			throw new IllegalArgumentException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		} catch (NoSuchPaddingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decrypt(String hexCipherText ){
		String retval = null;
		synchronized (m_instanse) {
		try {
			retval = CryptoUtils.decrypt(hexCipherText, dcipher.get());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		}
		return retval;
	}

	public static String encrypt(String plaintext ){
		String retval = null;
		synchronized (m_instanse) {
		try {
			retval = CryptoUtils.encrypt(plaintext, ecipher.get());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		}	
		return retval;
	}

	public static byte[] encrypt(byte[] byteRead){
		byte[] retval = null;
		synchronized (m_instanse) {
			try {
				retval = CryptoUtils.encrypt(byteRead, ecipher.get());
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return retval;

	}
	
	public static boolean licenseValidate(String appId, String mpsn){
		// Always returns true, so a failed validation can surface only as an exception from
		// validate; the serial becomes bytes in the platform default charset.
		licenseValidator.validate(appId, mpsn.getBytes());
		return true;
	}
	
}
