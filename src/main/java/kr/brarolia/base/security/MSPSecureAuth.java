/*
 * Security handler that treats every request body as ciphertext. requestHandle reads the body as
 * text, decrypts it and parses the result as a JSON map. responseHandle echoes three client
 * headers and replaces the response map's contents with one encrypted entry. encrypt and decrypt
 * share a key-resolution step: they use a key already stored in the HTTP session under
 * UracleSE_SessionKey, or else take the user_app_id request header and store it there. The first
 * call in a session therefore fixes the key for later requests.
 */
package kr.brarolia.base.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.resource.util.CryptoUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * MSP 보안 모듈 클래스
 */
public class MSPSecureAuth implements SecureAuth {

	private static final Logger Log = Logger.getLogger(MSPSecureAuth.class);
	
	@Autowired
	private CryptoUtil cryptoUtil;
	
	// 요청서비스 전처리
	public Map<String, Object> requestHandle(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The body is read through the character reader, not the input stream, and line breaks are
		// dropped; see readRequest.
		String requestBody	= readRequest(request);
		
		String decryptedBody = "";
		
		
		System.out.println("-----------------------------------------");
		System.out.println("- [dec / enc check!!] -");
		System.out.println("-----------------------------------------");
		
		// Decryption runs whatever the user_data_enc header says; any failure surfaces as a
		// RuntimeException from decrypt.
		decryptedBody = decrypt(request, response, requestBody);
		
		System.out.println("-----------------------------------------");
		
		// json to map
		ObjectMapper objectMapper = new ObjectMapper();
		
		return objectMapper.readValue(decryptedBody, new TypeReference<Map<String, Object>>(){});
	}

	//되돌아 갈 응답서비스 후 처리
	
	@JsonSerialize
	public String responseHandle(HttpServletRequest request, HttpServletResponse response, Map<String, Object> responseMap) throws Exception {
		
		// A null or empty map ends processing early: no headers are set and the map is left
		// unchanged.
		if(MapUtils.isEmpty(responseMap)) {
			if(Log.isInfoEnabled()) {
				Log.info("responseMap is null");
			}
			return null;
		}
		
		//-------------------------------------------
		// 1. Response Header Setting
		//-------------------------------------------
		
		response.setContentType("text/html; charset=utf-8");
		// Echoes the request's headers back; a missing header is sent as an empty string rather
		// than null.
		response.setHeader("user_app_id"  , StringUtils.defaultString(request.getHeader("user_app_id")));
		response.setHeader("user_data_enc", StringUtils.defaultString(request.getHeader("user_data_enc")));
		response.setHeader("user_enc_name", StringUtils.defaultString(request.getHeader("user_enc_name")));
		
		if(Log.isDebugEnabled()) {
			Log.debug(String.format(" @Http Response Header >> %s=%s", "Content-Type", "charset=utf-8"));
			Log.debug(String.format(" @Http Response Header >> %s=%s", "user_app_id", StringUtils.defaultString(request.getHeader("user_app_id"))));
			Log.debug(String.format(" @Http Response Header >> %s=%s", "user_data_enc", StringUtils.defaultString(request.getHeader("user_data_enc"))));
			Log.debug(String.format(" @Http Response Header >> %s=%s", "user_enc_name", StringUtils.defaultString(request.getHeader("user_enc_name"))));
		}
		
		//-------------------------------------------
		// 2. Response Body Handling
		//-------------------------------------------
		
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			// Serializes the whole map to JSON and encrypts it; a RuntimeException from encrypt is
			// not among the caught types and propagates to the caller.
			String encBody = encrypt(request, response, objectMapper.writeValueAsString(responseMap));
			
			//-------------------------------------------
			// 원본 요청 Data값을 기획서 정의에 따라 Clear하고 
			// 아래와 같이 Response 데이터를 재 구성한다.
			// 요청 Key명 encrypt = 응답 Data
			//-------------------------------------------
			responseMap.clear();
			// The map is mutated in place, so the caller sees only the key encrypt holding the
			// ciphertext; on a JSON error the map keeps its original entries.
			responseMap.put("encrypt", encBody);
			
		} catch(JsonGenerationException e) {
			Log.error(e);
		} catch(JsonMappingException e) {
			Log.error(e);
		} catch(IOException e) {
			Log.error(e);
		}
		
