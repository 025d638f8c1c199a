/*
 * Holds the three login values as plain strings, filled through the setters by
 * CommonController.BindValue, which matches keys to property names ignoring case; any key not sent
 * stays null.
 */
package kr.brarolia.protocol.store.login.dto;

import kr.brarolia.protocol.common.dto.RequestBodyDto;

/**
 * Login lookup bound from the request head and body (emp_no, user_id, user_pw).
 */
public class LoginParamDto extends RequestBodyDto {

	private String EMP_NO;
	private String USER_ID;
	private String USER_PW;

	public String getEMP_NO() {
		return EMP_NO;
	}

	public void setEMP_NO(String eMP_NO) {
		EMP_NO = eMP_NO;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_PW() {
		return USER_PW;
	}

	public void setUSER_PW(String uSER_PW) {
		USER_PW = uSER_PW;
	}
}
