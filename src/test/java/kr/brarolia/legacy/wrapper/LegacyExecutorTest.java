/*
 * Tests LegacyExecutor as set up by the test dashboard.xml. create picks and configures the
 * wrapper class for a system, service and API. execute builds the request string from reqParam by
 * the rule and hands it to the wrapper, and parse reads the reply back into a map. The wrapper is
 * EchoLegacyExecutor, so each reply is its status, the request and a fixed "02ABCD". The last test
 * sends the same call to a proxy server instead.
 */
package kr.brarolia.legacy.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LegacyExecutorTest {

	@Test
	public void createExecuteAndParseThroughTheDashboardRule() throws Exception {
		// test, user and find resolve through dashboard.xml to EchoLegacyExecutor.
		LegacyExecutor executor = LegacyExecutor.create("test", "user", "find");
		assertTrue(executor instanceof EchoLegacyExecutor);

		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("id", "42");
		// With pad "0", the id rule fills 42 to five characters, 00042, so the echo is OK + 00042
		// + 02ABCD.
		String reply = (String) executor.execute(reqParam, true, "0");
		assertEquals("OK0004202ABCD", reply);

		Map<?, ?> result = (Map<?, ?>) executor.parse(reply);
		assertEquals("OK", result.get("status"));
		assertEquals("00042", result.get("id"));
		// The fixed 02 is read back as a count of two item entries, AB and CD.
		assertEquals("[{code=AB}, {code=CD}]", result.get("item").toString());
	}

	@Test
	public void aWrapperThatCannotBeMadeLeavesNoRulesBehind() throws Exception {
		try {
			// The broken system names a wrapper class that cannot be made, so create throws
			// IllegalStateException.
			LegacyExecutor.create("broken", "user", "find");
			throw new AssertionError("a missing wrapper class was created");
		} catch (IllegalStateException expected) {
		}

		Map<String, Object> reqParam = Collections.<String, Object> singletonMap("id", "42");
		// A later create for the test system still builds the same request, showing the failed
		// create changed none of its rules.
		assertEquals("OK0004202ABCD", LegacyExecutor.create("test", "user", "find").execute(reqParam, true, "0"));
	}

	@Test
	public void eachLoopTakesItsOwnRecordAndTheRuleKeepsItsDefaults() throws Exception {
		LegacyExecutor executor = LegacyExecutor.create("test", "user", "items");
		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("count", "2");
		reqParam.put("item", Arrays.asList(Collections.singletonMap("code", "AB"), Collections.singletonMap("code", "CD")));
		// With count 2 and two item records, the request holds 2ABCD: each loop pass takes its own
		// record.
		assertEquals("OK2ABCD02ABCD", executor.execute(reqParam, true, " "));

		// With count 1 and no item records, the item slot is padded with two spaces, and AB from
		// the previous call does not carry over.
		assertEquals("OK1  02ABCD", executor.execute(Collections.singletonMap("count", "1"), true, " "));
	}

	@Test
	public void aProxyUrlPostsTheCallToTheProxyServer() throws Exception {
		// A one-element array lets the anonymous handler pass the received body out.
		final String[] received = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/proxy", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				received[0] = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
				// The proxy answers in the mobile head/body form, and execute returns the body,
				// OK00042.
				byte[] reply = "{\"head\":{\"result_code\":\"200\"},\"body\":\"OK00042\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/proxy";
			// With a proxy URL, the call goes to that server as JSON naming the wrapper class and
			// reqParam instead of running the wrapper here.
			Object reply = new EchoLegacyExecutor().execute(Collections.singletonMap("status", "OK"), Collections.<String, Object> singletonMap("id", "42"),
					EchoLegacyExecutor.class.getName(), Arrays.asList("request"), url, "test", "user", "find");

			assertEquals("OK00042", reply);
			assertTrue(received[0].contains("\"wrapperClass\":\"" + EchoLegacyExecutor.class.getName() + "\""));
			assertTrue(received[0].contains("\"reqParam\":{\"id\":\"42\"}"));
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
	}
}
