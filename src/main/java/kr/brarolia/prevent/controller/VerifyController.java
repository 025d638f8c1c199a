/*
 * Checks an app's integrity claim against stored hash data. The request is first decoded through
 * MspProtocolUtil, encrypted or plain according to the headers. Five body fields are then
 * required, the body token must equal the session token that TokenController issued, and the
 * stored row is loaded for the app id, version and OS through PreventService. The client's
 * hash_key is decrypted with CryptoUtil and must equal the "hash" of the stored JSON's first
 * "core" entry. On success the stored resources, bundles and build are returned; every failure
 * returns result code 500 with a message.
 */
package kr.brarolia.prevent.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.base.security.SecureAuth;
import kr.brarolia.base.util.MspProtocolUtil;
import kr.brarolia.prevent.dto.PreventDto;
import kr.brarolia.prevent.service.PreventService;
import kr.brarolia.resource.util.CryptoUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles 무결성 체크
 */

@Controller
public class VerifyController {
    private Logger logger = Logger.getLogger(this.getClass());

    @Autowired(required=true)
    PreventService preventService;

    @Autowired
    private ApplicationContext context;

    @Autowired(required=true)
    private MessageSource messageSource;

    @Autowired(required=true)
    @Qualifier("uracleSecureAuth")
    private SecureAuth uracleSecureAuth;

    @Autowired(required=true)
    @Qualifier("otherSecureAuth")
    private SecureAuth otherSecureAuth;

