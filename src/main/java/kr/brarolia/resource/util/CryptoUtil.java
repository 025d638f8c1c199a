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
    private static Cipher ecipher;
    private static Cipher dcipher;
    
    private static String m_appId = null;
    public static LicenseValidator licenseValidator;
    
    public static Map<String, Integer> indexKeyMap = new HashMap<String, Integer>();
    
    @Autowired
    private ApplicationContext context;
    
	private static CryptoUtil m_instanse = null;
	public CryptoUtil() {
		m_instanse = this;
	}
	public void initial(String sAppId) {
		synchronized (m_instanse) {
		    if(licenseValidator == null && context != null)
		        licenseValidator = context.getBean(LicenseValidator.class);
		    
			// ciphers are rebuilt only when the app id changes
			if (m_appId == null || m_appId.equals(sAppId) == false) {
				byte[] byteKey = licenseValidator.getSecretKey(sAppId);
				init(byteKey);
				m_appId = sAppId;
				indexKeyMap.put(m_appId, byteKey.length);
			}
		}
	}
	
	private void init(byte[] byteKey) {	
		setupCrypto(byteKey);
	}
	
	private static void setupCrypto(byte[] byteKey) {
		try {
			ecipher = CryptoUtils.getChipher(byteKey, Cipher.ENCRYPT_MODE);
			dcipher = CryptoUtils.getChipher(byteKey, Cipher.DECRYPT_MODE);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public static String decrypt(String hexCipherText ){
		String retval = null;
		synchronized (m_instanse) {
		try {
			retval = CryptoUtils.decrypt(hexCipherText, dcipher);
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
			retval = CryptoUtils.encrypt(plaintext, ecipher);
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
				retval = CryptoUtils.encrypt(byteRead, ecipher);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return retval;

	}
	
	public static boolean licenseValidate(String appId, String mpsn){
		licenseValidator.validate(appId, mpsn.getBytes());
		return true;
	}
	
}
