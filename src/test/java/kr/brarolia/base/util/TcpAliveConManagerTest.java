/*
 * Checks that TcpAliveConManager connects to each configured host:port on its check interval and
 * stops after destroy. A local ServerSocket stands as the host, and accepted connections show the
 * checks. The second test drives the same manager through GWContextListener. The listener reads
 * the host list and loop time from the mspConfig properties bean of the root web application
 * context.
 */
package kr.brarolia.base.util;

import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import kr.brarolia.base.GWContextListener;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class TcpAliveConManagerTest {

	@Test
	public void checksEachHostUntilDestroyed() throws Exception {
		// The manager is a singleton; destroying it first keeps a run left by another test from
		// connecting to this server.
		TcpAliveConManager.getInstance().destroy();

		// Port 0 picks a free port; a backlog of 50 lets checks queue until accept takes them.
		ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		try {
			TcpAliveConManager.getInstance().init(Arrays.asList("127.0.0.1:" + server.getLocalPort()), 100);
			// Five seconds bounds the wait for the first of the 100 ms checks.
			server.setSoTimeout(5000);
			Socket first = server.accept();
			assertNotNull(first);
			first.close();

			TcpAliveConManager.getInstance().destroy();
			// Gives a check already under way time to finish before the queue is drained.
			Thread.sleep(300);
			server.setSoTimeout(200);
			try {
				// Accepts and closes queued connections until 200 ms pass with none, so only
				// checks made after destroy could remain.
				while (true) {
					server.accept().close();
				}
			} catch (SocketTimeoutException drained) {
			}
			try {
				server.setSoTimeout(500);
				// Any connection within 500 ms means the check loop still runs.
				server.accept();
				throw new AssertionError("a host was checked after destroy");
			} catch (SocketTimeoutException expected) {
			}
		} finally {
			server.close();
		}
	}

	@Test
	public void theListenerChecksASingleConfiguredHost() throws Exception {
		ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		MockServletContext servletContext = new MockServletContext();
		GenericWebApplicationContext context = new GenericWebApplicationContext(servletContext);
		Properties mspConfig = new Properties();
		// A 100 ms loop and a single host, the same values the first test passes to init.
		mspConfig.setProperty("legacy_sys.checkLoopTime", "100");
		mspConfig.setProperty("legacy_sys.host_list", "127.0.0.1:" + server.getLocalPort());
		context.getBeanFactory().registerSingleton("mspConfig", mspConfig);
		context.refresh();
		// Registered as the root context so the listener finds mspConfig as it would in a running
		// container.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		GWContextListener listener = new GWContextListener();
		try {
			listener.contextInitialized(new ServletContextEvent(servletContext));
			server.setSoTimeout(5000);
			server.accept().close();
		} finally {
			// Runs even when the test fails, so the singleton's checks do not outlive it.
			listener.contextDestroyed(new ServletContextEvent(servletContext));
			server.close();
		}
	}
}
