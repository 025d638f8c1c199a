/*
 * MyBatis mapper for inserting event log rows and reading the maximum log index, service IDs and
 * service apps.
 */
package kr.brarolia.event.mapper;

import java.util.List;

import kr.brarolia.event.dto.EventLogDto;
import kr.brarolia.event.dto.ServiceApp;

public interface EventLogDao {
	
	void insertEventLog(EventLogDto EventLogDto);
	
	public Integer maxLogIdx();
	
	public Integer selectServiceID(String appId);
	
	public List<ServiceApp> getServiceAppList();
}
