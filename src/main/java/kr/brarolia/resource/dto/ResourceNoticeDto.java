/*
 * String-only holder that AutoUpdateDao takes as the parameter of its notice list and single
 * notice lookups, whose results come back as maps rather than as this type. Fields such as
 * REG_DTTM and END_DTTM are plain Strings, so no format is checked here and their contents are
 * whatever the caller or query supplies.
 */
package kr.brarolia.resource.dto;

public class ResourceNoticeDto {

	private String NOTC_IDX;
	private String TITLE;
	private String CONT;
	private String REG_DTTM;
	private String MOD_DTTM;
	private String USE_YN;
	private String APP_ID;
	private String END_DTTM;
	
	public String getNOTC_IDX() {
		return NOTC_IDX;
	}
	public void setNOTC_IDX(String nOTC_IDX) {
		NOTC_IDX = nOTC_IDX;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCONT() {
		return CONT;
	}
	public void setCONT(String cONT) {
		CONT = cONT;
	}
	public String getREG_DTTM() {
		return REG_DTTM;
	}
	public void setREG_DTTM(String rEG_DTTM) {
		REG_DTTM = rEG_DTTM;
	}
	public String getMOD_DTTM() {
		return MOD_DTTM;
	}
	public void setMOD_DTTM(String mOD_DTTM) {
		MOD_DTTM = mOD_DTTM;
	}
	public String getUSE_YN() {
		return USE_YN;
	}
	public void setUSE_YN(String uSE_YN) {
		USE_YN = uSE_YN;
	}
	public String getAPP_ID() {
		return APP_ID;
	}
	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}
	public String getEND_DTTM() {
		return END_DTTM;
	}
	public void setEND_DTTM(String eND_DTTM) {
		END_DTTM = eND_DTTM;
	}
}
