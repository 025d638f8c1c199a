/*
 * Abstract model over a request's head JSON object. Every typed getter and setter reads or writes
 * one string key of the single JSONObject held in im_oData. Getters go through get, which turns a
 * missing key into "", and setters go through put, which uses putOpt so a null key or value leaves
 * the object unchanged. getHeadToJSON exposes the live object and toString serializes it. Content
 * therefore enters only through the setters, put, or direct changes to the returned JSONObject.
 */
package kr.brarolia.event.dto;

import kr.brarolia.base.util.StringUtil;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * http request 의 head json string 에 대한 model class
 *
 */
public abstract class RequestHead {

	public static final long serialVersionUID = 1L;

	public static final String APP_VERSION = "app_version";
	public static final String APP_NAME = "app_name";
	public static final String SYSTEM_VERSION = "system_version";
	public static final String SYSTEM_NAME = "system_name";
	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_MODEL = "device_md";
	public static final String PHONE_NO = "phone_no";
	public static final String ALERT_FLAG = "alert_flag";
	public static final String CALLBACK_FUNCTION = "callback_function";
	public static final String CALLBACK_REQUEST_DATA_FLAG = "callback_request_data_flag";
	public static final String APP_ID = "appid";
	/**
	 * The backing store for every property, created empty per instance, so each getter returns ""
	 * until its key is set.
	 */
	private JSONObject im_oData = new JSONObject();

	public static final String SCREEN_ID = "screen_id";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String PAGE_NAME = "page_name";
	public static final String PACKET_SEQ = "packet_seq";

	public String getAppVersion() {
		return StringUtil.nullToEmpty(get(APP_VERSION));
	}

	public String getAppName() {
		return StringUtil.nullToEmpty(get(APP_NAME));
	}

	public String getSystemVersion() {
		return StringUtil.nullToEmpty(get(SYSTEM_VERSION));
	}

	public String getSystemName() {
		return StringUtil.nullToEmpty(get(SYSTEM_NAME));
	}

	public String getDeviceId() {
		return StringUtil.nullToEmpty(get(DEVICE_ID));
	}

	public String getDeviceModel() {
		return StringUtil.nullToEmpty(get(DEVICE_MODEL));
	}

	public String getPhoneNo() {
		return StringUtil.nullToEmpty(get(PHONE_NO));
	}

	public String getAlertFlag() {
		return StringUtil.nullToEmpty(get(ALERT_FLAG));
	}

	public String getCallbackFunction() {
		return StringUtil.nullToEmpty(get(CALLBACK_FUNCTION));
	}

	public String getCallbackRequestDataFlag() {
		return StringUtil.nullToEmpty(get(CALLBACK_REQUEST_DATA_FLAG));
	}

	public String getScreenId() {
		return StringUtil.nullToEmpty(get(SCREEN_ID));
	}

	public String getAppId() {
		return StringUtil.nullToEmpty(get(APP_ID));
	}

	/**
	 * Same pattern as the getters above, using commons-lang defaultString, which maps null to "".
	 */
	public String getUserId() {
		return StringUtils.defaultString(get(USER_ID));
	}

	public String getUserName() {
		return StringUtils.defaultString(get(USER_NAME));
	}

	public String getPageName() {
		return StringUtils.defaultString(get(PAGE_NAME));
	}

	public String getPacketSeq() {
		return StringUtils.defaultString(get(PACKET_SEQ));
	}

	/**
	 * Because put skips null values, setAppVersion(null) leaves any earlier app_version in place
	 * instead of clearing it.
	 */
	public void setAppVersion(String pm_sAppVersion) {
		put(APP_VERSION, pm_sAppVersion);
	}

	public void setAppName(String pm_sAppName) {
		put(APP_NAME, pm_sAppName);
	}

	public void setSystemVersion(String pm_sSystemVersion) {
		put(SYSTEM_VERSION, pm_sSystemVersion);
	}

	public void setSystemName(String pm_sSystemName) {
		put(SYSTEM_NAME, pm_sSystemName);
	}

	public void setDeviceId(String pm_sDeviceId) {
		put(DEVICE_ID, pm_sDeviceId);
	}

	public void setDeviceModel(String pm_sDeviceModel) {
		put(DEVICE_MODEL, pm_sDeviceModel);
	}

	public void setPhoneNo(String pm_sPhoneNo) {
		put(PHONE_NO, pm_sPhoneNo);
	}

	public void setAlertFlag(String pm_sAlertFlag) {
		put(ALERT_FLAG, pm_sAlertFlag);
	}

	public void setCallbackFunction(String pm_sCallbackFunction) {
		put(CALLBACK_FUNCTION, pm_sCallbackFunction);
	}

	public void setCallbackRequestDataFlag(String pm_sCallbackRequestDataFlag) {
		put(CALLBACK_REQUEST_DATA_FLAG, pm_sCallbackRequestDataFlag);
	}

	public void setScreenId(String pm_sScreenId) {
		put(SCREEN_ID, pm_sScreenId);
	}

	public void setAppId(String pm_sAppId) {
		put(APP_ID, pm_sAppId);
	}

	public void setUserId(String pm_sUserId) {
		put(USER_ID, pm_sUserId);
	}

	public void setUserName(String pm_sUserName) {
		put(USER_NAME, pm_sUserName);
	}

	public void setPageName(String pm_sPageName) {
		put(PAGE_NAME, pm_sPageName);
	}

	public void setPacketSeq(String pm_sPacketSeq) {
		put(PACKET_SEQ, pm_sPacketSeq);
	}

	/**
	 * 키에 해당하는 값을 반환한다. 값이 없으면 빈 문자열을 반환한다.
	 *
	 * @param pm_sKey
	 * @return value
	 */
	public String get(String pm_sKey) {
		String value = "";
		try {
			// getString throws JSONException for a key that is absent. For example, get("user_id")
			// before setUserId is called returns "".
			value = im_oData.getString(pm_sKey);
		} catch (JSONException e) {
			value = "";
		}
		return value;
	}

	/**
	 * 키와 값을 저장한다. 키나 값이 null이면 저장하지 않는다.
	 *
	 * @param pm_sKey
	 * @param pm_sValue
	 */
	public void put(String pm_sKey, String pm_sValue) {
		try {
			// putOpt stores the pair only when both key and value are non-null; any JSONException
			// is swallowed, so callers never see a failure.
			im_oData.putOpt(pm_sKey, pm_sValue);
		} catch (JSONException e) {

		}
	}

	/**
	 * Returns the live object, not a copy, so changes made through it show up in every getter and
	 * in toString.
	 */
	public JSONObject getHeadToJSON() {
		return im_oData;
	}

	/**
	 * Compact JSON text of the head. For example, after setUserId("a") on a fresh instance it
	 * gives {"user_id":"a"}.
	 */
	public String toString() {
		return im_oData.toString();
	}
}
