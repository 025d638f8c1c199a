/*
 * Offers three read operations over app information. Each one gets an AppinfoDao mapper from the
 * injected MyBatis SqlSessionTemplate, logs the incoming parameter DTO at debug level and returns
 * the mapper's result unchanged. The methods share no state beyond the injected beans, so they can
 * be called in any order.
 */
package kr.brarolia.protocol.store.appinfo.service;

import java.util.List;

import kr.brarolia.protocol.store.appinfo.dto.AppinfoDto;
import kr.brarolia.protocol.store.appinfo.dto.AppinfoListDto;
import kr.brarolia.protocol.store.appinfo.dto.AppinfoParamDto;
import kr.brarolia.protocol.store.appinfo.dto.ImageInfoDto;
import kr.brarolia.protocol.store.appinfo.mapper.AppinfoDao;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class AppinfoService {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());	

	@Autowired(required = true)
	protected SqlSessionTemplate sqlSession;
	
	@Autowired(required = true)
	protected DataSourceTransactionManager transactionManager;

	public List<AppinfoListDto> selectAppinfoList(AppinfoParamDto appinfoParamDto) {
		
		// A mapper proxy is fetched on every call, and SqlSessionTemplate ties it to the
		// Spring-managed session, so no session is opened or closed here.
		AppinfoDao dao = sqlSession.getMapper(AppinfoDao.class);
		
		// toString() is called directly, so a null parameter fails here with NullPointerException
		// before any query runs.
		logger.debug("AppinfoParamDto is {}", appinfoParamDto.toString());		
		
		return dao.selectAppInfoList(appinfoParamDto);
	}
	
	public List<ImageInfoDto> selectImageList(AppinfoParamDto appinfoParamDto) {

		AppinfoDao dao = sqlSession.getMapper(AppinfoDao.class);

		logger.debug("AppinfoParamDto is {}", appinfoParamDto.toString());

		return dao.selectImageList(appinfoParamDto);
	}	
	
	public AppinfoDto selectAppinfo(AppinfoParamDto appinfoParamDto) {

		AppinfoDao dao = sqlSession.getMapper(AppinfoDao.class);
		
		logger.debug("AppinfoParamDto is {}", appinfoParamDto.toString());	
		
		return dao.selectAppInfo(appinfoParamDto);
	}
}
