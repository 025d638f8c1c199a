/*
 * Spring component with the same behaviour as DefaultSecureAuth. The request body is parsed
 * straight from the input stream as a JSON map, and responses pass through unchanged with a null
 * return. encrypt and decrypt delegate to CryptoUtils, ignoring the request and response
 * arguments.
 */
package kr.brarolia.base.security;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.util.CryptoUtils;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.stereotype.Component;

/**
 * 기본 보안모듈 클래스
 */
@Component
public class OtherSecureAuth implements SecureAuth {

	private static final Logger Log = Logger.getLogger(DefaultSecureAuth.class);
	
	public Map<String, Object> requestHandle(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		Map<String, Object> map = new HashMap<String, Object>();
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			// End of input during parsing leaves the empty HashMap above as the result, so an
			// empty body yields an empty map rather than an error.
			map = objectMapper.readValue(request.getInputStream(), new TypeReference<Map<String, Object>>(){});
			
		} catch(EOFException e) {
			// an empty body carries no parameters
		}
		
		return map;
	}

	public String responseHandle(HttpServletRequest request, HttpServletResponse response, Map<String, Object> responseMap) throws Exception {
		
		return null;
	}
	
	public String encrypt(final HttpServletRequest request, final HttpServletResponse response, final String plainText) throws Exception{
		
		return CryptoUtils.encrypt(plainText);
	}
	
	public String decrypt(final HttpServletRequest request, final HttpServletResponse response, final String inText) throws Exception{
		
		return CryptoUtils.decrypt(inText);
	}

}