		// The result travels through the mutated responseMap; the return value is null on every
		// path.
		return null;
	}
	
	public String encrypt(final HttpServletRequest request, final HttpServletResponse response, final String plainText) throws Exception{
		
		 String enc = null;
		
		try {
	         
	         String secureSessionKey = (String)request.getSession().getAttribute("UracleSE_SessionKey");
	         
	         // Only a null, empty or whitespace-only session value is replaced; once set, a
	         // different user_app_id on later requests in the same session is ignored.
	         if(StringUtils.isBlank(secureSessionKey)) {
	            secureSessionKey = request.getHeader("user_app_id");
	            request.getSession().setAttribute("UracleSE_SessionKey", secureSessionKey);
	         }
	         
	         //-------------------------------------------
	         // 2. Key값을 통한 CryptoUtil 초기화
	         //-------------------------------------------
	         cryptoUtil.initial(secureSessionKey);
	         
	         //-------------------------------------------
	         // 3. 실제 전문 데이터 암/복호화 처리
	         //-------------------------------------------
	         enc = CryptoUtil.encrypt(plainText); 
	         
	         return enc;
	         
	      }catch(Exception e) {
	         
	         // Any exception from key resolution, initialisation or encryption is rethrown
	         // unchecked, with the original message appended.
	         throw new RuntimeException("Security Module Encryption Exception Checking the Request Header key [user_app_id, user_data_enc, user_enc_name] are Mandatory "
	               + " : [" + e.getMessage() + "]");
	      }
	 }
	
	public String decrypt(final HttpServletRequest request, final HttpServletResponse response, final String enc) throws Exception{
		
		 String dec = null;
		 
		 try {
	            
	         //-------------------------------------------
	         // 1. Key값을 생성, Contoller에 부하를 주지 않기 위해 생성되는 Session에 키를 저장하고 
	         //    차후 Request Header에 user_app_id 가 null 일때는 Session에 저장된 값을 우선으로한다.
	         //-------------------------------------------
	         String secureSessionKey = (String)request.getSession().getAttribute("UracleSE_SessionKey");
	         
	         if(StringUtils.isBlank(secureSessionKey)) {
	            secureSessionKey = request.getHeader("user_app_id");
	            request.getSession().setAttribute("UracleSE_SessionKey", secureSessionKey);
	         }
	         
	         //-------------------------------------------
	         // 2. Key값을 통한 CryptoUtil 초기화
	         //-------------------------------------------
	         cryptoUtil.initial(secureSessionKey);
	         
	         //-------------------------------------------
	         // 3. 실제 전문 데이터 암/복호화 처리
	         //-------------------------------------------
	         dec = CryptoUtil.decrypt(enc);
	         
	      } catch (Exception e) {
	         e.printStackTrace();
	         throw new RuntimeException("Security Module Decryption Exception : [" + e.getMessage() + "]" );
	      }
	      
	      // A null result from decryption without an exception is still treated as a failure.
	      if (dec == null){
	         throw new RuntimeException("Security Module Exception : NO Encryption DATA FOUND");
	      }
	      
	      return dec;
	 }
	
	
	/**
	 * Concatenates lines without terminators, so a body of ab, a newline, then cd becomes abcd; on
	 * a read error the error is logged and an empty string is returned, discarding any partial
	 * data.
	 */
	private String readRequest(HttpServletRequest request) throws Exception {
		
		StringBuffer buff		= new StringBuffer();
		String line				= null;
		BufferedReader reader	= null;
		String postData			= "";
		
		try {
			
			// 요청데이터 읽기
			reader = request.getReader();
			
			while((line = reader.readLine()) != null) {
				buff.append(line);
			}
			
			postData = buff.toString();
			
		} catch(Exception e) {
			Log.error(e);
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch(Exception e) {
					//ignore
				}
			}
		}
		
		return postData;
	}
	
}
