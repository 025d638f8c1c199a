/*
 * Carries the inputs for app queries. Some fields can be filled from the request body by the
 * controller's binding, while serviceUrl, binaryPath and IMAGE_VIEWER_URL are set by the
 * controller from configuration after binding. It extends RequestBodyDto and has only accessors
 * plus a toString.
 */
package kr.brarolia.protocol.store.appinfo.dto;

import kr.brarolia.protocol.common.dto.RequestBodyDto;

public class AppinfoParamDto extends RequestBodyDto {

	private String serviceUrl; // 서버패스
	private String binaryPath; // Apk 경로
	private String imagePath; // Img 경로
	private String MEMBER_KEY; // 회원키
	private String CATE_CD; // 카테고리 코드 값
	private String APP_NO; // APP NO 값
	private String USERID; // 사용자 ID
	private String IMAGE_VIEWER_URL; // 이미지 뷰어 url
	private String SYSTEM_NAME;   // 해당 시스템명

	public String getMEMBER_KEY() {
		return MEMBER_KEY;
	}

	public void setMEMBER_KEY (String MEMBER_KEY) {
		this.MEMBER_KEY = MEMBER_KEY;
	}

	public String getCATE_CD() {
		return CATE_CD;
	}

	public void setCATE_CD (String CATE_CD) {
		this.CATE_CD = CATE_CD;
	}

	public String getAPP_NO () {
		return APP_NO;
	}

	public void setAPP_NO (String APP_NO) {
		this.APP_NO = APP_NO;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID (String USERID) {
		this.USERID = USERID;
	}

	public String getIMAGE_VIEWER_URL () {
		return this.IMAGE_VIEWER_URL;
	}

	public void setIMAGE_VIEWER_URL (String IMAGE_VIEWER_URL) {
		this.IMAGE_VIEWER_URL = IMAGE_VIEWER_URL;
	}

	public String getSYSTEM_NAME() {
		return SYSTEM_NAME;
	}

	public void setSYSTEM_NAME (String SYSTEM_NAME) {
		this.SYSTEM_NAME = SYSTEM_NAME;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public String toString () {
		// Prints all nine fields, including MEMBER_KEY and USERID, so logging this object writes
		// those values out.
		return "AppinfoParamDto [serviceUrl=" + serviceUrl + ", binaryPath=" + binaryPath + ", imagePath="
			+ imagePath + ", MEMBER_KEY=" + MEMBER_KEY + ", CATE_CD=" + CATE_CD + ", APP_NO=" + APP_NO + ", USERID="
				+ USERID + ", IMAGE_VIEWER_URL=" + IMAGE_VIEWER_URL + ", SYSTEM_NAME=" + SYSTEM_NAME + "]";
	}

}
