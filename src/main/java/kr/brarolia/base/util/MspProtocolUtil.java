package kr.brarolia.base.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kr.brarolia.base.security.DefaultSecureAuth;
import kr.brarolia.base.security.SecureAuth;
import kr.brarolia.base.security.UracleSecureAuth;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * All three entry points run the same method check and the same choice of decoder. They differ
 * only in which part of the decoded map they return.
 */
public class MspProtocolUtil {
	
	private static Logger logger = LoggerFactory.getLogger("kr.brarolia.base.util.MspProtocolUtil.class");
	
	/**
	 * The SecureAuth that decodes a request, chosen by its headers: none unless user_data_enc is
	 * "y", then moduleSecureAuth for the module that user_enc_name names, otherSecureAuth for any
	 * other name.
	 */
	public static SecureAuth getSecureAuth(final HttpServletRequest request, final SecureAuth moduleSecureAuth, final SecureAuth otherSecureAuth) {
		SecureAuth secureAuth = null;

		// 암호화 처리
		String encyn     = StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
		// Only the exact lowercase "y" selects encryption; a missing header defaults to "n".
		if (StringUtils.equals(encyn, "y")) {
			String encmodule = request.getHeader("user_enc_name");

			// uraclesec
			if (StringUtils.equals(encmodule, "UracleSE")) {
				// "UracleSE" must match exactly; any other name, or none, falls to
				// otherSecureAuth.
				secureAuth = moduleSecureAuth;
			}
			// 그외 모듈
			else {
				secureAuth = otherSecureAuth;
			}
		}
		// 키+규격 암호화 안함.
		// No SecureAuth is passed when the request is not encrypted.
		return secureAuth;
	}

	/**
	 * 모바일, IMS 통신 요청 JSON 을 복호화하여 전체 Map 으로 반환
	 * 
	 * @param request
	 * @param secureAuth
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getMspProtocolMap(final HttpServletRequest request, final SecureAuth secureAuth) throws Exception {
		// A null method becomes "" and is rejected. Only POST and PUT pass, compared
		// case-insensitively; every other method throws.
		String requestMethod = StringUtils.defaultString(request.getMethod());		// GET, PUT, POST
		
		if ( !( requestMethod.equalsIgnoreCase(HttpMethod.POST.toString()) || requestMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) )	) {
			throw new Exception("[Error] Get method is not supported.");			
		}
		
		Map<String, Object> bodyMap = new HashMap<String,Object>();
		
		//header key user_data_enc=y
		
		// default 'n', 암호화 설정
		String encyn=StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
		
		if (logger.isDebugEnabled()) {
			logger.debug("Encryption : ["+encyn+"]");
		}
		
		if (StringUtils.equals(encyn, "y")) {
			// header key user_enc_name
			String encmodule = request.getHeader("user_enc_name");
			 
			if (StringUtils.equals(encmodule, "UracleSE")) {
				bodyMap = secureAuth.requestHandle(request, null);
			} else {
				bodyMap = secureAuth.requestHandle(request, null);
			}
		} else {
			// 암호화 없이 현재 방식대로 
			DefaultSecureAuth defaultSecureAuth = new DefaultSecureAuth();
			// The unencrypted path ignores the secureAuth argument.
			bodyMap = defaultSecureAuth.requestHandle(request, null);
		}
	   
		return bodyMap;
	}

	
	/**
	 * 모바일, IMS 통신 요청 JSON 을 복호화하여 head Map 을 반환
	 * 
	 * @param request
	 * @param secureAuth
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getMspProtocolHeadMap(final HttpServletRequest request, final SecureAuth secureAuth) throws Exception {
		String requestMethod = StringUtils.defaultString(request.getMethod());		// GET, PUT, POST
		
		if ( !( requestMethod.equalsIgnoreCase(HttpMethod.POST.toString()) || requestMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) )	) {
			throw new Exception("[Error] Get method is not supported.");			
		}
		
		Map<String, Object> bodyMap = new HashMap<String,Object>();
		
		//header key user_data_enc=y
		
		// default 'n', 암호화 설정
		String encyn=StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
		
		if (logger.isDebugEnabled()) {
			logger.debug("Encryption : ["+encyn+"]");
		}
		
		if (StringUtils.equals(encyn, "y")) {
			// header key user_enc_name
			String encmodule = request.getHeader("user_enc_name");
			 
			if (StringUtils.equals(encmodule, "UracleSE")) {
				bodyMap = secureAuth.requestHandle(request, null);
			} else {
				bodyMap = secureAuth.requestHandle(request, null);
			}
		} else {
			// 암호화 없이 현재 방식대로 
			DefaultSecureAuth defaultSecureAuth = new DefaultSecureAuth();
			bodyMap = defaultSecureAuth.requestHandle(request, null);
		}
	   
		// Null when the decoded map has no "head" entry. A value that is not a Map throws
		// ClassCastException.
		Map<String, Object> headMap = (Map<String, Object>) bodyMap.get("head");
		
		return headMap;
	}

	
	/**
	 * 모바일, IMS 통신 요청 JSON 을 복호화하여 body Map 을 반환
	 * 
	 * @param request
	 * @param secureAuth
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getMspProtocolBodyMap(final HttpServletRequest request, final SecureAuth secureAuth) throws Exception {
		String requestMethod = StringUtils.defaultString(request.getMethod());		// GET, PUT, POST
		
		if ( !( requestMethod.equalsIgnoreCase(HttpMethod.POST.toString()) || requestMethod.equalsIgnoreCase(HttpMethod.PUT.toString()) )	) {
			throw new Exception("[Error] Get method is not supported.");			
		}
		
		Map<String, Object> bodyMap = new HashMap<String,Object>();
		
		//header key user_data_enc=y
		
		// default 'n', 암호화 설정
		String encyn=StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
		
		if (logger.isDebugEnabled()) {
			logger.debug("Encryption : ["+encyn+"]");
		}
		
		if (StringUtils.equals(encyn, "y")) {
			// header key user_enc_name
			String encmodule = request.getHeader("user_enc_name");
			 
			if (StringUtils.equals(encmodule, "UracleSE")) {
				// 전용 보안 모듈로 암복호화 
				UracleSecureAuth uracleSecureAuth = new UracleSecureAuth();
				bodyMap = uracleSecureAuth.requestHandle(request, null);
			} else {
				bodyMap = secureAuth.requestHandle(request, null);
			}
		} else {
			// 암호화 없이 현재 방식대로 
			DefaultSecureAuth defaultSecureAuth = new DefaultSecureAuth();
			bodyMap = defaultSecureAuth.requestHandle(request, null);
		}
	   
		// Null when the decoded map has no "body" entry.
		Map<String, Object> bodyContentMap = (Map<String, Object>) bodyMap.get("body");
		
		return bodyContentMap;
	}
	
}
