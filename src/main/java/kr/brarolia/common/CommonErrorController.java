/*
 * Turns an error code taken from the request path into a model holding a single "head" map with
 * result_code and result_msg, rendered by the view named "defaultJsonView". The numeric endpoint
 * takes its message from Spring's HttpStatus reason phrase and falls back to a fixed message for
 * unknown codes. The message endpoint looks the code up through MessageClient instead. Both
 * endpoints build the same map shape.
 */
package kr.brarolia.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.util.MessageClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 *
 * spring 에서 처리되지 않는 Application error 처리를 위한 Controller
 *
 **/
@Controller("mspCommonErrorController")
public class CommonErrorController {

	@Autowired
	private MessageClient messageClient;

	@RequestMapping(value = "/errors/{errorCode}")
	public ModelAndView error(@PathVariable("errorCode") int errorCode, HttpServletRequest request, HttpServletResponse response, ModelMap m) {

		Map<String, Object> responseMap = new HashMap<String, Object>();
		Map<String, Object> responseHeadMap = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();

		HttpStatus httpStatus = null;

		try {
			// valueOf throws IllegalArgumentException for a code with no HttpStatus constant, such
			// as 999. httpStatus then stays null and the fixed fallback message is used with the
			// raw number.
			httpStatus = HttpStatus.valueOf(errorCode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (httpStatus == null) {
			// 알 수 없는 HTTP Error
			responseHeadMap.put("result_code", errorCode);
			responseHeadMap.put("result_msg", "오류가 발생했습니다.");
		} else {
			// For example, 404 gives result_code 404 and result_msg "Not Found".
			responseHeadMap.put("result_code", httpStatus.value());
			responseHeadMap.put("result_msg", httpStatus.getReasonPhrase());
		}

		responseMap.put("head", responseHeadMap);

		return new ModelAndView("defaultJsonView", responseMap);
	}

	/**
	 * 에러코드에 해당하는 메시지를 MessageClient에서 조회하여 응답한다.
	 */
	@Deprecated
	@RequestMapping(value = "/errors/message/{errorCode}")
	public ModelAndView messageError(@PathVariable("errorCode") String errorCode, HttpServletRequest request, HttpServletResponse response, ModelMap m) {

		Map<String, Object> responseMap = new HashMap<String, Object>();
		Map<String, Object> responseHeadMap = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();

		// result_code here is the path segment as a String, not a number as in error(), so "E100"
		// is echoed back unchanged.
		responseHeadMap.put("result_code", errorCode);
		responseHeadMap.put("result_msg", messageClient.getMessage(errorCode));

		responseMap.put("head", responseHeadMap);

		return new ModelAndView("defaultJsonView", responseMap);
	}

}
