/*
 * Runs the /api endpoints end to end through MockMvc against the database from WebAppTestBase,
 * seeding rows with jdbc and checking the JSON text of each reply. The tests cover login, store
 * categories and apps, and download history. They also cover the auto-update calls, a request
 * naming another encryption module, the stat log line written per request, and demo recording and
 * replay. The demo test works through the shared mspConfig properties.
 */
package kr.brarolia.web;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.File;
import java.nio.file.Files;

import kr.brarolia.event.manager.EventLogWriter;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The /api jobs: the interceptor decodes the body into "http-body" for each of them.
 */
public class ApiTest extends WebAppTestBase {

	/**
	 * Folder of the stat log files, from the server.eventlog.save_path property.
	 */
	@Value("${server.eventlog.save_path}")
	private String eventLogPath;

	/** A POST as the container hands it on, DispatcherServlet being mapped to "/". */
	private ResultActions api(String path, String json) throws Exception {
		return mvc.perform(post(path).servletPath(path).contentType("application/json").content(json));
	}


	@Test
	public void loginByEmployeeNumberOrUserId() throws Exception {
		// MERGE inserts or replaces by primary key, so the test can run again on the same
		// database.
		jdbc.update("MERGE INTO TB_EMP (EMP_NO, USER_ID, USER_PW, EMP_NM, USE_YN) VALUES ('T01', 'tkim', 'pw', 'Kim', 'Y')");
		// T02 has USE_YN 'N', the disabled account used below.
		jdbc.update("MERGE INTO TB_EMP (EMP_NO, USER_ID, USER_PW, EMP_NM, USE_YN) VALUES ('T02', 'tlee', 'pw', 'Lee', 'N')");

		// Login by emp_no and password answers with the success message and the employee's name.
		api("/api/login/get", "{\"head\":{},\"body\":{\"emp_no\":\"T01\",\"user_pw\":\"pw\"}}")
				.andExpect(content().string(containsString("\"body\":{\"MSG\":\"로그인에 성공 했습니다.\",\"EMP_NM\":\"Kim\"}")));
		// user_id also identifies the user; a wrong password gets the failure message.
		api("/api/login/get", "{\"head\":{},\"body\":{\"user_id\":\"tkim\",\"user_pw\":\"bad\"}}")
				.andExpect(content().string(containsString("\"MSG\":\"로그인에 실패 했습니다.\"")));
		// A correct password on an account with USE_YN 'N' gets the cannot-log-in message.
		api("/api/login/get", "{\"head\":{},\"body\":{\"user_id\":\"tlee\",\"user_pw\":\"pw\"}}")
				.andExpect(content().string(containsString("\"MSG\":\"로그인 할 수 없습니다.\"")));
		// Neither emp_no nor user_id gives result code -11; an id without user_pw gives -12.
		api("/api/login/get", "{\"head\":{},\"body\":{\"user_pw\":\"pw\"}}").andExpect(content().string(containsString("\"result_code\":\"-11\"")));
		api("/api/login/get", "{\"head\":{},\"body\":{\"emp_no\":\"T01\"}}").andExpect(content().string(containsString("\"result_code\":\"-12\"")));
	}

	@Test
	public void storeCategoriesAppsAndDetail() throws Exception {
		// TC is a child of TP, so the category list under TP holds only TC.
		jdbc.update("MERGE INTO TB_CATEGORY (CATE_CD, CATE_NM, PARENT_CATE_CD) VALUES ('TP', 'Top', NULL), ('TC', 'Tools', 'TP')");
		jdbc.update("MERGE INTO TB_APP (APP_NO, APP_ID, APP_NM, CATE_CD, BIN_URL, BIN_SIZE, APP_DESC) VALUES ('TA1', 'kr.t', 'T', 'TC', '/t.apk', 7, 'd')");
		jdbc.update("INSERT INTO TB_APP_IMAGE (APP_NO, SORT_NO, IMG_URL) VALUES ('TA1', 1, '/t1.png')");

		api("/api/category/list", "{\"head\":{},\"body\":{\"parent_cate_cd\":\"TP\"}}")
				.andExpect(content().string(containsString("\"list\":[{\"cate_cd\":\"TC\",\"cate_nm\":\"Tools\"}]")));
		// The head may be left out of the request; the reply still carries a head with result code
		// 200.
		api("/api/category/list", "{\"body\":{\"parent_cate_cd\":\"TP\"}}")
				.andExpect(content().string(containsString("\"result_code\":\"200\"},\"body\":{\"list\":[{\"cate_cd\":\"TC\"")));
		api("/api/appinfo/list", "{\"head\":{},\"body\":{\"cate_cd\":\"TC\"}}")
				.andExpect(content().string(containsString("\"bin_url\":\"http://localhost:8080/bin/t.apk\"")))
				.andExpect(content().string(containsString("\"ResultCd\":\"0\"")));
		api("/api/appinfo/get", "{\"head\":{},\"body\":{\"app_no\":\"TA1\"}}")
				.andExpect(content().string(containsString("\"con_detail_img\":[{\"img_url\":\"http://localhost:8080/t1.png\"}]")))
				.andExpect(content().string(containsString("\"app_desc\":\"d\"")));
	}

