/*
 * Loads yesterday's event log file, named stat_ plus that date as yyyyMMdd plus .log, from a
 * configured directory into the database. processEventLogFileToDb checks the on/off flag and then
 * processExecuteEventLogFileToDb runs the pass. The file is renamed with a .stored_ suffix and
 * then read line by line. Each line is parsed by EventLogDataRecord, given a service ID from a
 * list loaded once per run and a two-digit month table suffix, and inserted through the
 * EventLogDao mapper. Lines that fail are appended to a sibling file whose name has "failed" in
 * place of "stored".
 */
package kr.brarolia.event.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.brarolia.event.dto.EventLogDto;
import kr.brarolia.event.dto.ServiceApp;
import kr.brarolia.event.manager.EventLogDataRecord;
import kr.brarolia.event.manager.EventLogWriter;
import kr.brarolia.event.mapper.EventLogDao;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class EventBatchScheduler {

	@Autowired(required = true)
	protected SqlSessionTemplate sqlSession;
	@Autowired(required = true)
	protected DataSourceTransactionManager transactionManager;

	public static Logger logger = LoggerFactory.getLogger(EventBatchScheduler.class);
	/**
	 * Set by nextLogIdx and reset to 0 after each pass that reaches the end of the file.
	 */
	private int  logIdx = 0;
	private final String LOG_TAG = " @LogImport";
	/**
	 * Used when server.eventlog.save_path is not configured.
	 */
	@Value("${server.eventlog.save_path:/msp/eventlog/}")
	private String eventLogPath;
	@Value("${server.eventlog.use}")
	private boolean eventLogUse;
	
	/**
	 * A single parser instance is reused for every line of every run.
	 */
	private EventLogDataRecord dataRecord = new EventLogDataRecord();
	
	/**
	 * When server.eventlog.use is false, a scheduled call does nothing.
	 */
	public void processEventLogFileToDb() {
		if(eventLogUse) {
			processExecuteEventLogFileToDb();
		}
	}
	
	public void processExecuteEventLogFileToDb() {
		long start = System.currentTimeMillis();
		logger.info("[ # eventLogPath : "+eventLogPath+ "# ] ");
		Date beforeDate = getBeforeDate();
		String lm_sFileName = ("stat_" + EventLogWriter.getDateFormat(beforeDate.getTime(), "yyyyMMdd") + ".log");
		File lm_oLogFile = new File(eventLogPath, lm_sFileName);
		if (!lm_oLogFile.isFile()) {
			logger.info(LOG_TAG+": file does not exist >> " + lm_oLogFile.getAbsolutePath());
			return;
		}
		logger.info(LOG_TAG+": file >> " + lm_oLogFile.getAbsolutePath());
		BufferedReader br = null;
		try {
			// The app list is loaded once, so each line resolves its APP_ID in memory rather than
			// with one query per line.
			List<ServiceApp> serviceList = getServiceAppList();
			// The file is claimed by renaming it before reading, so a repeat run on the same day
			// no longer finds stat_<date>.log and returns at the isFile check.
			File storeFile = renameEventLogFile(eventLogPath, lm_sFileName);
			br = new BufferedReader(new FileReader(storeFile));

			// The suffix comes from yesterday's date, not today's, so a run on the first of a
			// month tags rows with the previous month.
			String logTableSuffix = getLogTableSuffixMM(beforeDate);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Per-line handling means a malformed line or a failed insert is logged and copied
				// to the failed file while the loop continues with the next line.
				try {
					EventLogDto oEventLog = (EventLogDto) dataRecord.record2Object(line);
					// An APP_ID with no matching service app gets service ID 0.
					oEventLog.setSVC_ID( getServiceID(serviceList,oEventLog.getAPP_ID().trim()) );
					oEventLog.setLogTableSuffix(logTableSuffix);
					insertEventLog(oEventLog);										
				} catch (Exception e) {
					logger.error("File Reader Error" , e);
					writeFailEventLog(storeFile,line);					
				}
			}
			logIdx = 0;
		} catch (Exception e) {
			logger.error("File Reader Error" , e);
		} finally {
			try {
				br.close();
			} catch (Exception ex2) {
			}
		}
		long end = System.currentTimeMillis();
		logger.info("Total elapsed time is [{}]", (end - start));		
	}
	
	public void insertEventLog(EventLogDto eventLogDto) {
		logger.debug(eventLogDto.toString());
		EventLogDao dao = sqlSession.getMapper(EventLogDao.class);
		dao.insertEventLog(eventLogDto);					
	}
	public int nextLogIdx() {
		EventLogDao dao = sqlSession.getMapper(EventLogDao.class);		
		// The mapper's maximum is stored and returned unchanged.
		this.logIdx = dao.maxLogIdx();
		logger.debug("## LOG_IDX : " + this.logIdx );		
		return logIdx;
	}	
	public List<ServiceApp> getServiceAppList(){
		EventLogDao dao = sqlSession.getMapper(EventLogDao.class);
		return dao.getServiceAppList();
	}
	/**
	 * Linear scan in which the first app whose ID equals the trimmed APP_ID wins, and 0 is
	 * returned when none does.
	 */
	public int getServiceID(List<ServiceApp> serviceList, String APP_ID) {
		for(ServiceApp serviceApp : serviceList) {
			if(serviceApp.getAppId().equals(APP_ID.trim())) {
				return serviceApp.getServiceId();
			}
		}
		return 0;
	}
	/**
	 * Queries once per call, and any exception, including a null result failing to unbox into int,
	 * yields 0.
	 */
	public int getServiceID(String APP_ID) {
		int  ServiceID = 0;
		EventLogDao dao = sqlSession.getMapper(EventLogDao.class);
		try {
			ServiceID= dao.selectServiceID(APP_ID);
		}catch(Exception e) {
		}
		return ServiceID;
	}
	/**
	 * Goes back one day from now and keeps the time of day; Calendar rolls over month and year
	 * boundaries.
	 */
	private Date getBeforeDate() {
		Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -1);
        return c.getTime();
	}
	private File renameEventLogFile(String dir, String sourceFilename) throws FileNotFoundException {
		File sourceFile = new File(dir, sourceFilename);
		// For example, stat_<yyyyMMdd>.log becomes stat_<yyyyMMdd>.log.stored_<yyyyMMddHHmmss>_1.
		File targetFile = new File(dir, sourceFilename + ".stored_" + getUId());

		if (!sourceFile.exists()) {
			throw new FileNotFoundException(sourceFile.getAbsolutePath());
		}

		// renameTo reports failure by returning false, which is turned into an exception so that
		// the caller's outer catch ends the run.
		if (!sourceFile.renameTo(targetFile)) {
			throw new RuntimeException("Rename error : " + sourceFile.getAbsolutePath());
		}

		return targetFile;
	}
	private void writeFailEventLog(File storeFile,String eventLogLine) {
		// replaceAll swaps every "stored" in the absolute path, so ...log.stored_<stamp>_1 becomes
		// ...log.failed_<stamp>_1. Append mode gathers all failed lines of one run into one file,
		// which is reopened for each line.
		String failFilePath = storeFile.getAbsolutePath().replaceAll("stored", "failed");
		try {
			PrintWriter out = new PrintWriter(new FileWriter(failFilePath, true));
			out.println(eventLogLine);
			out.flush();
			out.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
	/**
	 * Grows by one on each call for the life of this bean and is never reset, which keeps names
	 * distinct when two renames fall in the same second.
	 */
	private int uidIndex = 0;
	private String getUId() {

		SimpleDateFormat lm_oFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		return lm_oFormat.format(new Date()) + "_" + (++uidIndex);
	}
	private String getLogTableSuffixMM(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DecimalFormat mFormat= new DecimalFormat("00");
        // Calendar.MONTH is zero-based, so 1 is added, and the "00" pattern pads the result: March
        // gives "03" and December gives "12".
        String strMonth = mFormat.format(cal.get(Calendar.MONTH) + 1);
		return strMonth;
	}
}
