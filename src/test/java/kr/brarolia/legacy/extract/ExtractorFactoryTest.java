/*
 * Tests that ExtractorFactory.getParser, given "web", "user" and an API type, returns an extractor
 * whose extract(...).toMap() flattens a reply of that kind into named values. An unknown type
 * gives null. The rules come from the test dashboard.xml, and one test reads a server element
 * through LegacyResource.
 */
package kr.brarolia.legacy.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/**
 * Each API type of the test dashboard.xml reads its reply with the same kind of rule.
 */
public class ExtractorFactoryTest {

	@Test
	public void jsonKeysAreReadAsElements() {
		Map<String, Object> result = ExtractorFactory.getParser("web", "user", "json")
				.extract("{\"user\":{\"name\":\"kim\",\"phones\":[\"010\",\"011\"]}}").toMap();

		assertEquals("kim", result.get("name"));
		// The JSON array becomes a list of one-entry maps under the rule's names, phones and no.
		assertEquals("[{no=010}, {no=011}]", result.get("phones").toString());
	}

	@Test
	public void looseHtmlIsReadThroughJsoup() {
		Map<String, Object> result = ExtractorFactory.getParser("web", "user", "html")
				.extract("<html><head><title>Users</title></head><body><table><tr><td>kim<tr><td>lee&nbsp;</table><br></body>").toMap();

		assertEquals("Users", result.get("title"));
		assertEquals("[{cell=kim}, {cell=lee\u00a0}]", result.get("rows").toString());
	}

	@Test
	public void soapPrefixesAndNamespacesAreDropped() {
		String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m=\"urn:user\">"
				+ "<soap:Body><m:UserReply m:grade=\"A\"><m:name>kim</m:name></m:UserReply></soap:Body></soap:Envelope>";

		Map<String, Object> result = ExtractorFactory.getParser("web", "user", "soap").extract(envelope).toMap();

		assertEquals("kim", result.get("name"));
		// grade comes from an attribute and name from an element, both without the m: prefix.
		assertEquals("A", result.get("grade"));
	}

	@Test
	public void xmlPrefixesAreDroppedAndAReusedParserKeepsNoEarlierMatch() {
		IResponseExtractor parser = ExtractorFactory.getParser("web", "user", "xml");

		assertEquals("kim", parser.extract("<m:reply xmlns:m=\"urn:user\"><m:name>kim</m:name></m:reply>").toMap().get("name"));
		// The same parser given a reply without name returns null, not kim from the previous call.
		assertNull(parser.extract("<reply/>").toMap().get("name"));
	}

	@Test
	public void aServerFileIsMergedIntoItsEaiServer() {
		assertEquals("eai-host:7000", LegacyResource.getInstance().getLegacyServerElem("eai").getAttributeValue("host"));
	}

	@Test
	public void anUnknownApiHasNoParser() {
		assertNull(ExtractorFactory.getParser("web", "user", "none"));
	}
}
