/*
 * Issues a per-session anti-tampering token. It generates the token with OAuth2Util, stores it in
 * the HTTP session under "_TOKEN" and returns it in the JSON body. The response head comes from
 * MspProtocolUtil, which is given one of the two SecureAuth beans, or none, depending on the
 * request headers. VerifyController.checkAppVerify later compares a client-supplied token with
 * this session attribute, so a client must call this endpoint first within the same session.
 */
package kr.brarolia.prevent.controller;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.base.security.SecureAuth;
import kr.brarolia.base.util.MspProtocolUtil;
import kr.brarolia.prevent.service.PreventService;
import kr.brarolia.prevent.util.OAuth2Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles TOKEN.
 */

@Controller
public class TokenController {
    @Autowired(required=true)
    PreventService preventService;

    private Logger logger = Logger.getLogger(this.getClass());

    @Autowired(required=true)
    private MessageSource messageSource;

    /**
     * The two SecureAuth beans are told apart by qualifier; the user_enc_name request header
     * decides which one builds the response head.
     */
    @Autowired(required=true)
    @Qualifier("uracleSecureAuth")
    private SecureAuth uracleSecureAuth;

    @Autowired(required=true)
    @Qualifier("otherSecureAuth")
    private SecureAuth otherSecureAuth;

    /**
     * Issues a new token, stores it in the session and returns it in the body.
     */
    @RequestMapping(value = "/getPreventToken")
    public ModelAndView getPreventToken(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	MobileMap  requestMap  = new MobileMap(request, response);	// 요청처리
    	MobileMap  responseMap = new MobileMap();          			// 응답데이터

    	try {
            Map<String, Object> respMspBody = new HashMap<String, Object>();

            String createToken = OAuth2Util.generateToken();
            // Each call overwrites the token stored by the previous call. VerifyController reads
            // the same "_TOKEN" key, so both places must use the same name.
            request.getSession().setAttribute("_TOKEN",createToken);

            respMspBody.put("token", createToken);

            Map<String, Object> jsonHeadMap = null;

            // 암호화 처리
            String encyn     = StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
            // Only the exact value "y" turns encryption on. A missing header defaults to "n", and
            // any other value, such as "Y", falls through to the unencrypted branch.
            if (StringUtils.equals(encyn, "y")) {
                String encmodule = request.getHeader("user_enc_name");

                // uraclesec
                if (StringUtils.equals(encmodule, "UracleSE")) {
                    jsonHeadMap = MspProtocolUtil.getMspProtocolHeadMap(request, uracleSecureAuth);
                }
                // 그외 모듈
                else {
                    // Any user_enc_name value other than the one checked above, including a
                    // missing header, uses otherSecureAuth.
                    jsonHeadMap = MspProtocolUtil.getMspProtocolHeadMap(request, otherSecureAuth);
                }
            }
            // 키+규격 암호화 안함.
            else {
                // Passing null as the SecureAuth is how the unencrypted head is requested.
                jsonHeadMap = MspProtocolUtil.getMspProtocolHeadMap(request, null);
            }

            // set head
            jsonHeadMap.put("result_code", "200");
            jsonHeadMap.put("result_msg" , "OK");
            responseMap.setHeadMap(jsonHeadMap);
            responseMap.setBodyMap(respMspBody);

	    } 
    	catch (Exception e) {
            e.printStackTrace();
            logger.error(e);

	        // set head/body
	        responseMap.setResultCode("500");
	        // If the exception has no message, the "500.error" text is used instead, resolved in
	        // English regardless of the request locale.
	        if (e.getMessage() != null) {
	            responseMap.setResultMessage(e.getMessage());
	        }
	        else {
	            responseMap.setResultMessage(messageSource.getMessage("500.error", null, Locale.ENGLISH));
	        }
	    }

        // Both the success and failure paths end here and return the same JSON view.
        return responseMap.jsonView();
    }
}
