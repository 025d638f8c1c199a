/*
 * Lazily created singleton that registers two SecureAuth implementation classes under the names
 * Default and UracleSE when constructed; create returns whatever the secureAuth field currently
 * holds.
 */
package kr.brarolia.base.security;

import java.util.HashMap;

/**
 * Factory 클래스
 *
 */
public class SecureAuthFactory {

	@SuppressWarnings("rawtypes")
	private HashMap<String, Class> classList;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed
	 * instance, including its filled map, to other threads.
	 */
	private static volatile SecureAuthFactory instance = null;
	
	private SecureAuth secureAuth;
	
	private SecureAuthFactory() {
		classList = new HashMap<String, Class>();
		init();
	}
	
	public static SecureAuthFactory getInstance() {
		if(instance == null) {
			synchronized(SecureAuthFactory.class) {
				if(instance == null) {
					instance = new SecureAuthFactory();
				}
			}
		}
		
		return instance;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void init() {
		classList.put("Default",		DefaultSecureAuth.class);
		classList.put("UracleSE",		MSPSecureAuth.class);
	}
	
	public SecureAuth create() {
		if(secureAuth != null) {
			return secureAuth;
		}
		
		return secureAuth;
	}
}
