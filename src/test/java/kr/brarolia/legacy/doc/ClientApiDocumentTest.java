package kr.brarolia.legacy.doc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reads the controller config of src/test/resources/config/dashboard/controller.
 */
public class ClientApiDocumentTest {

	private static final String URI = "http://localhost:8080/";

	private final ClientApiDocument document = new ClientApiDocument();

	@Test
	public void htmlListLinksEachMethodToItsDetail() {
		String html = document.list();

		assertTrue(html, html.contains("<td>addDlHistoryPost</td><td>App login</td><td>api/login/get</td>"));
		assertTrue(html, html.contains("<a href=\"document?method=login\">"));
	}

	@Test
	public void htmlDetailShowsTheLegacyApiAndParameters() {
		String html = document.content("login", URI);

		assertTrue(html, html.contains("<td>json</td><td>userApi</td><td>/users</td><td>User lookup by JSON</td><td>web</td><td>http://127.0.0.1:9000</td><td>REST</td>"));
		assertTrue(html, html.contains("<td>emp_no</td><td>Y</td><td>String</td><td>0001</td><td>Employee number</td>"));
		assertTrue(html, html.contains("<td>EMP_NM</td>"));
	}

	@Test
	public void xmlViewsBuildLinksFromTheUri() {
		String list = document.xmlList(URI);
		assertTrue(list, list.contains("<method id=\"login\">"));
		assertTrue(list, list.contains("<link>http://localhost:8080/document?view=xml&amp;method=login</link>"));

		String content = document.xmlContent("login", URI);
		assertTrue(content, content.contains("<legacyserver_name>web</legacyserver_name>"));
		assertTrue(content, content.contains("<name>emp_no</name>"));
		assertTrue(content, content.contains("<link>http://localhost:8080/document?view=xml</link>"));
	}
}
