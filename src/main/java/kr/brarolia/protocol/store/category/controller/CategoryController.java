/*
 * Serves the POST endpoint api/category/list. The request is read into a MobileMap, its body
 * values are bound into a CategoryParamDto, and the category rows from CategoryService come back
 * under the key "list". The public handler wraps the processing method. It turns each of the three
 * checked reflection exceptions, or any other exception, into its own negative result code and
 * fixed message, so the client receives the MobileMap's jsonView() rather than a propagated
 * exception.
 */
package kr.brarolia.protocol.store.category.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.protocol.common.controller.CommonController;
import kr.brarolia.protocol.store.category.dto.CategoryParamDto;
import kr.brarolia.protocol.store.category.service.CategoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class CategoryController extends CommonController {
	@Autowired(required = true)
	protected CategoryService service;	
	
	/**
	 * Process 
	 * 카테고리 목록 조회
	 * @param locale
	 * @param model
	 * @param requestMap
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private MobileMap processCategoryListPost(Locale locale, Model model, MobileMap requestMap)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		MobileMap result = new MobileMap();
		HashMap<String, Object> resultBody = null; 
		
		Map<String, Object> reqBodyMap = requestMap.getBodyMap();
		
		CategoryParamDto param = new CategoryParamDto();
		// BindValue receives the new DTO and the request body map; the reflection exceptions this
		// method declares are the ones the caller maps to codes -21 to -23.
		BindValue(param, reqBodyMap);
		
		// Create result body map;
		resultBody = new HashMap<String, Object>();			
		// makeListLowerKey is applied to the DAO rows before they are stored under "list", the
		// only entry in the response body.
		resultBody.put("list", makeListLowerKey(service.getCategoryServiceList(param)));
	
		result.setBodyMap(resultBody);
		
		return result;
	}
	
	/**
	 * Controller
	 * 카테고리 목록 조회
	 * @param locale
	 * @param model
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "api/category/list", method = RequestMethod.POST)
	private ModelAndView categoryListPost(Locale locale, Model model, HttpServletRequest request,
			HttpServletResponse response) {
		// err doubles as the failure flag: it is non-null only when a catch block ran, and then
		// result is rebuilt from resultCode and resultMsg.
		Exception err = null;
		int resultCode = 0;
		String resultMsg = null;
		MobileMap result = null;		
		
		try {		
			MobileMap requestMap = new MobileMap(request, response);
			result = processCategoryListPost(locale, model, requestMap);

		}
		catch (IllegalArgumentException e) {
			err = e;
			// Codes -21, -22 and -23 tell apart the three reflection exceptions, and -99 covers
			// any other exception; the specific catches must stay above catch (Exception) or Java
			// rejects them as unreachable.
			resultCode = -21;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud558\uc138\uc694.";
		} catch (IllegalAccessException e) {
			err = e;
			resultCode = -22;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		} catch (InvocationTargetException e) {
			err = e;
			resultCode = -23;
			resultMsg = "\uc694\uccad\uc5d0 \ubb38\uc81c\uac00 \uc788\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		} 
		catch (Exception e) {
			err = e;
			resultCode = -99;
			resultMsg = "\ucc98\ub9ac \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd \ud588\uc2b5\ub2c8\ub2e4. \n\uad00\ub9ac\uc790\uc5d0\uac8c \ubb38\uc758 \ud558\uc138\uc694.";
		}

		if (err != null) {
			logger.error(err.getMessage());
			err.printStackTrace();

			// A fresh MobileMap replaces whatever result held, so the error reply carries only the
			// code and message.
			result = new MobileMap();
			result.setResultCode(String.valueOf(resultCode));
			result.setResultMessage(resultMsg);
		}

		// result is non-null on both paths: processCategoryListPost sets it on success, and the
		// error branch above sets it on failure.
		return result.jsonView();		
	}
}
