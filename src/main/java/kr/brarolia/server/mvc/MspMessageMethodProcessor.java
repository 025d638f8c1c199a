/*
 * Lets command methods take and return mobile messages. Spring asks supportsParameter and
 * supportsReturnType whether the converter accepts a method's generic type. When it does,
 * resolveArgument reads the servlet request body into that type, and handleReturnValue writes the
 * returned object as JSON straight to the servlet response. One converter instance serves both
 * directions.
 */
package kr.brarolia.server.mvc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.server.mvc.converter.MspMessageConverter;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Reads a MobileRequest parameter and writes a MobileResponse return value of a command method with
 * MspMessageConverter, through its generic read and write.
 */
public class MspMessageMethodProcessor implements HandlerMethodArgumentResolver, HandlerMethodReturnValueHandler {

	private final MspMessageConverter converter = new MspMessageConverter();

	public boolean supportsParameter(MethodParameter parameter) {
		// The generic type, e.g. MobileRequest<Map<String, Object>>, is passed so the converter
		// can judge by the type argument too; the null context class and media type leave the
		// decision to the type alone.
		return converter.canRead(parameter.getGenericParameterType(), null, null);
	}

	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		// Wraps the raw servlet request as an HttpInputMessage, so the converter reads the body
		// stream itself.
		return converter.read(parameter.getGenericParameterType(), null, new ServletServerHttpRequest(webRequest.getNativeRequest(HttpServletRequest.class)));
	}

	public boolean supportsReturnType(MethodParameter returnType) {
		// For a return-type MethodParameter these give the method's generic return type and its
		// raw class.
		return converter.canWrite(returnType.getGenericParameterType(), returnType.getParameterType(), null);
	}

	public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest) throws Exception {
		// Marked handled before writing so Spring resolves no view afterwards; the body is
		// produced here.
		mavContainer.setRequestHandled(true);
		ServletServerHttpResponse response = new ServletServerHttpResponse(webRequest.getNativeResponse(HttpServletResponse.class));
		// Set by hand because write is given a null media type, so the charset would otherwise not
		// be stated.
		response.getHeaders().setContentType(new MediaType("application", "json", MspMessageConverter.DEFAULT_CHARSET));
		converter.write(returnValue, returnType.getGenericParameterType(), null, response);
		// Writes out the headers set above, which the converter may not have committed.
		response.close();
	}
}
