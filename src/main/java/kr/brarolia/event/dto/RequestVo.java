package kr.brarolia.event.dto;

import java.io.BufferedReader;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @프로그램 설명 : Request Data (Post)
 * 
 */
public class RequestVo {

	private JSONObject		im_oData			= new JSONObject();
	private RequestHead		im_oDataHead		= new RequestJSONHead();
	private Object			im_oDataBody		= new Object();
	private HttpServletRequest	im_oRequest			= null;
	private String			im_sUserDataType	= "";
	private String			im_sUserCompCode	= "";
	private String			im_sUserDataEncrypt	= "";
	private String			im_sUserDataEncryptName	= "";
	private String			im_sServiceCode		;
	private Object			im_oObject;

	/**
	 * parse must run before init, because init reads the JSON that parse stores in im_oData.
	 */
	public RequestVo(String inputData, HttpServletRequest request) throws JSONException {
		im_oRequest = request;
		parse(inputData);
		parseHttpHead(request);
		init();
	}

	public RequestVo(HttpServletRequest request) throws Exception {
		im_oRequest = request;
		parse(request);
		parseHttpHead(request);
		init();
	}

	/**
	 *  JSON Data 초기화
	 */
	public void init() {
		// The head is null when "head" is missing or is not a JSON object.
		im_oDataHead = RequestJSONHead.valueOf(im_oData.optJSONObject("head"));
		// The body is whatever "body" holds (object, array or scalar), or null when it is absent.
		im_oDataBody = im_oData.opt("body");
	}

	/**
	 * JSON data Parsing
	 * 
	 * @param inputData
	 * @throws JSONException
	 */
	private void parse(String inputData) throws JSONException {

		if (inputData == null) {
			im_oData = new JSONObject();
		} else {
			im_oData = new JSONObject(inputData);
		}

	}

	/**
	 * HTTP Header Parsing
	 * 
	 * @param request
	 */
	private void parseHttpHead(HttpServletRequest request) {
		// With no request the header fields keep their initial values, which is "" for all of them
		// except the service code, which stays null.
		if (request == null) { return; }
		// Missing headers become "" through defaultString.
		im_sUserDataType = StringUtils.defaultString(request.getHeader("user_data_type"));
		im_sUserCompCode = StringUtils.defaultString(request.getHeader("user_com_code"));
		im_sUserDataEncrypt = StringUtils.defaultString(request.getHeader("user_data_enc"));
		im_sServiceCode = StringUtils.defaultString(request.getHeader("service_code"));
		im_sUserDataEncryptName = StringUtils.defaultString(request.getHeader("user_enc_name"));
	} 

	/**
	 * Request Data를 파싱한다. 파라메터로 넘어온 request Object의 parameter name "in"의 value
	 * 값을 추출하여 JSon Data를 생성한다.
	 * 
	 * @param request request Object
	 * @throws Exception IOException
	 */
	private void parse(HttpServletRequest request) throws Exception {

		StringBuffer lm_oBuff = new StringBuffer();
		String lm_sLine = null;
		BufferedReader lm_oReader = null;
		String lm_sPostData = null;

		try {

			// 1. post data를 읽어들인다.
			lm_oReader = request.getReader();
			// Lines are joined without separators, so any line breaks in the body are dropped
			// before JSON parsing.
			while ((lm_sLine = lm_oReader.readLine()) != null) {
				lm_oBuff.append(lm_sLine);
			}
			lm_sPostData = lm_oBuff.toString();

			// 2. POST 값에 "in=" 값이 붙어서 넘어오기 때문에 이값을 제거한다.
			int lm_iIndex = lm_sPostData.indexOf("in");
			// Only a body that starts with "in" is treated as a form value. It drops three
			// characters for "in=" and then URL-decodes as UTF-8, e.g. "in=%7B%7D" becomes "{}".
			// Any other body is parsed as raw JSON, and an empty body makes the JSONObject
			// constructor throw JSONException.
			if (!StringUtils.isBlank(lm_sPostData) && lm_iIndex == 0) {
				lm_sPostData = URLDecoder.decode(lm_sPostData.substring(3), "utf-8");
			}

			// 3. JSON Data를 Parsing한다.
			parse(lm_sPostData);

		} finally {
			if (lm_oReader != null) {
				try {
					// Errors while closing are ignored, so they never hide the result of parsing.
					lm_oReader.close();
				} catch (Exception ignore) {

				}
			}
		}

	}

