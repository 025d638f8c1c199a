/*
 * Converts event logs to and from single pipe-separated text lines of seventeen fields, in the
 * order FIELDS lists. object2Record writes one line per event, numbers it from a per-instance
 * counter and stamps it with the current time. It cleans each text value so the line splits back
 * into exactly seventeen tokens. record2Object reverses this: it checks the token count, maps
 * tokens to locals by field name and truncates the user agent and page name.
 */
package kr.brarolia.event.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.brarolia.event.dto.EventLog;
import kr.brarolia.event.dto.EventLogDto;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class EventLogDataRecord extends DataRecord {
	/**
	 * This field is public and not final, so changing it alters both the writing and the parsing
	 * of every record.
	 */
	public static String EVENT_LOG_DELIM = "|";

	/**
	 * Counter for the CID column; it starts at 0 for each instance and advances by one per written
	 * record.
	 */
	private int iCid = 0;
	private static final String[] FIELDS = { "CID", "APP_VERSION", "APP_NAME", "SYSTEM_VERSION", "SYSTEM_NAME", "DEVICE_ID", "DEVICE_MD", "PHONE_NO", "COMP_CODE", "SERVICE_CODE", "USER_AGENT", "HOST", "CREATE_DATE", "USER_ID", "USER_NAME", "PAGE_NAME", "APP_ID" };

	public Object record2Object(String pm_sRecord) throws Exception {
		// Empty tokens are kept, so "a||b" splits into three tokens with an empty middle one,
		// which keeps positions aligned with FIELDS.
		String[] lm_sTokens = StringUtils.splitPreserveAllTokens(pm_sRecord, EVENT_LOG_DELIM);

		// A record must have exactly one token per field; a line with an extra or missing pipe is
		// rejected, with the record in the message.
		if (lm_sTokens.length != FIELDS.length) {
			throw new Exception("WRONG_FIELDLENGTH:" + pm_sRecord);
		}

		EventLogDto oEventLog = new EventLogDto();

		int lm_iCid = -1;							// CID
		String lm_sFieldName = null;	          	// Column Field Name
		String lm_sAppVersion		= null;         // APPLICATION VERSION
        String lm_sAppName		    = null;			// APPLICATION NAME
        String lm_sSystemVersion    = null;			// SYSTEM VERSION
        String lm_sSystemName       = null;			// SYSTEM NAME
        String lm_sDeviceId		    = null;			// DEVICE ID
        String lm_sDeviceMd		    = null;			// DEVICE MODEL
        String lm_sPhoneNo		    = null;			// PHONE_NO
        String lm_sCompCode         = null;			// COMP_CODE
        String lm_sServiceCode      = null;			// SERVICE_CODE
        String lm_sUserAgent		= null;			// USER AGENT
        String lm_sHost		    	= null;			// HOST
        String lm_sCreateDate		= null;			// CREATE DATE
        String lm_sUserId			= null;			// USER ID
        String lm_sUserName			= null;			// USER NAME
        String lm_sPageName			= null; 		// PAGE_NAME
        String lm_sAppId			= null; 		// APPLICATION ID

		for (int i = 0; i < FIELDS.length; i++) {
			lm_sFieldName = FIELDS[i];

			// NumberUtils.toInt yields 0 instead of throwing when the CID token is not a number.
			if (lm_sFieldName.equals("CID"))              	{ lm_iCid = NumberUtils.toInt(lm_sTokens[i]);	}
			if (lm_sFieldName.equals("APP_VERSION"))     	{ lm_sAppVersion    = lm_sTokens[i];	}
			if (lm_sFieldName.equals("APP_NAME")) 		 	{ lm_sAppName       = lm_sTokens[i];	}
			if (lm_sFieldName.equals("SYSTEM_VERSION")) 	{ lm_sSystemVersion = lm_sTokens[i];	}
			if (lm_sFieldName.equals("SYSTEM_NAME")) 	 	{ lm_sSystemName    = lm_sTokens[i];	}
			if (lm_sFieldName.equals("DEVICE_ID")) 		 	{ lm_sDeviceId      = lm_sTokens[i];	}
			if (lm_sFieldName.equals("DEVICE_MD")) 		 	{ lm_sDeviceMd      = lm_sTokens[i];	}
			if (lm_sFieldName.equals("PHONE_NO")) 		 	{ lm_sPhoneNo       = lm_sTokens[i];	}
			if (lm_sFieldName.equals("COMP_CODE")) 		 	{ lm_sCompCode      = lm_sTokens[i];	}			
			if (lm_sFieldName.equals("SERVICE_CODE")) 		{ lm_sServiceCode   = lm_sTokens[i];	}
			if (lm_sFieldName.equals("USER_AGENT")) 	 	{ lm_sUserAgent     = lm_sTokens[i];	}			
			if (lm_sFieldName.equals("HOST")) 			 	{ lm_sHost          = lm_sTokens[i];	}
			if (lm_sFieldName.equals("CREATE_DATE")) 	 	{ lm_sCreateDate    = lm_sTokens[i];	}
			if (lm_sFieldName.equals("USER_ID")) 		 	{ lm_sUserId        = lm_sTokens[i];	}
			if (lm_sFieldName.equals("USER_NAME")) 		 	{ lm_sUserName      = lm_sTokens[i];	}
			if (lm_sFieldName.equals("PAGE_NAME")) 		 	{ lm_sPageName      = lm_sTokens[i];	}
			if (lm_sFieldName.equals("APP_ID")) 		 	{ lm_sAppId      	= lm_sTokens[i];	}
		}

		oEventLog.setAPP_VER(lm_sAppVersion);
		oEventLog.setAPP_NM(lm_sAppName);
		oEventLog.setOS_VER(lm_sSystemVersion);
		oEventLog.setOS_NM(lm_sSystemName);
		oEventLog.setDEVC_ID(lm_sDeviceId);
		oEventLog.setDEVC_MD(lm_sDeviceMd);
		oEventLog.setPHONE_NO(lm_sPhoneNo);
		oEventLog.setCOMP_CD(lm_sCompCode);
		oEventLog.setSVC_CD(lm_sServiceCode);
		// The user agent is cut to at most 100 characters and the page name below to at most 50;
		// shorter values pass through unchanged.
		oEventLog.setUSER_AGENT(lm_sUserAgent.substring(0, Math.min(lm_sUserAgent.length(), 100)));
		oEventLog.setHOST(lm_sHost);
		oEventLog.setREG_DTTM(lm_sCreateDate);
		oEventLog.setUSER_ID(lm_sUserId);
		oEventLog.setUSER_NM(lm_sUserName);
		oEventLog.setREQ_PAGE(lm_sPageName.substring(0, Math.min(lm_sPageName.length(), 50)));
		oEventLog.setAPP_ID(lm_sAppId);

		return oEventLog;
	}

	/**
	 * @param pm_oObject Object
	 * @return String strings
	 */
	public String object2Record(Object pm_oObject) {

		EventLog oEventLog = (EventLog) pm_oObject;
		StringBuffer lm_oBuffer = new StringBuffer();

		// The post-increment writes the current counter and then advances it, so the first record
		// from this instance gets CID 0.
		lm_oBuffer.append(String.valueOf(this.iCid++) + EVENT_LOG_DELIM); // 0:CID
		lm_oBuffer.append(recordValue(oEventLog.getAPP_VER()) + EVENT_LOG_DELIM); // 1:APP_VER
		lm_oBuffer.append(recordValue(oEventLog.getAPP_NM()) + EVENT_LOG_DELIM); // 2:APP_NM
		lm_oBuffer.append(recordValue(oEventLog.getSYSTEM_VERSION()) + EVENT_LOG_DELIM); // 3:OS_VER
		lm_oBuffer.append(recordValue(oEventLog.getSYSTEM_NAME()) + EVENT_LOG_DELIM); // 4:OS_NM
		lm_oBuffer.append(recordValue(oEventLog.getDEVC_ID()) + EVENT_LOG_DELIM); // 5:DEVC_ID
		lm_oBuffer.append(recordValue(oEventLog.getDEVC_MD()) + EVENT_LOG_DELIM); // 6:DEVC_MD
		lm_oBuffer.append(recordValue(oEventLog.getPHONE_NO()) + EVENT_LOG_DELIM); // 7:PHONE_NO 
		lm_oBuffer.append(recordValue(oEventLog.getCOMP_CD()) + EVENT_LOG_DELIM); // 8:COMP_CD
		lm_oBuffer.append(recordValue(oEventLog.getSVC_CD()) + EVENT_LOG_DELIM); // 9:SVC_CD  
		lm_oBuffer.append(recordValue(oEventLog.getUSER_AGENT()) + EVENT_LOG_DELIM); // 10:USER_AGENT
		lm_oBuffer.append(recordValue(oEventLog.getHOST()) + EVENT_LOG_DELIM); // 11:HOST
		// The creation date is the time of writing, not a value taken from the event.
		lm_oBuffer.append(EventLogDataRecord.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + EVENT_LOG_DELIM); // 12:CREATE_DATE
		lm_oBuffer.append(recordValue(oEventLog.getUSER_ID()) + EVENT_LOG_DELIM); // 13:USER_ID
		lm_oBuffer.append(recordValue(oEventLog.getUSER_NAME()) + EVENT_LOG_DELIM); // 14:USER_NAME
		lm_oBuffer.append(recordValue(oEventLog.getPAGE_NAME()) + EVENT_LOG_DELIM); // 15:PAGE_NAME
		// The last field has no trailing delimiter, giving 16 pipes between 17 values.
		lm_oBuffer.append(recordValue(oEventLog.getAPP_ID())); // 16:APP_ID 
		return lm_oBuffer.toString();
	}

	private static String recordValue(String pm_sValue) {
		// Null becomes an empty string, every CR and LF is deleted, and each pipe becomes a space.
		// For example, "a|b" followed by CRLF becomes "a b", so a value can neither break the line
		// nor add a token.
		String lm_sValue = StringUtils.replaceChars(StringUtils.defaultString(pm_sValue), "\r\n", "");
		return StringUtils.replace(lm_sValue, EVENT_LOG_DELIM, " ");
	}

	/**
	 * @return String[] fields
	 */
	public String[] getFields() {
		return FIELDS;
	}
	
	public static String getDateFormat(long pm_lDate, String pm_sPattern) {

		// A new SimpleDateFormat is made on each call, because instances of that class hold
		// mutable state and must not be shared across threads without locking.
		SimpleDateFormat lm_oFormat = new SimpleDateFormat(pm_sPattern);
		return lm_oFormat.format(new Date(pm_lDate));
	}
	
}
