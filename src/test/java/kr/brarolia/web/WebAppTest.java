/*
 * Exercises the web application's endpoints outside /api through the base class's MockMvc and
 * JdbcTemplate: error pages, the legacy-exception mapping and XML view, the API documentation
 * pages, the prevent-token and integrity check, file download, web-platform pages and the daily
 * event-log batch. Several tests first seed rows into the in-memory database or write temporary
 * files, then call the endpoint and check its reply. The event-batch test calls the scheduler's
 * method directly and then reads the rows and files it left.
 */
package kr.brarolia.web;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import kr.brarolia.event.manager.EventLogWriter;
import kr.brarolia.event.service.EventBatchScheduler;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpSession;

/**
 * The jobs of the web application outside /api.
 */
public class WebAppTest extends WebAppTestBase {

	/**
	 * Injected so the event-log batch can be run directly inside the test.
	 */
	@Autowired
	private EventBatchScheduler eventBatchScheduler;

	/**
	 * Directory the batch reads stat files from; lines it cannot import are written to a file
	 * beside them.
	 */
	@Value("${server.eventlog.save_path}")
	private String eventLogPath;

	@Test
	public void errorCodesAndMessages() throws Exception {
		// Here result_code is the number 404 rather than a quoted string, as it is in the other
		// replies.
		mvc.perform(get("/errors/404")).andExpect(content().string("{\"head\":{\"result_msg\":\"Not Found\",\"result_code\":404}}"));
		// A code with no special handling still comes back as its own result_code.
		mvc.perform(get("/errors/999")).andExpect(content().string(containsString("\"result_code\":999")));
		// The message path with a .error suffix yields the text for code 905.
		mvc.perform(get("/errors/message/905.error")).andExpect(content().string(containsString("No resource is deployed for this app.")));
	}

	@Test
	public void legacyExceptionIsABadRequestAndXmlViewWritesXml() throws Exception {
		// The legacy exception maps to 400 and puts its message in result_msg.
		mvc.perform(get("/test/legacy/fail")).andExpect(status().isBadRequest())
				.andExpect(content().string(containsString("\"result_msg\":\"The legacy host refused the call.\"")));
		mvc.perform(get("/test/legacy/xml")).andExpect(content().contentType("application/xml;charset=UTF-8"))
				.andExpect(content().string(containsString("<user>")))
				.andExpect(content().string(containsString("<name><![CDATA[kim]]></name>")));
	}

	@Test
	public void documentListsAndDetailsTheClientApis() throws Exception {
		// The HTML listing links each method and shows the group name and the method on separate
		// lines.
		mvc.perform(get("/document")).andExpect(content().contentType("text/html;charset=utf-8"))
				.andExpect(content().string(containsString("document?method=login")))
				.andExpect(content().string(containsString("App\nlogin")));
		// view=xml switches the listing to text/xml, where the ampersand in each link is escaped
		// as &amp;.
		mvc.perform(get("/document").param("view", "xml")).andExpect(content().contentType("text/xml;charset=utf-8"))
				.andExpect(content().string(containsString("<link>http://localhost/document?view=xml&amp;method=login</link>")));
		// The detail page lists the method's parameter emp_no and a row describing its legacy API.
		mvc.perform(get("/document").param("method", "login")).andExpect(content().string(containsString("<td>emp_no</td>")))
				.andExpect(content().string(containsString("<td>json</td><td>userApi</td><td>/users</td><td>User lookup by JSON</td><td>web</td><td>http://127.0.0.1:9000</td><td>REST</td>")));
		mvc.perform(get("/document").param("method", "login").param("view", "xml"))
				.andExpect(content().string(containsString("<legacyapi_name>json</legacyapi_name>")));
	}

	@Test
	public void preventTokenThenIntegrityCheck() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The same session is passed on every later call, so the token issued here is the one
		// checkAppVerify compares against.
		String reply = mvc.perform(post("/getPreventToken").session(session).content("{\"head\":{\"appid\":\"kr.app\"}}"))
				.andExpect(content().string(containsString("\"result_code\":\"200\""))).andReturn().getResponse().getContentAsString();
		// The regex keeps only the hex token value, which must be 64 characters long.
		String token = reply.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1");
		assertEquals(64, token.length());

		// A wrong token is rejected before any hash lookup.
		mvc.perform(post("/checkAppVerify").session(session).content(verifyBody("another")))
				.andExpect(content().string(containsString("The tokens do not match.")));
		// With the right token the check moves on, but there is no TB_PREVENT row yet for
		// kr.verify, version 1.0, OS type A.
		mvc.perform(post("/checkAppVerify").session(session).content(verifyBody(token)))
				.andExpect(content().string(containsString("Hash data does not exist.")));

