/*
 * Exposes two JSON endpoints for auto-update checks, which both delegate to AutoUpdateSerive and
 * turn any exception into an error result instead of letting it propagate. The auto-update-org
 * POST path works on a raw map taken from the request attribute 'http-body' and serializes it with
 * Jackson. The auto-update path wraps the request in a MobileMap and returns that map's JSON view.
 * In both, errors carry the exception message, or the English '500.error' message when the
 * exception has none.
 */
package kr.brarolia.resource.controller;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.resource.dto.AutoUpdate;
import kr.brarolia.resource.service.AutoUpdateSerive;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class AutoUpdateController {

	@Autowired(required = true)
	AutoUpdateSerive autoUpdateService;

	private Logger logger = Logger.getLogger(this.getClass());

	@Autowired(required = true)
	private MessageSource messageSource;

	@ResponseBody
	@RequestMapping(method = RequestMethod.POST, value = "/api/res/auto-update-org")
	public String update(HttpServletRequest request, HttpServletResponse response, @RequestBody String param) throws Exception {
		// The payload comes from the 'http-body' request attribute rather than the body string, so
		// that attribute has to be set before this handler runs.
		Map<String, Object> baseMap = (Map<String, Object>) request.getAttribute("http-body");

		try {
			// On success the map returned by the service replaces the incoming one, so the
			// service's result is what gets serialized.
			baseMap = (Map<String, Object>) autoUpdateService.get(baseMap, request, response);
		} catch (Exception ex) {
			logger.error(ex);
			((Map<String, String>) baseMap.get("body")).put("result_code", "400");
			if (ex.getMessage() != null) {
				((Map<String, String>) baseMap.get("body")).put("result_message", ex.getMessage());
			} else {
				((Map<String, String>) baseMap.get("body")).put("result_message", messageSource.getMessage("500.error", null, Locale.ENGLISH));
			}
		}

		// The whole map, nested 'body' included, becomes one JSON string that is returned directly
		// as the response body.
		ObjectMapper mapper = new ObjectMapper();
		String data = mapper.writeValueAsString(baseMap);
		return data;
	}

	@RequestMapping(value = "/api/res/auto-update")
	public ModelAndView autoUpdate(HttpServletRequest request, HttpServletResponse response) throws Exception {

		MobileMap requestMap = new MobileMap(request, response);
		MobileMap resultMap = new MobileMap();

		try {
			AutoUpdate param = new AutoUpdate(requestMap);
			// On success the service's MobileMap replaces the empty one created above; on failure
			// that empty map is what carries code 500 and the message.
			resultMap = autoUpdateService.executeProcess(param, request, requestMap);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(ex);
			resultMap.setResultCode("500");
			if (ex.getMessage() != null) {
				resultMap.setResultMessage(ex.getMessage());
			} else {
				resultMap.setResultMessage(messageSource.getMessage("500.error", null, Locale.ENGLISH));
			}
		}
		return resultMap.jsonView();
	}
}
