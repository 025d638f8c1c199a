/*
 * Bean carrying one event-log record: app, OS, device, phone, company and service codes, user,
 * host, page and app id, plus a table suffix and a creation timestamp. Properties are plain
 * get/set pairs. REG_DTTM is kept as a String and parsed on demand into a Timestamp by
 * getREG_DTTM_DATE. The constructor stamps the creation time, and toString renders most fields one
 * per line.
 */
package kr.brarolia.event.dto;

import java.sql.Timestamp;

public class EventLogDto {
	private int LOG_IDX;
	private String APP_VER;
	private String APP_NM;
	private String OS_NM;
	private String OS_VER;
	private String DEVC_ID;
	private String DEVC_MD;
	private String PHONE_NO;
	private String COMP_CD;
	private String SVC_CD;
	private String USER_AGENT;
	private String HOST;
	private String REG_DTTM;
	private String USER_ID;
	private String USER_NM;
	private String REQ_PAGE;
	private int SVC_ID;
	private String APP_ID;

	// Log 테이블 구분용 접미사
	private String logTableSuffix;
	/**
	 * The -1 initializer is always replaced, because the only constructor overwrites it.
	 */
	private long timestamp = -1;

	public String getLogTableSuffix() {
		return logTableSuffix;
	}

	public void setLogTableSuffix(String logTableSuffix) {
		this.logTableSuffix = logTableSuffix;
	}

	public EventLogDto() {
		// Milliseconds since the epoch, taken at construction. Subclasses such as EventLog get it
		// through the implicit super() call.
		this.timestamp = System.currentTimeMillis();
	}

	public int getLOG_IDX() {
		return LOG_IDX;
	}

	public void setLOG_IDX(int lOG_IDX) {
		LOG_IDX = lOG_IDX;
	}

	public String getAPP_VER() {
		return APP_VER;
	}

	public void setAPP_VER(String aPP_VER) {
		APP_VER = aPP_VER;
	}

	public String getAPP_NM() {
		return APP_NM;
	}

	public void setAPP_NM(String aPP_NM) {
		APP_NM = aPP_NM;
	}

	public String getOS_NM() {
		return OS_NM;
	}

	public void setOS_NM(String oS_NM) {
		OS_NM = oS_NM;
	}

	public String getOS_VER() {
		return OS_VER;
	}

	public void setOS_VER(String oS_VER) {
		OS_VER = oS_VER;
	}

	public String getDEVC_ID() {
		return DEVC_ID;
	}

	public void setDEVC_ID(String dEVC_ID) {
		DEVC_ID = dEVC_ID;
	}

	public String getDEVC_MD() {
		return DEVC_MD;
	}

	public void setDEVC_MD(String dEVC_MD) {
		DEVC_MD = dEVC_MD;
	}

	public String getPHONE_NO() {
		return PHONE_NO;
	}

	public void setPHONE_NO(String pHONE_NO) {
		PHONE_NO = pHONE_NO;
	}

	public String getCOMP_CD() {
		return COMP_CD;
	}

	public void setCOMP_CD(String cOMP_CD) {
		COMP_CD = cOMP_CD;
	}

	public String getSVC_CD() {
		return SVC_CD;
	}

	public void setSVC_CD(String sVC_CD) {
		SVC_CD = sVC_CD;
	}

	public String getUSER_AGENT() {
		return USER_AGENT;
	}

	public void setUSER_AGENT(String uSER_AGENT) {
		USER_AGENT = uSER_AGENT;
	}

	public String getHOST() {
		return HOST;
	}

	public void setHOST(String hOST) {
		HOST = hOST;
	}

	public String getREG_DTTM() {
		return REG_DTTM;
	}

	/**
	 * Returns null both when REG_DTTM is unset and when it is unparseable. Timestamp.valueOf
	 * accepts only the form yyyy-[m]m-[d]d hh:mm:ss[.f...], so a date-only string throws
	 * IllegalArgumentException, which is printed and yields null.
	 */
	public Timestamp getREG_DTTM_DATE() {
		if (REG_DTTM == null)
			return null;

		try {
			return Timestamp.valueOf(REG_DTTM);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public void setREG_DTTM(String rEG_DTTM) {
		REG_DTTM = rEG_DTTM;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_NM() {
		return USER_NM;
	}

	public void setUSER_NM(String uSER_NM) {
		USER_NM = uSER_NM;
	}

	public String getREQ_PAGE() {
		return REQ_PAGE;
	}

	public void setREQ_PAGE(String rEQ_PAGE) {
		REQ_PAGE = rEQ_PAGE;
	}

	public int getSVC_ID() {
		return SVC_ID;
	}

	public void setSVC_ID(int sVC_ID) {
		SVC_ID = sVC_ID;
	}

	/* @see java.lang.Object#toString() */
	@Override
	public String toString() {
		// Fields are printed as "NAME :value" lines, with unset strings appearing as "null".
		// APP_ID, logTableSuffix and timestamp are not included.
		StringBuilder sb = new StringBuilder();
		sb.append("LOG_IDX :").append(LOG_IDX).append("\n");
		sb.append("APP_VER :").append(APP_VER).append("\n");
		sb.append("APP_NM :").append(APP_NM).append("\n");
		sb.append("OS_NM :").append(OS_NM).append("\n");
		sb.append("OS_VER :").append(OS_VER).append("\n");
		sb.append("DEVC_ID :").append(DEVC_ID).append("\n");
		sb.append("DEVC_MD :").append(DEVC_MD).append("\n");
		sb.append("PHONE_NO :").append(PHONE_NO).append("\n");
		sb.append("COMP_CD :").append(COMP_CD).append("\n");
		sb.append("SVC_CD :").append(SVC_CD).append("\n");
		sb.append("USER_AGENT :").append(USER_AGENT).append("\n");
		sb.append("HOST :").append(HOST).append("\n");
		sb.append("REG_DTTM :").append(REG_DTTM).append("\n");
		sb.append("USER_ID :").append(USER_ID).append("\n");
		sb.append("USER_NM :").append(USER_NM).append("\n");
		sb.append("REQ_PAGE :").append(REQ_PAGE).append("\n");
		sb.append("SVC_ID :").append(SVC_ID).append("\n");
		return sb.toString();
	}

	/**
	 * @return the aPP_ID
	 */
	public String getAPP_ID() {
		return APP_ID;
	}

	/**
	 * @param aPP_ID
	 *            the aPP_ID to set
	 */
	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}

}
