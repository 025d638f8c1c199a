/*
 * Query interface that fetches one LoginDto for the given login parameters.
 */
package kr.brarolia.protocol.store.login.mapper;

import kr.brarolia.protocol.store.login.dto.LoginDto;
import kr.brarolia.protocol.store.login.dto.LoginParamDto;

public interface LoginDao {
	public LoginDto selectLoginInfo(LoginParamDto param);
}
