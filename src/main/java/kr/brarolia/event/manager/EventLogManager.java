/*
 * Holds the single bounded queue between request handling and the log writer. access turns a
 * request's head and HTTP data into an EventLog and enqueues it, and the writer thread takes
 * entries through pollEventLog. setEventLogPath must run before start, because start launches the
 * writer only when that path was found writable.
 */
package kr.brarolia.event.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.http.HttpServletRequest;

import kr.brarolia.event.dto.EventLog;
import kr.brarolia.event.dto.RequestHead;
import kr.brarolia.event.dto.RequestVo;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogManager {
	
	/**
	 * Declared before queue so that the queue is created with this capacity of 10000.
	 */
	private int							maxSize				= 10000;
	private BlockingQueue<EventLog> 	queue 				= new LinkedBlockingQueue<EventLog>(maxSize);
	private String						eventLogPath;
	
	private static EventLogManager		instance 			= new EventLogManager();
	
	private EventLogWriter				eventLogWriter;

	private boolean						started				= false;
	
	private Logger						logger				= LoggerFactory.getLogger(getClass().getName());
	
	public static EventLogManager getInstance() {
		return instance;
	}
	
	private EventLogManager() {
		eventLogWriter = EventLogWriter.getInstance();
	}
	
	public void start() {
		
		if(eventLogWriter.isWritable) {
			eventLogWriter.start();
			started = true;
		} else {
			logger.error(eventLogPath +" is not writable.");
		}
	}
	
	public void setEventLogPath(String path) {
		this.eventLogPath = path;
		eventLogWriter.init(eventLogPath);
	}
	
	public String getEventLogPath() {
		return eventLogPath;
	}
	
	public void insertEventLog(EventLog eventLog) throws InterruptedException {
		// put blocks the calling thread while the queue holds 10000 entries, until the writer
		// takes one.
		queue.put(eventLog);
	}
	
	public EventLog pollEventLog() throws InterruptedException {
		// take blocks until an entry is available, so the writer thread waits here while no events
		// arrive.
		return queue.take();
	}
	
	public void shoutdown() {
		synchronized (queue) {
			queue.clear();
		}
		// Pending entries are dropped before the writer is stopped, so events still queued are not
		// written.
		eventLogWriter.shoutdown();
		started = false;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public void access(HttpServletRequest request, RequestVo requestVo)  throws InterruptedException
	{
		EventLog oEventLog = new EventLog();

		RequestHead oHead = requestVo.getHead();
		
		String AppName = oHead.getAppName();
		// Line breaks are removed from the app name; the record writer later strips any CR or LF
		// left in each text value.
		AppName = AppName.replace("\r\n", "");
		AppName = AppName.replace("\n", "");
		
		oEventLog.setAPP_VER(StringUtils.defaultString(oHead.getAppVersion()));
		oEventLog.setAPP_NM(StringUtils.defaultString(AppName));
		oEventLog.setSYSTEM_VERSION(StringUtils.defaultString(oHead.getSystemVersion()));
		oEventLog.setSYSTEM_NAME(StringUtils.defaultString(oHead.getSystemName()));
		oEventLog.setDEVC_ID(StringUtils.defaultString(oHead.getDeviceId()));
		oEventLog.setDEVC_MD(StringUtils.defaultString(oHead.getDeviceModel()));
		oEventLog.setPHONE_NO(StringUtils.defaultString(oHead.getPhoneNo()));
		oEventLog.setCOMP_CD(StringUtils.defaultString(requestVo.getUserCompCode()));
		// With no request, the user agent and host stay null; they become empty strings when the
		// record is written.
		oEventLog.setUSER_AGENT(request == null ? null : request.getHeader("user-agent"));
		oEventLog.setHOST(request == null ? null : request.getRemoteAddr());
		oEventLog.setPAGE_NAME(StringUtils.defaultString(oHead.getPageName())); 
		oEventLog.setAPP_ID(StringUtils.defaultString(oHead.getAppId()));

		oEventLog.setUSER_ID(StringUtils.defaultString(oHead.getUserId()));
		oEventLog.setUSER_NAME(StringUtils.defaultString(oHead.getUserName()));

		this.insertEventLog(oEventLog);
	}	
	
}
