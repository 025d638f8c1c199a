/*
 * On web application start, stores the servlet context, the Spring web application context and its
 * "mspConfig" Properties bean in static fields for other code to read, then starts
 * TcpAliveConManager with a check interval and host list taken from those properties. On shutdown
 * it calls that manager's destroy. Any exception during startup is printed and swallowed, so
 * deployment goes on without the manager being started.
 */
package kr.brarolia.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import kr.brarolia.base.util.TcpAliveConManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class GWContextListener implements ServletContextListener {
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * These are static and assigned only in contextInitialized, so they stay null before it runs,
	 * and any field after a failing step stays null.
	 */
	public static ServletContext sc = null;
	public static WebApplicationContext wContext = null;

	public static Properties webProperties = null;

	private Logger log = LoggerFactory.getLogger("kr.brarolia.base.GWContextListener.class");

	public GWContextListener() { }

	public void contextInitialized(ServletContextEvent servletContextEvent) {

		try {
			sc = servletContextEvent.getServletContext();
			wContext = WebApplicationContextUtils.getWebApplicationContext(sc);
			
			webProperties = (Properties) wContext.getBean("mspConfig");
			startDaemon();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void startDaemon() {

		try {
		
			String chkLoopTimeStr = webProperties.getProperty("legacy_sys.checkLoopTime", ""); 
			String legacy_sys_hosts = webProperties.getProperty("legacy_sys.host_list", "");
			
			
			logger.info("#### chk loop time : {}    legacy_sys_hosts : {}", chkLoopTimeStr, legacy_sys_hosts);
			
			// A missing checkLoopTime falls back to "" and makes parseLong throw, which lands in
			// the catch below, so no hosts are checked even when a host list is set.
			long chkLoopTime = Long.parseLong(chkLoopTimeStr);
			
			List<String> chkHostNames = new ArrayList<String>();
			
			// Hosts are split at commas. For example, "a, b" gives [a, b] and a single "a" gives [a].
			if ( legacy_sys_hosts.trim().length() > 0 ) {
				String[] chkHostNameArray = legacy_sys_hosts.split(",");
				for( int i=0; i<chkHostNameArray.length; i++ ) {
					chkHostNames.add( chkHostNameArray[i].trim() );
				}
			}
				
			if ( chkHostNames.size() > 0 ) {
				TcpAliveConManager.getInstance().init( chkHostNames, chkLoopTime );
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
		} 

	}

	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		// Called whether or not init ran at startup.
		TcpAliveConManager.getInstance().destroy();
	}

}