		// Once this row exists, the check gets past the hash lookup and ends at licence
		// validation, which answers result_code "500" with the refused message.
		jdbc.update("INSERT INTO TB_PREVENT (APP_ID, APP_VER, OS_TYPE, HASH_VAL) VALUES ('kr.verify', '1.0', 'A', ?)",
				"{\"resources\":[],\"bundles\":[],\"core\":[{\"hash\":\"abc\"}],\"build\":\"1\"}");
		mvc.perform(post("/checkAppVerify").session(session).content(verifyBody(token)))
				.andExpect(content().string("{\"head\":{\"result_msg\":\"The licence is refused.\",\"result_code\":\"500\"}}"));
	}

	/**
	 * appID, appVer and osType match the key columns of the row seeded above.
	 */
	private String verifyBody(String token) {
		return "{\"head\":{\"appid\":\"kr.verify\"},\"body\":{\"appID\":\"kr.verify\",\"appVer\":\"1.0\",\"osType\":\"A\",\"hash_key\":\"00\",\"token\":\"" + token + "\"}}";
	}

	@Test
	public void downloadStreamsTheFileOfTheRow() throws Exception {
		// The TB_FILE row maps F100 to this file's absolute path, and the download must stream its
		// contents unchanged.
		File file = File.createTempFile("res", ".zip");
		FileUtils.writeStringToFile(file, "zip bytes", "UTF-8");
		jdbc.update("INSERT INTO TB_FILE (FILE_ID, FILE_PATH) VALUES ('F100', ?)", file.getAbsolutePath());

		mvc.perform(get("/download/zip/F100")).andExpect(status().isOk()).andExpect(content().string("zip bytes"));
	}

	@Test
	public void webPlatformIndexAndPages() throws Exception {
		File root = Files.createTempDirectory("webplatform").toFile();
		// The resource root is set on the shared mspConfig bean, so the pages below resolve
		// against the temporary directory.
		mspConfig.setProperty("webplatform.resource_path", root.getAbsolutePath());
		// The real_res/3/res directory is what lets appID 3 give resName "/res".
		new File(root, "real_res/3/res").mkdirs();
		FileUtils.writeStringToFile(new File(root, "some/page.html"), "<html><head><title>t</title></head><body><p>hi</p></body></html>", "UTF-8");

		mvc.perform(get("/index.do").param("appID", "3")).andExpect(forwardedUrl("/WEB-INF/jsp/index.jsp"))
				.andExpect(request().attribute("resName", "/res"));
		// Without appID, resName is an empty string.
		mvc.perform(get("/index.do")).andExpect(request().attribute("resName", ""));

		// The .wa request is served from some/page.html under the root; the page gets
		// __WEB_INTERFACE_DATA__ holding the request parameters as JSON, and its body tag gets
		// class "web".
		String page = ((kr.brarolia.webplatform.dto.HtmlContentDto) mvc.perform(get("/some/page.wa").param("id", "7"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/webploatform.jsp")).andReturn().getRequest().getAttribute("htmlContentDto")).getContent();
		assertTrue(page, page.contains("__WEB_INTERFACE_DATA__ = {\"id\":\"7\"}"));
		assertTrue(page, page.contains("<body class=\"web\">"));
		// A second request with id 8 must carry its own parameters, not those of the earlier page.
		page = ((kr.brarolia.webplatform.dto.HtmlContentDto) mvc.perform(get("/some/page.wa").param("id", "8")).andReturn().getRequest().getAttribute("htmlContentDto")).getContent();
		assertTrue(page, page.contains("__WEB_INTERFACE_DATA__ = {\"id\":\"8\"}"));

		// A .wa path with no matching HTML file answers 404.
		mvc.perform(get("/missing/page.wa")).andExpect(status().isNotFound());
	}

	@Test
	public void eventBatchImportsYesterdaysStatFile() throws Exception {
		// The batch imports yesterday's file, so the date is moved back one day.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Calendar.MONTH counts from zero, so January gives 0 + 1 = 1, formatted as "01", which
		// names the monthly table TB_EVENT_LOG_01.
		String month = String.format("%02d", yesterday.get(Calendar.MONTH) + 1);
		File stat = new File(eventLogPath, "stat_" + EventLogWriter.getDateFormat(yesterday.getTimeInMillis(), "yyyyMMdd") + ".log");
		// Deletes the stat file and any .failed_ files from earlier runs, so exactly one failed
		// file can be expected afterwards.
		for (File old : new File(eventLogPath).listFiles((dir, name) -> name.startsWith(stat.getName()))) {
			old.delete();
		}
		// A pipe-separated line of 17 fields with user kim as the fourteenth and app kr.stat as
		// the last.
		String good = "0|1.0|App|13|Android|dev1|SM|010|C1||curl|127.0.0.1|2026-01-02 03:04:05|kim|Kim|main|kr.stat";
		FileUtils.writeStringToFile(stat, good + "\nbad line\n", "UTF-8");
		// MERGE keeps reruns from duplicating the row; it maps kr.stat to SVC_ID 9, which the
		// imported log row must carry.
		jdbc.update("MERGE INTO TB_SERVICE_APP (APP_ID, SVC_ID) VALUES ('kr.stat', 9)");

		eventBatchScheduler.processExecuteEventLogFileToDb();

		assertEquals(Integer.valueOf(9), jdbc.queryForObject("SELECT SVC_ID FROM TB_EVENT_LOG_" + month + " WHERE APP_ID = 'kr.stat' AND USER_ID = 'kim'", Integer.class));
		// The unparsable line is expected in one file named after the stat file plus ".failed_"
		// and a suffix.
		File[] failed = new File(eventLogPath).listFiles((dir, name) -> name.startsWith(stat.getName() + ".failed_"));
		assertEquals(1, failed.length);
		assertEquals("bad line\n", new String(Files.readAllBytes(failed[0].toPath()), StandardCharsets.UTF_8));
	}
}
