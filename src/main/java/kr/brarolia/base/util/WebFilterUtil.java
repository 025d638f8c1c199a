/*
 * Removes every "/", "\", "." and "&" from non-blank text, so "../a.txt" becomes "atxt". Null or
 * blank input is returned unchanged.
 */
package kr.brarolia.base.util;

import org.apache.commons.lang.StringUtils;

public class WebFilterUtil {

	public static String toWebFileFilter(String plaintext) {
		if(!StringUtils.isBlank(plaintext)){
			
			plaintext = StringUtils.remove(plaintext, "/");
			plaintext = StringUtils.remove(plaintext, "\\");
			plaintext = StringUtils.remove(plaintext, "."); 
			plaintext = StringUtils.remove(plaintext, "&"); 
		}
		return plaintext;
	}

	public static void main(String[] args) {

		
	}
}
