package kr.brarolia.base.util;

import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.Test;

public class TcpAliveConManagerTest {

	@Test
	public void checksEachHostUntilDestroyed() throws Exception {
		TcpAliveConManager.getInstance().destroy();

		ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		try {
			TcpAliveConManager.getInstance().init(Arrays.asList("127.0.0.1:" + server.getLocalPort()), 100);
			server.setSoTimeout(5000);
			Socket first = server.accept();
			assertNotNull(first);
			first.close();

			TcpAliveConManager.getInstance().destroy();
			Thread.sleep(300);
			server.setSoTimeout(200);
			try {
				while (true) {
					server.accept().close();
				}
			} catch (SocketTimeoutException drained) {
			}
			try {
				server.setSoTimeout(500);
				server.accept();
				throw new AssertionError("a host was checked after destroy");
			} catch (SocketTimeoutException expected) {
			}
		} finally {
			server.close();
		}
	}
}
