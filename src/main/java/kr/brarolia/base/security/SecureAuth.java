/*
 * Contract for per-request security handling: turn the incoming body into a parameter map,
 * post-process the outgoing response map, and encrypt or decrypt text with access to the current
 * request and response, for example their headers or session.
 */
package kr.brarolia.base.security;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SecureAuth {

	//요청서비스 전처리
	public Map<String, Object> requestHandle(HttpServletRequest request, HttpServletResponse response) throws Exception;
	
	//되돌아 갈 응답서비스 후 처리
	public String responseHandle(HttpServletRequest request, HttpServletResponse response, Map<String, Object> responseMap) throws Exception;
	
	public String encrypt(final HttpServletRequest request, final HttpServletResponse response, final String plainText) throws Exception;
	
	public String decrypt(final HttpServletRequest request, final HttpServletResponse response, final String inText) throws Exception; 
}
