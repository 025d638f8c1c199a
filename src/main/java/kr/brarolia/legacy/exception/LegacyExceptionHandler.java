/*
 * Converts any LegacyException thrown from a controller into an HTTP 400 response. The model holds
 * one entry, head, whose map has result_code set to 400 and result_msg set to the exception
 * message.
 */
package kr.brarolia.legacy.exception;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.ModelAndView;

@ControllerAdvice
public class LegacyExceptionHandler {

	@ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(LegacyException.class)
    public ModelAndView handleException(LegacyException e) {
        Map<String, Object> responseMap = new HashMap<String, Object>();

        Map<String, Object> responseHeadMap = new HashMap<String, Object>();
        responseHeadMap.put("result_code", HttpStatus.BAD_REQUEST.value());
        responseHeadMap.put("result_msg", e.getMessage());

        responseMap.put("head", responseHeadMap);

        // The view name is resolved by the application's Spring view setup, and the map becomes
        // that view's model.
        return new ModelAndView("defaultJsonView", responseMap);
    }

}
