/*
 * Decides whether a request falls under the configured demo conditions and passes response bytes
 * to or from a DemoSetViewCache created for each call. isDemoMode compares three condition lists
 * (phone_no, appid and the servlet path) against the request. The mode checks combine an R or W
 * mode letter with that result.
 */
package kr.brarolia.legacy.demo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DemoSetConfigure {
	/**
	 * Mode letters are compared case-insensitively, so "w" and "W" both mean write.
	 */
	public static final String READ_MODE_CHAR = "R";
	public static final String WRITE_MODE_CHAR = "W";
	public static final String PASS_MODE_CHAR = "P";
	protected static final String JSON_HEADER = "head";
	
	/**
	 * The parsed JSON body is kept here after the first POST lookup that finds no query or form
	 * parameter, and later lookups on this instance reuse it.
	 */
	private Map<String, Object> reqMap = null;
	
	public boolean isDemoMode(HttpServletRequest request) {

		boolean mdnMatched = false;
		boolean appidMatched = false;
		boolean apiMatched = false;
		// All three flags must be true; if a condition list is null, its flag stays false and the
		// request is not in demo mode.
		try {
			// mdn
			String[] mdnArr = DemoUtil.getResourceValue(request, "demo.condition.phone_no"); // mdn
			String mdn = this.getParameterValue(request, "phone_no");
			
			if( mdnArr != null ) {
				for(int i=0; i<mdnArr.length; i++ ) {
					// A "*" entry matches any value, and because it is checked before the
					// comparison it matches even when the parameter is absent.
					if( "*".equals(mdnArr[i]) ) {
						mdnMatched = true;
						break;
					}
					// Phone numbers must match exactly, while appid and path use substring
					// containment: a configured "/order" matches the servlet path "/order/list".
					if( mdn.equals(mdnArr[i]) ) {
						mdnMatched = true;
						break;
					}
				}
			}
			// appid
			String[] appidArr = DemoUtil.getResourceValue(request, "demo.condition.appid"); // appid
			String appid = this.getParameterValue(request, "appid");
			if( appidArr != null ) {
				for(int i=0; i<appidArr.length; i++ ) {
					if( "*".equals(appidArr[i]) ) {
						appidMatched = true;
						break;
					}
					if( appid.indexOf(appidArr[i]) != -1 ) {
						appidMatched = true;
						break;
					}
				}					
			}
			
			// primitive
			String[] primitiveArr = DemoUtil.getResourceValue(request, "demo.condition.api"); // primitive
			String primitive =  this.getURIPath(request);
			if( primitiveArr != null ) {
				for(int i=0; i<primitiveArr.length; i++ ) {
					if( "*".equals(primitiveArr[i]) ) {
						apiMatched = true;
						break;
					}					
					if( primitive.indexOf(primitiveArr[i]) != -1 ) {
						apiMatched = true;
						break;
					}
				}					
			}
		}catch(Exception e) {
			e.printStackTrace();
			mdnMatched = false;
			appidMatched = false;
			apiMatched = false;
		}
		
		return mdnMatched&&appidMatched&&apiMatched;
	}	
	
	
	public void generateDemoSet(byte[] resBytes , HttpServletRequest request) {
		DemoSetViewCache demoSetViewCache = new DemoSetViewCache();
		demoSetViewCache.write(resBytes,request);
	}
	
	/**
	 * A new cache object is created on every call, so no cache state is kept in this class between
	 * calls.
	 */
	public byte[] getDemoSet(HttpServletRequest request) {
		DemoSetViewCache demoSetViewCache = new DemoSetViewCache();
		return demoSetViewCache.getResult(request);
		
	}
	
	public boolean isWriteMode(String _mode){
		return WRITE_MODE_CHAR.equalsIgnoreCase(_mode);
	}
	public boolean isWriteMode(String _mode , HttpServletRequest request) {
		// && short-circuits, so isDemoMode and any JSON body parsing run only when the mode letter
		// is W.
		return WRITE_MODE_CHAR.equalsIgnoreCase(_mode) && this.isDemoMode(request);
	}	
	public boolean isReadMode(String _mode) {
		return READ_MODE_CHAR.equalsIgnoreCase(_mode);
	}
	
	public boolean isReadMode(String _mode , HttpServletRequest request) {
		return READ_MODE_CHAR.equalsIgnoreCase(_mode) && this.isDemoMode(request);
	}

	private String getParameterValue(HttpServletRequest request , String key) {
		String value = request.getParameter(key);
		// The JSON fallback applies only to POST requests without the parameter, and it looks the
		// key up inside the top-level "head" object; a non-String value there throws
		// ClassCastException, which isDemoMode catches.
		if( value == null && request.getMethod().equalsIgnoreCase("POST") ) {
			if( reqMap == null ) reqMap = DemoUtil.parseJsonBodyToMap(request);
			if(reqMap != null && reqMap.containsKey(JSON_HEADER) ){
				Map<String, Object> headMap = (Map<String, Object>) reqMap.get(JSON_HEADER);
				if( headMap != null && headMap.containsKey(key) ){
					value = (String)headMap.get(key);
				}
			}
		}
		return value;
	}
	
	private String getURIPath(HttpServletRequest request) {
		return request.getServletPath();
	}

	
}
