/*
 * Mutable holder of string fields that AutoUpdateDao uses both as the parameter of its count,
 * deploy list and app update lookups and as the element type of the deploy list. Every value,
 * DPLY_IDX included, is kept as a String, so nothing is converted or checked here. Callers set
 * only the fields their query needs and leave the rest null.
 */
package kr.brarolia.resource.dto;

public class MobSvcDto {

	/**
	 * These fields, DPLY_IDX through DPLY_DESC, are set only through the setters below; no
	 * constructor sets them, so each starts null.
	 */
	private String DPLY_IDX;
	private String DPLY_NM;
	private String DPLY_VER;
	private String DPLY_TP;
	private String USE_YN;
	private String DPLY_FULL_YN;
	private String REF_VER;
	private String DPLY_DESC;

	/**
	 * SVC_ID through DEVICE_TYPE sit in the same object, so one instance can carry both groups of
	 * values to a query or back from it.
	 */
	private String SVC_ID;
	private String REG_ID;
	private String SVC_NM;
	private String SVC_TP;
	private String APP_ID;
	private String SVC_DTL;
	private String DEVICE_TYPE;

	public String getDPLY_IDX() {
		return DPLY_IDX;
	}

	/**
	 * Each setter's parameter differs from its field only by a lowercase first letter, so the
	 * plain assignment writes the field without needing this.
	 */
	public void setDPLY_IDX(String dPLY_IDX) {
		DPLY_IDX = dPLY_IDX;
	}

	public String getDPLY_NM() {
		return DPLY_NM;
	}

	public void setDPLY_NM(String dPLY_NM) {
		DPLY_NM = dPLY_NM;
	}

	public String getDPLY_VER() {
		return DPLY_VER;
	}

	public void setDPLY_VER(String dPLY_VER) {
		DPLY_VER = dPLY_VER;
	}

	public String getDPLY_TP() {
		return DPLY_TP;
	}

	public void setDPLY_TP(String dPLY_TP) {
		DPLY_TP = dPLY_TP;
	}

	public String getUSE_YN() {
		return USE_YN;
	}

	public void setUSE_YN(String uSE_YN) {
		USE_YN = uSE_YN;
	}

	public String getDPLY_FULL_YN() {
		return DPLY_FULL_YN;
	}

	public void setDPLY_FULL_YN(String dPLY_FULL_YN) {
		DPLY_FULL_YN = dPLY_FULL_YN;
	}

	public String getREF_VER() {
		return REF_VER;
	}

	public void setREF_VER(String rEF_VER) {
		REF_VER = rEF_VER;
	}

	public String getDPLY_DESC() {
		return DPLY_DESC;
	}

	public void setDPLY_DESC(String dPLY_DESC) {
		DPLY_DESC = dPLY_DESC;
	}

	public String getSVC_ID() {
		return SVC_ID;
	}

	public void setSVC_ID(String sVC_ID) {
		SVC_ID = sVC_ID;
	}

	public String getREG_ID() {
		return REG_ID;
	}

	public void setREG_ID(String rEG_ID) {
		REG_ID = rEG_ID;
	}

	public String getSVC_NM() {
		return SVC_NM;
	}

	public void setSVC_NM(String sVC_NM) {
		SVC_NM = sVC_NM;
	}

	public String getSVC_TP() {
		return SVC_TP;
	}

	public void setSVC_TP(String sVC_TP) {
		SVC_TP = sVC_TP;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}

	public String getSVC_DTL() {
		return SVC_DTL;
	}

	public void setSVC_DTL(String sVC_DTL) {
		SVC_DTL = sVC_DTL;
	}

	public String getDEVICE_TYPE() {
		return DEVICE_TYPE;
	}

	public void setDEVICE_TYPE(String dEVICE_TYPE) {
		DEVICE_TYPE = dEVICE_TYPE;
	}
	
}