	@Test
	public void downloadHistoryChecksEachFieldInOrder() throws Exception {
		String[] fields = { "\"emp_no\":\"T01\"", "\"app_id\":\"kr.dl\"", "\"imei\":\"I1\"", "\"bin_no\":\"B1\"" };
		// For missing = k only the first k fields are sent, so field k+1 is absent and the code is
		// -1(k+1): no fields gives -11, all but bin_no gives -14.
		for (int missing = 0; missing < fields.length; missing++) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < missing; i++) {
				body.append(i > 0 ? "," : "").append(fields[i]);
			}
			api("/api/download/add", "{\"head\":{},\"body\":{" + body + "}}")
					.andExpect(content().string(containsString("\"result_code\":\"-1" + (missing + 1) + "\"")));
		}

		// With all four fields and phone_no in the head, the record is stored with PHONE_NO taken
		// from the head.
		api("/api/download/add", "{\"head\":{\"phone_no\":\"010\"},\"body\":{" + String.join(",", fields) + "}}")
				.andExpect(content().string(containsString("\"result_code\":\"200\"")));
		assertEquals("010", jdbc.queryForObject("SELECT PHONE_NO FROM TB_DL_HISTORY WHERE APP_ID = 'kr.dl'", String.class));
	}

	@Test
	public void autoUpdateNamesAMissingParameterThenEndsAtTheLicence() throws Exception {
		// Without rsp, the reply names the missing parameter.
		api("/api/res/auto-update", "{\"head\":{\"appid\":\"kr.t\",\"system_name\":\"Android\"},\"body\":{\"version\":\"1\",\"deploy\":\"res\"}}")
				.andExpect(content().string(containsString("The parameter [rsp] is missing or invalid.")));
		// rsp 00 is present but fails verification, so the call ends with code 500.
		api("/api/res/auto-update", "{\"head\":{\"appid\":\"kr.t\",\"system_name\":\"Android\"},\"body\":{\"version\":\"1\",\"deploy\":\"res\",\"rsp\":\"00\"}}")
				.andExpect(content().string(containsString("\"result_msg\":\"The parameter [rsp] could not be verified.\",\"result_code\":\"500\"")));
	}

	@Test
	public void autoUpdateOrgListsFilesNoticesAndVersions() throws Exception {
		// Version 3 of res for device type I, newer than the client's version 2; the reply shows
		// it is offered for system_name iPhone OS.
		jdbc.update("INSERT INTO TB_MOB_DPLY (DPLY_IDX, APP_ID, DPLY_VER, DPLY_TP, DEVICE_TYPE) VALUES (900, 'kr.org', '3', 'res', 'I')");
		// Two files of that deploy, sizes 5 and 6, give total_file_size 11.
		jdbc.update("INSERT INTO TB_FILE (FILE_ID, OBJ_CODE, OBJ_ID, FILE_PATH, FILE_SIZE, MD5) VALUES ('O1', 'TB_MOB_DPLY', '900', '/f', '5', 'm1'), ('O2', 'TB_MOB_DPLY', '900', '/g', '6', 'm2')");
		// Appears under remove_files of version 3.
		jdbc.update("INSERT INTO TB_MOB_DPLY_DEL (DPLY_IDX, FILE_PATH) VALUES (900, 'www/old.js')");
		// An end time far ahead keeps the notice listed.
		jdbc.update("INSERT INTO TB_NOTICE (APP_ID, TITLE, CONT, END_DTTM) VALUES ('kr.org', 'N', 'hello', '209912312359')");
		jdbc.update("INSERT INTO TB_APP_VERSION VALUES ('kr.org', 'I', '1.0', '1.2')");

		String reply = api("/api/res/auto-update-org", "{\"head\":{\"appid\":\"kr.org\",\"system_name\":\"iPhone OS\"},\"body\":{\"version\":\"2\",\"deploy\":\"res\",\"rsp\":\"00\"}}")
				.andReturn().getResponse().getContentAsString();

		// Each file URL is / plus its FILE_ID, listed with its MD5.
		assertTrue(reply, reply.contains("\"update_files\":[{\"total_file_size\":11,\"files\":[{\"url\":\"/O1\",\"md5\":\"m1\"},{\"url\":\"/O2\",\"md5\":\"m2\"}],\"version\":\"3\",\"remove_files\":[\"www/old.js\"]}]"));
		assertTrue(reply, reply.contains("\"contents\":\"hello\""));
		assertTrue(reply, reply.contains("\"CURRENT_APP_VERSION\":\"1.2\""));
		assertTrue(reply, reply.contains("\"result_code\":\"200\""));
	}

	@Test
	public void anotherEncryptionModuleReadsPlainJson() throws Exception {
		// user_data_enc y with a module other than the default leaves the body to be read as plain
		// JSON; no category has parent none, so the empty list allows an exact comparison.
		mvc.perform(post("/api/category/list").header("user_data_enc", "y").header("user_enc_name", "other")
				.content("{\"head\":{},\"body\":{\"parent_cate_cd\":\"none\"}}"))
				.andExpect(content().string("{\"head\":{\"result_msg\":\"Success\",\"result_code\":\"200\"},\"body\":{\"list\":[]}}"));
	}

	@Test
	public void eachApiRequestBecomesALineOfTheStatFile() throws Exception {
		// The stat file is named by today's date as formatted by EventLogWriter.
		File stat = new File(eventLogPath, "stat_" + EventLogWriter.getDateFormat(System.currentTimeMillis(), "yyyyMMdd") + ".log");
		// nanoTime makes the user id unique, so a line from an earlier run cannot satisfy the
		// check.
		String user = "park" + System.nanoTime();
		api("/api/category/list", "{\"head\":{\"appid\":\"kr.stat.line\",\"user_id\":\"" + user + "\"},\"body\":{}}");

		// the writer flushes the file every 30 seconds
		long until = System.currentTimeMillis() + 40000;
		// Polls every 500 ms until the line appears or 40 seconds pass, a margin over one flush
		// interval.
		while (!(stat.isFile() && FileUtils.readFileToString(stat, "UTF-8").contains("|" + user + "|||kr.stat.line")) && System.currentTimeMillis() < until) {
			Thread.sleep(500);
		}
		// Checked once more after the loop, so a timeout fails here.
		assertTrue(FileUtils.readFileToString(stat, "UTF-8").contains("|" + user + "|||kr.stat.line"));
	}

	@Test
	public void demoModeRecordsThenReplays() throws Exception {
		// A fresh cache folder, so no earlier recording can be replayed.
		mspConfig.setProperty("demo.cache.path", Files.createTempDirectory("demo").toString());
		// Only paths under /api/category are recorded and replayed.
		mspConfig.setProperty("demo.condition.api", "/api/category");
		jdbc.update("MERGE INTO TB_CATEGORY (CATE_CD, CATE_NM, PARENT_CATE_CD) VALUES ('DP', 'Demo', NULL), ('DC', 'Demo child', 'DP')");
		String request = "{\"head\":{\"appid\":\"kr.demo\"},\"body\":{\"parent_cate_cd\":\"DP\"}}";
		try {
			mspConfig.setProperty("demo.mode", "W");
			api("/api/category/list", request).andExpect(content().string(containsString("Demo child")));
			// Renaming after the recording lets a replay be told apart from a live answer.
			jdbc.update("UPDATE TB_CATEGORY SET CATE_NM = 'Renamed' WHERE CATE_CD = 'DC'");

			mspConfig.setProperty("demo.mode", "R");
			// The replay is pretty-printed, hence the spaces around the colon, and still says Demo
			// child.
			api("/api/category/list", request).andExpect(content().string(containsString("\"cate_nm\" : \"Demo child\"")));
		} finally {
			// Restores pass mode and an any-API condition, since mspConfig is shared with other
			// tests.
			mspConfig.setProperty("demo.mode", "P");
			mspConfig.setProperty("demo.condition.api", "*");
		}
		// In pass mode the live data, Renamed, comes back.
		api("/api/category/list", request).andExpect(content().string(containsString("Renamed")));
	}
}
