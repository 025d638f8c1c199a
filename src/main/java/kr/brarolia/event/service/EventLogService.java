/*
 * Inserts one event log record per call through the EventLogDao mapper from the injected
 * SqlSession; no file reading, service ID lookup or table suffix tagging happens here, so the DTO
 * is inserted with whatever fields the caller set.
 */
package kr.brarolia.event.service;

import kr.brarolia.event.dto.EventLogDto;
import kr.brarolia.event.mapper.EventLogDao;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class EventLogService {

	@Autowired(required = true)
	protected SqlSession sqlSession;
	@Autowired(required = true)
	protected DataSourceTransactionManager transactionManager;
	
	public void insertEventLog(EventLogDto eventLogDto) {
		EventLogDao dao = sqlSession.getMapper(EventLogDao.class);
		dao.insertEventLog(eventLogDto);			
	}
}
