/*
 * A single shared instance keeps one checker thread in its field. init stops the previous thread
 * through destroy, then starts a daemon thread over a copy of the host list. That thread probes
 * every host with isAlive in turn and sleeps loopTime milliseconds between rounds until it is
 * interrupted. init and destroy are synchronized on the instance, so the field only changes under
 * that lock.
 */
package kr.brarolia.base.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Legacy-host check daemon: every loop time it tries a TCP connection to each "host:port" and logs
 * whether the host is alive.
 */
public class TcpAliveConManager {

	private static final Logger logger = LoggerFactory.getLogger(TcpAliveConManager.class);

	private static final int CONNECT_TIMEOUT = 3000;

	private static TcpAliveConManager instance = new TcpAliveConManager();

	private Thread checkThread = null;

	public static TcpAliveConManager getInstance() {
		return instance;
	}

	private TcpAliveConManager() {
	}

	public synchronized void init(List<String> hosts, final long loopTime) {
		destroy();
		// The list is copied so that later changes to the caller's list do not reach the running
		// thread.
		final List<String> checkHosts = new ArrayList<String>(hosts);
		checkThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					for (String host : checkHosts) {
						logger.info("[legacy host] {} : {}", host, isAlive(host) ? "alive" : "dead");
					}
					try {
						Thread.sleep(loopTime);
					} catch (InterruptedException e) {
						// An interrupt during sleep clears the interrupted flag, so the loop test
						// alone would miss it; returning ends the thread.
						return;
					}
				}
			}
		}, "TcpAliveConManager");
		checkThread.setDaemon(true);
		checkThread.start();
	}

	private boolean isAlive(String host) {
		// The port is the text after the last colon, so "host:8080" gives index 4; without a colon
		// the substring below throws inside the try and the host counts as dead.
		int index = host.lastIndexOf(':');
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host.substring(0, index), Integer.parseInt(host.substring(index + 1))), CONNECT_TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception ignore) {
			}
		}
	}

	public synchronized void destroy() {
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}
	}
}