    /**
     * The unchecked warning comes from casting the decoded "head" and "body" entries to typed
     * maps.
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/checkAppVerify")
    public ModelAndView checkAppVerify(HttpServletRequest request, HttpServletResponse response) {
        // The response is set to 200/OK up front. Each failure path overwrites the code and
        // message on this map's own head before returning early.
        MobileMap  responseMap = new MobileMap();

        // data setting
        responseMap.setResultCode("200");
        responseMap.getHeadMap().put("result_msg", "OK");

        try {
            Map<String, Object>	mspMap = null;

            // 암호화 처리
            // header로 플래그 처리
            // 데이터 암호화 처리
            String encyn = StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
            // The header rules are the same as in TokenController: only "y" enables decryption,
            // and user_enc_name picks the SecureAuth bean.
            if (StringUtils.equals(encyn, "y")) {
                String encmodule = request.getHeader("user_enc_name");

                // uraclesec
                if (StringUtils.equals(encmodule, "UracleSE")) {
                    // 요청 암호화 처리
                    mspMap = MspProtocolUtil.getMspProtocolMap(request, uracleSecureAuth);
                }
                // 그외 모듈
                else {
                    // 요청 암호화 처리
                    mspMap = MspProtocolUtil.getMspProtocolMap(request, otherSecureAuth);
                }
            }
            // 키+규격 암호화 안함.
            else {
                // 요청 암호화 처리
                mspMap = MspProtocolUtil.getMspProtocolMap(request, null);
            }

            // The decoded map must hold "head" and "body" maps. If either is absent, the put or
            // containsKey calls below throw, and the catch block turns that into a 500 response.
            Map<String, Object> mspHeadMap = (Map<String, Object>)mspMap.get("head");
            Map<String, Object> mspBodyMap = (Map<String, Object>)mspMap.get("body");

            // set mspHead
            mspHeadMap.put("result_code", "200");
            mspHeadMap.put("result_msg" , "OK");

    	    // body null check
    	    if  (  mspBodyMap.containsKey("appID") == false  ||  mspBodyMap.containsKey("appVer") == false  || mspBodyMap.containsKey("osType") == false  ||
    	    	   mspBodyMap.containsKey("hash_key") == false  ||  mspBodyMap.containsKey("token") == false ) {
    	        responseMap.setResultCode("500");
    	        responseMap.getHeadMap().put("result_msg", "The required parameter missing.");
    	        return responseMap.jsonView();
    	    }
    	    String app_id   = mspBodyMap.get("appID").toString();
    	    String app_ver  = mspBodyMap.get("appVer").toString();
    	    String os_type  = mspBodyMap.get("osType").toString();
    	    // hash_key and token are trimmed before use; appID, appVer and osType are used as
    	    // sent.
    	    String hash_key = mspBodyMap.get("hash_key").toString().trim();
    	    String token    = mspBodyMap.get("token").toString().trim();

    		// If no token was issued in this session, the attribute is null, equals returns false,
    		// and the request is rejected as a mismatch.
    		if (token.equals(request.getSession().getAttribute("_TOKEN")) == false)  {
        	    responseMap.setResultCode("500");
        	    responseMap.getHeadMap().put("result_msg", "The tokens do not match.");
        	    return responseMap.jsonView();
       		}

       		// These upper-case keys are the lookup criteria passed unchanged through
       		// PreventService to PreventDao.
       		Map<String, Object> reqMap = new HashMap<String, Object>();
    	    reqMap.put("APP_ID",app_id);
    	    reqMap.put("APP_VER",app_ver);
    	    reqMap.put("OS_TYPE",os_type);

    	    // select prevent data
    	    PreventDto	preventDto = preventService.getPreventDto(reqMap);
    	    if (preventDto == null) {
	            responseMap.setResultCode("500");
	            responseMap.getHeadMap().put("result_msg", "Hash data does not exist.");
	            return responseMap.jsonView();
    	    }

    	    // select hash_val parsing
            String hashJsonData = preventDto.getHASH_VAL();

            // hash_val == "resources" + "bundles" + "core" + "build" : Json data
            JSONObject  rootJsonObj = new JSONObject(hashJsonData);
            JSONArray   resourcesJsonArr = rootJsonObj.getJSONArray("resources");
            JSONArray   bundlesJsonArr = rootJsonObj.getJSONArray("bundles");
            JSONArray   coreJsonArr = rootJsonObj.getJSONArray("core");
            JSONObject  coreJsonObj  = (JSONObject) coreJsonArr.get(0);
            String      buildVer = rootJsonObj.getString("build");

    	    // 신청 hash copare
    	    // hash data 가져오기
            String  db_hashKey = coreJsonObj.getString("hash");
            String  decryptData = null;

            // The CryptoUtil bean must be initialised with this app id before its static
            // indexKeyMap and decrypt are used. Reordering these steps would decrypt with the
            // wrong setup.
            CryptoUtil oCryptoUtil = context.getBean(CryptoUtil.class);
			oCryptoUtil.initial(app_id);

			// When indexKeyMap maps this app id to 32, the first 16 characters of hash_key are
			// dropped before decrypting. For example, a 40-character hash_key passes only its last
			// 24 characters; otherwise the whole trimmed string is decrypted.
			if  (  CryptoUtil.indexKeyMap.containsKey(app_id) &&
				   CryptoUtil.indexKeyMap.get(app_id) == 32 ) {
				// defaultString turns a null decrypt result into a string, so the equals call
				// below cannot throw.
				decryptData =  StringUtils.defaultString(CryptoUtil.decrypt(hash_key.substring(16)));
			}
			else {
				decryptData = StringUtils.defaultString(CryptoUtil.decrypt(hash_key));
            }

            // The comparison is exact and case-sensitive against the "hash" of the first "core"
            // element.
            if  (decryptData.equals(db_hashKey) == false) {
        	    responseMap.setResultCode("500");
        	    responseMap.getHeadMap().put("result_msg", "The hashKey do not match.");
            	return responseMap.jsonView();
            }

            // resources : hash_val -> List
            // bundles  : hash_val -> List
            Gson gson = new Gson();
            Map<String,Object> responseBodyMap = new HashMap<String,Object>();
            List<Map<String,Object>> resourceMapList = gson.fromJson( resourcesJsonArr.toString(), new TypeToken<List<HashMap<String,Object>>>(){}.getType() );

            responseBodyMap.put("resources", resourceMapList);
            List<Map<String,Object>> bundlesMapList = gson.fromJson( bundlesJsonArr.toString(), new TypeToken<List<HashMap<String,Object>>>(){}.getType() );

            responseBodyMap.put("bundles", bundlesMapList);
            responseBodyMap.put("build", buildVer);

            // On success, the decoded request head, now carrying result_code 200, replaces the
            // default head set at the start.
            responseMap.setHeadMap(mspHeadMap);
            responseMap.setBodyMap(responseBodyMap);
        } 
    	catch (Exception e) {
            // The exception message becomes result_msg and can be null.
            e.printStackTrace();
    	    responseMap.setResultCode("500");
    	    responseMap.getHeadMap().put("result_msg", e.getMessage());
        	return responseMap.jsonView();
        }

        return responseMap.jsonView();
    }
}
