/*
 * Defines the base for converting between text records and objects; subclasses supply the field
 * list and both conversions.
 */
package kr.brarolia.event.manager;

public abstract class DataRecord {
	
	public static final String DELIM = "`@^";
	public static final String COMMENT = "#";	
	
	public abstract Object record2Object(String pm_sRecord) throws Exception;
	public abstract String object2Record(Object pm_oObject);
	public abstract String[] getFields();
	
	public int getInt(String pm_sFieldName, String pm_sValue) {
		int lm_iReturn = -1;
		try {
			lm_iReturn = Integer.parseInt(pm_sValue);
		} catch (NumberFormatException e) {
			throw e;
		}
		return lm_iReturn;
	}
	
	protected String getHeader() {
		String[] lm_sFields = getFields();
		// Builds a comment line of the field names with the delimiter only between names; for
		// example, fields A and B give "#A`@^B".
		StringBuffer lm_oBuffer = new StringBuffer();
		lm_oBuffer.append(COMMENT);
		for (int i = 0; i < lm_sFields.length; i++) {
			if (i != 0) {
				lm_oBuffer.append(DELIM);
			}
			lm_oBuffer.append(lm_sFields[i]);
		}
		return lm_oBuffer.toString();
	}
	
	public String safeValue(String pm_sString) {
		if (pm_sString == null) {
			return "";
		}
		return pm_sString;
	}
	
	/**
	 * Returns an empty string when the value equals the given default; for example, safeValue(-1,
	 * -1) gives "" and safeValue(5, -1) gives "5".
	 */
	public String safeValue(int pm_iValue, int pm_iDefault) {
		if (pm_iValue == pm_iDefault) {
			return "";
		}
		return String.valueOf(pm_iValue);
	}		

}
