/*
 * Handles the app login POST at api/login/get. The request and response are wrapped in a
 * MobileMap, whose head and body maps are bound into a LoginParamDto. The body must carry an
 * employee number or a user id, plus a password, before LoginService looks the user up. The reply
 * is a JSON view: the normal path sends a body with EMP_NM and MSG, while a caught exception is
 * turned into code -31, -32, -33 or -99 with a message.
 */
package kr.brarolia.protocol.store.login.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.protocol.common.controller.CommonController;
import kr.brarolia.protocol.store.login.dto.LoginDto;
import kr.brarolia.protocol.store.login.dto.LoginParamDto;
import kr.brarolia.protocol.store.login.service.LoginService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class LoginController extends CommonController {
	
	@Autowired(required=true)
	protected LoginService service;


	/***
	 * 앱로그인 
	 *  
	 * @param locale
	 * @param model
	 * @param requestMap
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private MobileMap processLoginInfo(Locale locale, Model model, MobileMap requestMap) 
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		MobileMap result = new MobileMap();

		Map<String, Object> reqBodyMap = requestMap.getBodyMap();
		Map<String, Object> reqHeadMap = requestMap.getHeadMap();
		Map<String, Object> resultBody = new HashMap<String, Object>();
		
		// 요청 파라메터 생성
		LoginParamDto param = new LoginParamDto();
		// Head values are bound before body values; this order matters wherever both maps carry
		// the same property.
		BindValue(param, reqHeadMap);
		BindValue(param, reqBodyMap);
		
		// 기본값 설정 
		resultBody.put("EMP_NM", "");
		// These defaults keep EMP_NM and MSG present as empty strings on the validation-failure
		// paths, which still return this body.
		resultBody.put("MSG", "");
		
		// 유효성 체크
		if ( validCheck((String)reqBodyMap.get("emp_no")) == false && validCheck((String)reqBodyMap.get("user_id")) == false) {
			// This fails only when both emp_no and user_id fail validCheck, so either one is
			// enough. The checks read the raw body map, and a non-String value there makes the
			// cast throw, which the endpoint reports as -99.
			result.setResultCode(String.valueOf(-11));
			result.setResultMessage("사용자 정보를 찾을 수 없습니다.");
		} else if ( validCheck((String)reqBodyMap.get("user_pw")) == false) {
			// Reached only after an identifier has passed; a missing password gives -12 with the
			// same empty EMP_NM and MSG body.
			result.setResultCode(String.valueOf(-12));
			result.setResultMessage("암호 정보를 찾을 수 없습니다.");
		} else {	
			
			// 로직처리 
			LoginDto loginInfo =  service.selectLoginInfo(param);

			// When no user is found, no result code is set here, so the failure shows only in MSG.
			if (loginInfo == null){
				resultBody.put("EMP_NM", "");
				resultBody.put("MSG", "로그인에 실패 했습니다.");
			} else {
				// USE_YN이 N일 경우 실패처리 
				if ("N".equals(loginInfo.getUSE_YN())) {
					// Only an exact "N" blocks the login; null, "n" or any other value falls
					// through to success.
					resultBody.put("EMP_NM", "");
					resultBody.put("MSG", "로그인 할 수 없습니다.");
				} else {	
					resultBody.put("EMP_NM", loginInfo.getEMP_NM());
					resultBody.put("MSG", "로그인에 성공 했습니다.");
				}
			}
		}
		
		// 결과 SET
		result.setBodyMap(resultBody);
		return result;
	}	

	@RequestMapping(value = "api/login/get", method = RequestMethod.POST)
	public ModelAndView addDlHistoryPost(Locale locale, Model model, HttpServletRequest request, HttpServletResponse response) {

		// Stays 0 and is read only after an exception has set err.
		int resultCode = 0;
		String resultMsg = null;
		Exception err = null;
		
		MobileMap result = null; 
	
		try {
			MobileMap requestMap = new MobileMap(request, response);
			result = processLoginInfo(locale, model, requestMap);
			
		} catch (IllegalArgumentException e) {
			// These three catches match the exceptions processLoginInfo declares; any other
			// failure, such as a ClassCastException from the casts, falls to the last catch as
			// -99.
			err = e;
			resultCode = -31;
			resultMsg = "요청에 문제가 있습니다. \n확인 후 다시 시도하세요.";
		} catch (IllegalAccessException e) {
			err = e;
			resultCode = -32;
			resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";
		} catch (InvocationTargetException e) {
			err = e;
			resultCode = -33;
			resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";
		} catch (Exception e) {
			err = e;
			resultCode = -99;
			resultMsg = "처리 중 오류가 발생 했습니다. \n관리자에게 문의 하세요.";
		}
		
		// A caught exception throws away any partial result and replaces it with a fresh MobileMap
		// that carries only the code and message, with no body map set.
		if (err != null) {
			logger.error(err.getMessage()); 
			err.printStackTrace();
		
			// 에러 처리	
			result = new MobileMap();
			result.setResultCode(String.valueOf(resultCode));
			result.setResultMessage(resultMsg);	
		}
			
		// 결과 전송 	
		return result.jsonView();
	}
}
