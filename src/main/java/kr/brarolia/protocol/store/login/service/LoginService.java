/*
 * Looks up login information by asking the injected SqlSession for a LoginDao mapper on each call
 * and passing the parameters straight to it.
 */
package kr.brarolia.protocol.store.login.service;

import kr.brarolia.protocol.store.login.dto.LoginDto;
import kr.brarolia.protocol.store.login.dto.LoginParamDto;
import kr.brarolia.protocol.store.login.mapper.LoginDao;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class LoginService {

	@Autowired(required=true)
	private SqlSession sqlSession;
	
	@Autowired(required = true)
	private DataSourceTransactionManager transactionManager;
	
	public LoginDto selectLoginInfo(LoginParamDto paramDto){
		// The mapper is requested from the session on every call, and its result, null when no row
		// matches, is returned unchanged.
		LoginDao dao = sqlSession.getMapper(LoginDao.class);
		return dao.selectLoginInfo(paramDto);
	}
}
