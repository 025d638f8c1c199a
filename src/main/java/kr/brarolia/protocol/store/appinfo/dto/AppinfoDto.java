/*
 * Holds one app's detail record: identifiers, name, package, category, icon URLs, version, binary
 * location and size, iOS distribution type, description, binary number, URL scheme and
 * registration time. It is a plain bean extending ResponseBodyDto, with a getter and setter per
 * field and no other logic. Compared with AppinfoListDto it adds APP_DESC and BIN_NO.
 */
package kr.brarolia.protocol.store.appinfo.dto;

import kr.brarolia.protocol.common.dto.ResponseBodyDto;

public class AppinfoDto extends ResponseBodyDto {
	private String APP_NO; // APP번호
	private String APP_ID; // APP_ID
	private String APP_NM; // APP명
	private String PACKAGE_NM; // 패키지명
	private String REQUIRED; // 필수 여부
	private String CATE_CD; // 카테고리코드
	private String CATE_NM; // 카테고리명
	private String ICON_APP_URL; // APP아이콘 경로
	private String ICON_APP_BIC_URL; // APP아이콘 경로2
	private String APP_VER; // APP버전
	private String BIN_URL; // 바이너리 경로
	/**
	 * BIN_SIZE is an int, so an unset value reads as 0 rather than null, unlike every other field
	 * here.
	 */
	private int BIN_SIZE; // 파일 사이즈
	private String IOS_DIST_TYPE; // iOS 배포 타입
	private String APP_DESC; // APP설명
    private String BIN_NO; // Bin번호
    private String URL_SCHEME; // url 스킴 값
	/**
	 * Registration time is kept as a String, so no date parsing or formatting happens in this
	 * class.
	 */
	private String REG_DTTM; // 등록일시

	public String getAPP_NO() {
		return APP_NO;
	}

	public void setAPP_NO(String aPP_NO) {
		APP_NO = aPP_NO;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}

	public String getAPP_NM() {
		return APP_NM;
	}

	public void setAPP_NM(String aPP_NM) {
		APP_NM = aPP_NM;
	}

	public String getPACKAGE_NM() {
		return PACKAGE_NM;
	}

	public void setPACKAGE_NM(String pACKAGE_NM) {
		PACKAGE_NM = pACKAGE_NM;
	}

	public String getREQUIRED() {
		return REQUIRED;
	}

	public void setREQUIRED(String rEQUIRED) {
		REQUIRED = rEQUIRED;
	}

	public String getCATE_CD() {
		return CATE_CD;
	}

	public void setCATE_CD(String cATE_CD) {
		CATE_CD = cATE_CD;
	}

	public String getCATE_NM() {
		return CATE_NM;
	}

	public void setCATE_NM(String cATE_NM) {
		CATE_NM = cATE_NM;
	}

	public String getICON_APP_URL() {
		return ICON_APP_URL;
	}

	public void setICON_APP_URL(String iCON_APP_URL) {
		ICON_APP_URL = iCON_APP_URL;
	}

	public String getICON_APP_BIC_URL() {
		return ICON_APP_BIC_URL;
	}

	public void setICON_APP_BIC_URL(String iCON_APP_BIC_URL) {
		ICON_APP_BIC_URL = iCON_APP_BIC_URL;
	}

	public String getAPP_VER() {
		return APP_VER;
	}

	public void setAPP_VER(String aPP_VER) {
		APP_VER = aPP_VER;
	}

	public String getBIN_URL() {
		return BIN_URL;
	}

	public void setBIN_URL(String bIN_URL) {
		BIN_URL = bIN_URL;
	}

	public int getBIN_SIZE() {
		return BIN_SIZE;
	}

	public void setBIN_SIZE(int bIN_SIZE) {
		BIN_SIZE = bIN_SIZE;
	}

	public String getIOS_DIST_TYPE() {
		return IOS_DIST_TYPE;
	}

	public void setIOS_DIST_TYPE(String iOS_DIST_TYPE) {
		IOS_DIST_TYPE = iOS_DIST_TYPE;
	}
	public String getAPP_DESC() {
		return APP_DESC;
	}

	public void setAPP_DESC(String aPP_DESC) {
		APP_DESC = aPP_DESC;
	}
	public String getBIN_NO() {
		return BIN_NO;
	}

	public void setBIN_NO(String bIN_NO) {
		BIN_NO = bIN_NO;
	}

	public String getURL_SCHEME() {
		return URL_SCHEME;
	}

	/**
	 * The parameter has the field's exact name, so this. is needed to assign the field instead of
	 * the parameter itself.
	 */
	public void setURL_SCHEME(String URL_SCHEME) {
		this.URL_SCHEME = URL_SCHEME;
	}

	public String getREG_DTTM() {
		return REG_DTTM;
	}

	public void setREG_DTTM(String rEG_DTTM) {
		REG_DTTM = rEG_DTTM;
	}
}
