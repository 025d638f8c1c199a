package kr.brarolia.base;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.security.SecureAuth;
import kr.brarolia.base.util.MspProtocolUtil;
import kr.brarolia.event.dto.RequestVo;
import kr.brarolia.event.manager.EventLogManager;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * Joins the /api requests: before the handler a POST or PUT body is decoded into the request
 * attribute "http-body" (a map with head and body) and, when server.eventlog.use is true, queued
 * for the stat file; after the handler an encrypted request's reply model goes through the same
 * SecureAuth's responseHandle.
 */
public class MspProtocolInterceptor implements HandlerInterceptor {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	@Qualifier("uracleSecureAuth")
	private SecureAuth moduleSecureAuth;

	@Autowired
	@Qualifier("otherSecureAuth")
	private SecureAuth otherSecureAuth;

	@Value("${server.eventlog.use}")
	private boolean eventLogUse;

	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String method = request.getMethod();
		if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
			Map<String, Object> httpBody = MspProtocolUtil.getMspProtocolMap(request, MspProtocolUtil.getSecureAuth(request, moduleSecureAuth, otherSecureAuth));
			if (eventLogUse) {
				try {
					EventLogManager.getInstance().access(request, new RequestVo(new ObjectMapper().writeValueAsString(httpBody), request));
				} catch (Exception e) {
					logger.error("event log of " + request.getRequestURI() + " : " + e);
				}
			}
			request.setAttribute("http-body", httpBody);
		}
		return true;
	}

	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		if (modelAndView != null && StringUtils.equals(request.getHeader("user_data_enc"), "y")) {
			MspProtocolUtil.getSecureAuth(request, moduleSecureAuth, otherSecureAuth).responseHandle(request, response, modelAndView.getModel());
		}
	}
}