	/**
	 * JSON Data의 head Object를 반환한다.
	 * @return RequestHead 요청 Message의 head.
	 */
	public RequestHead getHead() {
		return im_oDataHead;
	}

	/**
	 * JSON Data의 body Object를 반환한다.
	 * @return Object 요청 Message의 body.(header를 뺀요청Data)
	 */
	public Object getBody() {
		return im_oDataBody;
	}

	/**
	 * JSONObject Type으로 변환하여 JSON Data 객체를 반환한다.
	 * @return JSONObject body(JSONObject Type)
	 */
	public JSONObject getBodyJSONObject() {
		// Throws ClassCastException when the body is a JSON array or a scalar; a null body is
		// returned as null.
		return (JSONObject) im_oDataBody;
	}

	/**
	 * JSONArray Type으로 변환하여 JSON Data 객체를 반환한다.
	 * @return JSONArray body(JSONArray Type)
	 */
	public JSONArray getBodyJSONArray() {
		// Throws ClassCastException when the body is a JSON object or a scalar.
		return (JSONArray) im_oDataBody;
	}

	/**
	 * 요청 Json Data를 반환한다.
	 * @return JSONObject head + body(JSON Object Type)
	 */
	public JSONObject getHeadBody() {
		return im_oData;
	}

	/**
	 * HTTP Rquest Object
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getHttpRequest() {
		return im_oRequest;
	}

	/**
	 * user_data_type Header값을 반환한다.
	 * @return String userDataType
	 */
	public String getUserDataType() {
		return im_sUserDataType;
	}

	public void setUserDataType(String pm_sUserDataType) {
		this.im_sUserDataType = pm_sUserDataType;
	}

	/**
	 * UserCompCode 가져온다.
	 * 사용자의 소속 사명 코드.
	 * @return String sUserCompCode
	 */
	public String getUserCompCode() {
		return im_sUserCompCode;
	}

	public void setUserCompCode(String pm_sCompCode) {
		this.im_sUserCompCode = pm_sCompCode;
	}

	/**
	 * 사용자 정보 암호화 알고리즘
	 * ALIAS
	 * @return String UserDataEncrypt
	 */
	public String getUserDataEncrypt() {
		return im_sUserDataEncrypt;
	}

	public void setUserDataEncrypt(String pm_sUserDataEncrypt) {
		this.im_sUserDataEncrypt = pm_sUserDataEncrypt;
	}
	
	/**
	 * 모바일 서비스 명칭 코드 (SVC_CD)
	 * 
	 * @return String serviceCode
	 */
	public String getServiceCode() {
		return im_sServiceCode;
	}

	public void setServiceCode(String pm_sServiceCode) {
		this.im_sServiceCode = pm_sServiceCode;
	}
	
	/**
	 * User String Data Encrypt Name
	 * 
	 * @return String userDataEncryptName
	 */
	public String getUserDataEncryptName() {
		return im_sUserDataEncryptName;
	}

	public void setUserDataEncryptName(String pm_sUserDataEncryptName) {
		this.im_sUserDataEncryptName = pm_sUserDataEncryptName;
	}
	
	public Object getObject() {
		return im_oObject;
	}

	public void setObject(Object pm_oObject) {
		this.im_oObject = pm_oObject;
	}

	/**
	 * Messagwe String을 반환한다. 주로 JsonData 값을 반환한다.
	 */
	@Override
	public String toString() {
		return im_oData.toString();
	}

	/**
	 * Prints a sample request with a dummy head and a one-field body.
	 */
	public static void main(String[] args) throws Exception {

		JSONObject lm_oData = new JSONObject();
		JSONObject lm_oBody = new JSONObject();

		RequestHead lm_oRequestHead = RequestJSONHead.dummyHead();
		
		lm_oBody.putOpt("user_id", "hong");
		
		lm_oData.put("head", lm_oRequestHead.getHeadToJSON());
		lm_oData.put("body", lm_oBody);
		
		System.out.println(lm_oData.toString());
	}
	
}
