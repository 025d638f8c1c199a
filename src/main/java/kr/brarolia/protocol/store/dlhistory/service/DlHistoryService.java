/*
 * Records a download. InsertDownloadInfo asks the injected SqlSession for the DlHistoryDao mapper
 * on every call and returns the mapper's insert result unchanged.
 */
package kr.brarolia.protocol.store.dlhistory.service;

import kr.brarolia.protocol.store.dlhistory.dto.DlHistoryParamDto;
import kr.brarolia.protocol.store.dlhistory.mapper.DlHistoryDao;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class DlHistoryService {

	@Autowired(required=true)
	private SqlSession sqlSession;

	@Autowired(required=true)
	private DataSourceTransactionManager transactionManager;
	
	/**
	 * 다운로드 이력을 등록한다
	 * 
	 * @param paramDto
	 * @return
	 */
	public int InsertDownloadInfo(DlHistoryParamDto paramDto) {
	    // Nothing is checked first, so a null paramDto or null fields reach the mapper as they
	    // are.
	    DlHistoryDao dao =  sqlSession.getMapper(DlHistoryDao.class);
	    	    
	    // For a MyBatis insert, the returned int is the affected row count.
	    return dao.insertDlHistoryInfo(paramDto);
	}	
}
