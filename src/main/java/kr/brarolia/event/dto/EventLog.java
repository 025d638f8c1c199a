/*
 * Bean adding CID, system name and version, user agent, host, CREATE_DATE, user id and name, and
 * page name as get/set properties on top of EventLogDto. getUSER_AGENT/setUSER_AGENT and
 * getHOST/setHOST override the parent's and use this class's own fields. As a result, the parent's
 * fields of the same names, which its toString prints, are not set through those setters on an
 * EventLog.
 */
package kr.brarolia.event.dto;

public class EventLog extends EventLogDto {

	public int getCID() {
		return CID;
	}

	public void setCID(int cID) {
		CID = cID;
	}

	public String getSYSTEM_VERSION() {
		return SYSTEM_VERSION;
	}

	public void setSYSTEM_VERSION(String sYSTEM_VERSION) {
		SYSTEM_VERSION = sYSTEM_VERSION;
	}

	public String getSYSTEM_NAME() {
		return SYSTEM_NAME;
	}

	public void setSYSTEM_NAME(String sYSTEM_NAME) {
		SYSTEM_NAME = sYSTEM_NAME;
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

	public long getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(long cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getPAGE_NAME() {
		return PAGE_NAME;
	}

	public void setPAGE_NAME(String pAGE_NAME) {
		PAGE_NAME = pAGE_NAME;
	}

	private int CID;
	private String SYSTEM_VERSION;
	private String SYSTEM_NAME;
	private String USER_AGENT;
	/**
	 * USER_AGENT and HOST are distinct from the private fields of the same names in EventLogDto.
	 */
	private String HOST;
	private long CREATE_DATE;
	private String USER_ID;
	private String USER_NAME;
	private String PAGE_NAME;

}
