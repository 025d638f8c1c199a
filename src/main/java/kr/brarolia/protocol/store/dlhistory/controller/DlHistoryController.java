/*
 * Handles POST api/download/add, which records a download history entry. The public handler builds
 * a MobileMap from the request and delegates to processAddDlHistory. That method checks four body
 * fields in a fixed order, binds the head and body values into a DlHistoryParamDto and calls
 * DlHistoryService.InsertDownloadInfo. Validation and insert failures return normally as a result
 * with a negative code and message. Exceptions are caught in the handler and mapped to -31, -32,
 * -33 or -99.
 */
package kr.brarolia.protocol.store.dlhistory.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.protocol.common.controller.CommonController;
import kr.brarolia.protocol.store.dlhistory.dto.DlHistoryParamDto;
import kr.brarolia.protocol.store.dlhistory.service.DlHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DlHistoryController extends CommonController {

	@Autowired(required = true)
	protected DlHistoryService service;

	/**
	 * Process 다운로드 이력 등록
	 * 
	 * @param locale
	 * @param model
	 * @param requestMap
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private MobileMap processAddDlHistory(Locale locale, Model model, MobileMap requestMap)
			throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		
		// Only failures set a code and message on this result; a positive insert count leaves it
		// as constructed.
		MobileMap result = new MobileMap();	
		
		Map<String, Object> reqBodyMap = requestMap.getBodyMap();
		Map<String, Object> reqHeadMap = requestMap.getHeadMap();
		
		// Fields are checked in the order emp_no, app_id, imei, bin_no, and only the first one
		// failing validCheck is reported. For example, a request missing both app_id and imei gets
		// -12. A value that is not a String makes the cast throw ClassCastException, which the
		// handler maps to -99.
		if(!validCheck((String) reqBodyMap.get("emp_no"))){
			result.setResultCode(String.valueOf(-11));
			result.setResultMessage("\uc0ac\uc6a9\uc790 \uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");			
		}
		else if(!validCheck((String) reqBodyMap.get("app_id"))){
			result.setResultCode(String.valueOf(-12));
			result.setResultMessage("\uc571 \uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");			
		}
		else if(!validCheck((String) reqBodyMap.get("imei"))){
			result.setResultCode(String.valueOf(-13));
			result.setResultMessage("\ub2e8\ub9d0 \uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");				
		}
		else if(!validCheck((String) reqBodyMap.get("bin_no"))){
			result.setResultCode(String.valueOf(-14));
			result.setResultMessage("\ubc14\uc774\ub108\ub9ac \uc815\ubcf4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
		}
		else{
			DlHistoryParamDto param = new DlHistoryParamDto();
			// Both the head map and the body map are passed to BindValue, head first, and this
			// happens only after all four checks pass, so nothing is inserted for an invalid
			// request.
			BindValue(param, reqHeadMap);		
			BindValue(param, reqBodyMap);
	
			int insertCnt = service.InsertDownloadInfo(param);
			
			// A count of 0 maps to -1 and a negative count maps to -2; both use the same message,
			// so only the code tells them apart.
			if(insertCnt == 0){
				result.setResultCode(String.valueOf(-1));
				result.setResultMessage("\ub4f1\ub85d\uc5d0 \uc2e4\ud328 \ud588\uc2b5\ub2c8\ub2e4");				
			}
			else if(insertCnt < 0){
				result.setResultCode(String.valueOf(-2));
				result.setResultMessage("\ub4f1\ub85d\uc5d0 \uc2e4\ud328 \ud588\uc2b5\ub2c8\ub2e4");	
			}
		}
		
		return result;
	}

	/**
	 * Controller 다운로드 이력 등록
	 * 
	 * @param locale
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	
	@RequestMapping(value="api/download/add", method = RequestMethod.POST)
	public ModelAndView addDlHistoryPost(Locale locale, Model model, HttpServletRequest request,
			HttpServletResponse response)	{
		
		// err is non-null only when a catch block ran, and that is what triggers replacing result
		// with an error-only MobileMap.
		int resultCode = 0;
		String resultMsg = null;
		Exception err = null;
		MobileMap result = null;			
		
		try {			
				
			MobileMap requestMap = new MobileMap(request, response);
			result = processAddDlHistory(locale, model, requestMap); 
			
		}
		catch (IllegalArgumentException e) {
			err = e;
			// The -3x codes for this endpoint are separate from the category endpoint's -2x codes,
			// so the code alone shows which endpoint and which reflection exception failed.
			// IllegalArgumentException must be caught before Exception or Java rejects the catch
			// as unreachable.
			resultCode = -31;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc138\uc694.";
		} catch (IllegalAccessException e) {
			err = e;
			resultCode = -32;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		} catch (InvocationTargetException e) {
			err = e;
			resultCode = -33;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		} 
		catch (Exception e) {
			err = e;
			resultCode = -99;
			resultMsg = "\ucc98\ub9ac \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd \ud588\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		}
		
		// check Exception
		if (err != null) {			
			
			logger.error(err.getMessage());
			err.printStackTrace();

			// A fresh MobileMap replaces any partial result, so the client sees only the error
			// code and message.
			result = new MobileMap();
			result.setResultCode(String.valueOf(resultCode));
			result.setResultMessage(resultMsg);
		}	
		
		// result is non-null on both paths, since processAddDlHistory always returns its own
		// MobileMap and the error branch creates one.
		return result.jsonView();
	}
}
