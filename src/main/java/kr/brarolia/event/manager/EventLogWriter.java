/*
 * Appends queued event logs to a daily file in a configured directory, using two background
 * threads. The writer thread takes each event from EventLogManager's queue and writes it as one
 * line, and the check thread flushes the file every 30 seconds. Writing, flushing and closing each
 * hold lockObject, and init must run before start.
 */
package kr.brarolia.event.manager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.brarolia.event.dto.EventLog;

public class EventLogWriter {

	public static final String EXP_FILE = "stat";

	public String eventLogPath;
	public boolean isWritable = false;

	private boolean isStopped = false;

	private Thread writerThread = null;
	private Thread checkThread = null;

	private EventLogDataRecord dataRecord = new EventLogDataRecord();

	private String currentLogFileDate = null;
	private PrintWriter logFileWriter = null;

	private Object lockObject = new Object();

	private static EventLogWriter instance = new EventLogWriter();

	public static EventLogWriter getInstance() {
		return instance;
	}

	private EventLogWriter() {
		writerThread = new Thread(new Runnable() {
			public void run() {
				while (!isStopped) {
					try {
						EventLog eventLog = EventLogManager.getInstance().pollEventLog();
						synchronized (lockObject) {
							writeEventLog(eventLog);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag after take is interrupted; the loop ends
						// once shutdown has set isStopped.
						Thread.currentThread().interrupt();
					}
				}
			}
		});

		checkThread = new Thread(new Runnable() {
			public void run() {
				while (!isStopped) {
					try {
						synchronized (lockObject) {
							PrintWriter pw = getLogFileOutputStream();
							if (pw != null) {
								pw.flush();
							}
						}
						// Sleeps 30 seconds between flushes; an interrupt during the sleep is
						// caught, and the loop then rechecks isStopped.
						Thread.sleep(30000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void init(String path) {
		eventLogPath = path;
		isWritable = checkSaveFileDir();
	}

	public void start() {
		writerThread.start();
		checkThread.start();
	}

	public void shoutdown() {
		this.isStopped = true;

		synchronized (lockObject) {
			if (logFileWriter != null) {
				logFileWriter.flush();
				logFileWriter.close();
			}
		}

		// Interrupting wakes both threads from take or sleep, so they see isStopped and exit.
		this.writerThread.interrupt();
		this.checkThread.interrupt();
	}

	public boolean checkSaveFileDir() {
		boolean rt = false;

		File dir = new File(getEventLogPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Directory write permission is only a first guess; below, the result is replaced by
		// whether the log file could be opened.
		if (dir.canWrite()) {
			rt = true;
		}

		try {
			PrintWriter pw = getLogFileOutputStream();

			if (pw != null) {
				rt = true;
			} else {
				rt = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			rt = false;
		}

		return rt;
	}

	private PrintWriter getLogFileOutputStream() throws IOException {

		if (currentLogFileDate == null) {
			// The first call opens the current day's file, named stat_ plus yyyyMMdd plus .log, in
			// append mode, so a restart on the same day adds to that file.
			logFileWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(getEventLogPath(), getLogFileName(getCurrentDate())), true)));
			currentLogFileDate = getCurrentDate();
		}

		// When the day has changed, the old file is flushed and closed and a file for the new day
		// is opened.
		if (currentLogFileDate.equals(getCurrentDate())) {
			return logFileWriter;
		} else {
			// date changed: roll over to a new daily log file
			logFileWriter.flush();
			logFileWriter.close();

			logFileWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(getEventLogPath(), getLogFileName(getCurrentDate())), true)));
			currentLogFileDate = getCurrentDate();

			return logFileWriter;
		}

	}

	private void writeEventLog(EventLog eventLog) {
		try {
			getLogFileOutputStream().println(dataRecord.object2Record(eventLog));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String getLogFileName(String dateStr) {
		return EXP_FILE + "_" + dateStr + ".log";
	}

	private String getCurrentDate() {
		return EventLogWriter.getDateFormat(System.currentTimeMillis(), "yyyyMMdd");
	}

	public String getEventLogPath() {
		// Adds a trailing separator only when the separator occurs after the first character. For
		// example, /var/log/ev becomes /var/log/ev/, while /logs and logs are unchanged.
		if (eventLogPath.lastIndexOf(File.separator) > 0)
			return eventLogPath + File.separator;
		else
			return eventLogPath;
	}

	public static String getDateFormat(long pm_lDate, String pm_sPattern) {
		SimpleDateFormat lm_oFormat = new SimpleDateFormat(pm_sPattern);
		return lm_oFormat.format(new Date(pm_lDate));
	}

}
