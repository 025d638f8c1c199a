/*
 * Tests DemoFilter, which, depending on the demo.mode property, passes a request on, records the
 * chain's answer, or replays a stored one. A StaticWebApplicationContext holds the mspConfig
 * Properties bean the filter reads. That object is shared and mutable, so the tests change the
 * mode between calls. echoChain stands in for the application, and the count of chain calls shows
 * whether an answer came from the chain or from the cache directory.
 */
package kr.brarolia.legacy.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class DemoFilterTest {

	private final MockServletContext servletContext = new MockServletContext();
	private final Properties mspConfig = new Properties();
	/**
	 * JUnit makes a new test instance per method, so each test gets its own filter and counter.
	 */
	private final DemoFilter filter = new DemoFilter();

	/** Answers with the body it reads, so a replayed answer is told apart by chainCalls. */
	private int chainCalls = 0;
	/**
	 * Reads the body once as a stream and once through the wrapper, so "same" is true only when
	 * the body can be read twice.
	 */
	private final FilterChain echoChain = new FilterChain() {
		public void doFilter(ServletRequest request, ServletResponse response) throws IOException {
			chainCalls++;
			String first = IOUtils.toString(request.getInputStream(), "UTF-8");
			// The cast fails unless the filter wrapped the request in its CustomRequestWrapper
			// before calling the chain.
			String again = ((DemoFilter.CustomRequestWrapper) request).getRequestBody();
			response.setContentType("application/json");
			response.getWriter().write("{\"echo\":" + first + ",\"same\":" + first.equals(again) + "}");
		}
	};

	@Before
	public void setUp() throws Exception {
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		// The bean is the same Properties object the tests change later, so property changes after
		// refresh still reach the filter.
		context.getBeanFactory().registerSingleton("mspConfig", mspConfig);
		context.setServletContext(servletContext);
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);

		// phone_no "*" accepts any phone; the tests below show appid "demo" admits demo.app but
		// not other.app.
		mspConfig.setProperty("demo.condition.phone_no", "*");
		mspConfig.setProperty("demo.condition.appid", "demo");
		mspConfig.setProperty("demo.condition.api", "/api/");
		// A fresh temp directory per test keeps one test's recordings away from another's.
		mspConfig.setProperty("demo.cache.path", Files.createTempDirectory("demo").toString());
	}

	private MockHttpServletResponse post(String path, String body, String... parameter) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", path);
		// MockHttpServletRequest leaves the servlet path empty; here it is the whole path, as with
		// a servlet mapped to "/".
		request.setServletPath(path);
		// parameter holds names and values in alternating pairs, so its length must be even.
		for (int i = 0; i < parameter.length; i += 2) {
			request.addParameter(parameter[i], parameter[i + 1]);
		}
		request.setContent(body.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, echoChain);
		return response;
	}

	@Test
	public void passModeRunsTheChainWithABodyReadableTwice() throws Exception {
		// No demo.mode is set, which the test name treats as pass mode.
		MockHttpServletResponse response = post("/api/login/get", "{\"head\":{\"appid\":\"demo.app\"}}");

		assertEquals(1, chainCalls);
		// True only if both reads of the body gave the same text.
		assertTrue(response.getContentAsString().endsWith("\"same\":true}"));
	}

	@Test
	public void writeModeRecordsAndReadModeReplays() throws Exception {
		String body = "{\"head\":{\"appid\":\"demo.app\"},\"body\":{\"user_id\":\"kim\"}}";

		// R with nothing recorded yet: the cache is empty, so the chain still answers.
		mspConfig.setProperty("demo.mode", "R");
		post("/api/category/list", body);
		assertEquals("nothing stored yet: the chain answers", 1, chainCalls);

		mspConfig.setProperty("demo.mode", "W");
		// W runs the chain and stores its answer, bringing chainCalls to 2.
		String recorded = post("/api/category/list", body).getContentAsString();
		assertEquals(2, chainCalls);

		mspConfig.setProperty("demo.mode", "R");
		MockHttpServletResponse replayed = post("/api/category/list", body);
		// Still 2: the reply came from the recording, not the chain.
		assertEquals(2, chainCalls);
		// The replay is the recording pretty-printed by DemoUtil.jsonPrettyPrint, not its exact
		// bytes.
		assertEquals(new String(DemoUtil.jsonPrettyPrint(recorded.getBytes("UTF-8"))), replayed.getContentAsString());

		// Same path and body except appid other.app; in R mode it reaches the chain, making 3
		// calls.
		post("/api/category/list", "{\"head\":{\"appid\":\"other.app\"},\"body\":{\"user_id\":\"kim\"}}");
		assertEquals("an app outside the demo condition is not replayed", 3, chainCalls);
	}

	@Test
	public void aPostParameterIsRecordedByItsValue() throws Exception {
		mspConfig.setProperty("demo.mode", "W");
		// page=1 arrives as a request parameter while user_id comes from the JSON body.
		post("/api/category/list", "{\"head\":{\"appid\":\"demo.app\"},\"body\":{\"user_id\":\"lee\"}}", "page", "1");

		String recorded = FileUtils.readFileToString(new File(mspConfig.getProperty("demo.cache.path"), "viewFolderMap.xml"), "UTF-8");
		// The stored key reads page=1&user_id=lee&, so request parameters and body fields are both
		// part of it.
		assertTrue(recorded, recorded.contains("page=1&user_id=lee&"));
	}
}
