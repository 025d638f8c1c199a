/*
 * Holds a message map with a "head" entry, whose result_code and result_msg start as "200" and
 * "Success", and a "body" entry. Controllers fill it, and jsonView hands the whole map to the view
 * named "defaultJsonView". When built from a POST or PUT request that carries a non-empty
 * "http-body" attribute, that attribute map is used as the message map. setHeadMap and
 * setRequestMap() put requestHeadMap under "head", so the result setters show up in the rendered
 * output.
 */
package kr.brarolia.base.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpMethod;
import org.springframework.web.servlet.ModelAndView;

public class MobileMap implements Serializable {
	
	private static final long serialVersionUID = -806276323326850064L;

	private final String _defaultJsonView = "defaultJsonView";

	private Map<String,Object> requestMap = null;
	private Map<String,Object> requestHeadMap = null;

	private HttpServletRequest request = null;
	private HttpServletResponse response = null;

	public MobileMap() {
		init();
	}

	/**
	 * The request is set before init because setRequestMap() reads it to choose between a fresh
	 * map and the request's body map.
	 */
	public MobileMap(HttpServletRequest request, HttpServletResponse response) {
		setRequest(request);
		setResponse(response);
		init();
	}

	private void init() {
		setRequestMap();
		// These defaults overwrite any result_code and result_msg already present in a reused
		// request head.
		requestHeadMap.put("result_code", "200");
		requestHeadMap.put("result_msg", "Success"); 
	}

	public void setHeadMap(Map<String, Object> requestHeadMap) {
		// Replaces the "head" entry; setResultCode and setResultMessage write to the new one.
		this.requestHeadMap = requestHeadMap;
		requestMap.put("head", requestHeadMap);
	}

	public Map<String, Object> getHeadMap() {
		return requestHeadMap;
	}

	public void setBodyMap(Map<String, Object> requestBodyMap) {
		requestMap.put("body", requestBodyMap);
	}

	public Map<String, Object> getBodyMap() {
		// Returns null when "body" is absent or holds a non-Map object set through
		// setResponseBodyObject.
		return MapUtils.getMap(requestMap, "body");
	}

	public void setResponseBodyObject(Object obj) {
		requestMap.put("body", obj);
	}

	public Map<String, Object> getRequestMap() {
		return requestMap;
	}

	public void setResultCode(String resultCode) {
		requestHeadMap.put("result_code", resultCode);
	}

	public void setResultMessage(String resultMessage) {
		requestHeadMap.put("result_msg", resultMessage);
	}

	/**
	 * Swaps only the map: requestHeadMap is not updated and no "head" entry is added, so the
	 * result setters keep writing to the previous head.
	 */
	public void setRequestMap(Map<String, Object> requestMap) {
		this.requestMap = requestMap;
	}
	
	public void setRequestMap() {

		if (getRequest() == null) {
			requestMap = new HashMap<String,Object>();
			requestHeadMap = new HashMap<String, Object>();
		} else {
			String requestMethod = StringUtils.defaultString(getRequest().getMethod());
			requestMap = new HashMap<String,Object>();
			requestHeadMap = new HashMap<String, Object>();

			// For POST or PUT with a non-empty "http-body" attribute, that map itself becomes
			// requestMap, so later puts change the attribute. A body without a "head" map gets a
			// new one.
			if ((requestMethod.equalsIgnoreCase(HttpMethod.POST.toString()) || requestMethod.equalsIgnoreCase(HttpMethod.PUT.toString()))
					&& MapUtils.isNotEmpty((Map) request.getAttribute("http-body"))) {
				requestMap = (Map) request.getAttribute("http-body");
				// Falls back to the new empty map when "head" is missing or is not a Map.
				requestHeadMap = MapUtils.getMap(requestMap, "head", new HashMap<String, Object>());
			}
		}
		
		requestMap.put("head", requestHeadMap);

	}

	public void putObject(String keyName, Object objValue) {
		requestMap.put(keyName, objValue);
	}

	public Object getObject(String keyName) {
		return requestMap.get(keyName);
	}
	
	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public ModelAndView jsonView() {
		return new ModelAndView(_defaultJsonView, getRequestMap());
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	
}
