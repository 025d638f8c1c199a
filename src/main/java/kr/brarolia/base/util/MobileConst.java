/*
 * Holds string constants for request parameter names, two device system names and two REST path
 * templates.
 */
package kr.brarolia.base.util;

public class MobileConst {
	public final static String PARAM_FILE_ATTACH_FILE_ID = "file_id";
	public final static String PARAM_ACCESS_KEY = "access_key";
	public final static String PARAM_CONSUMER_KEY = "consumer_key";
	public final static String PARAM_VERSION = "version";
	public final static String PARAM_APP_ID = "appid";
	public final static String PARAM_DEPLOY = "deploy";
	public final static String PARAM_DEPLOY_TYPE = "deploy_type";
	public final static String PARAM_SECURE_KEY = "rsp";
	public final static String PARAM_DEVICE_TYPE = "divice";
	public final static String SYSTEM_IOS = "iPhone OS";
	public final static String SYSTEM_ANDROID = "Android";
	public final static String PARAM_SYSTEM_NAME = "system_name";
	public final static String REST_URI_RES_AUTO_UPDATE = "/api/res/auto-update";
	/**
	 * This template has {file_extension} and {file_id} placeholders, and the second one matches
	 * PARAM_FILE_ATTACH_FILE_ID.
	 */
	public final static String REST_URI_DOWNLOAD = "/download/{file_extension}/{file_id}";
}
