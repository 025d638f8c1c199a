/*
 * Tests StringParser, which cuts a legacy reply string into values according to a list of field
 * maps holding name, length and an optional loopCount. Settings are chained as builder calls
 * before parse. "fixed" takes lengths from startIndex and "split" cuts at the delimiter. A
 * loopCount either repeats a field a number of times or, written as &name, takes its count from a
 * field already read.
 */
package kr.brarolia.legacy.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StringParserTest {

	/**
	 * Builds one field rule; loopCount is left out when null so the parser sees it absent.
	 */
	private static Map<String, Object> param(String name, String length, String loopCount) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", name);
		param.put("length", length);
		if (loopCount != null) {
			param.put("loopCount", loopCount);
		}
		return param;
	}

	@SuppressWarnings("unchecked")
	private static List<Map> parse(List<Map> params, String type, String delimiter, int startIndex, String reply) {
		return (List<Map>) new StringParser().resultMapList(params).parsingType(type).delimiter(delimiter).startIndex(startIndex).parse(reply);
	}

	@Test
	public void fixedLengthsFromStartIndex() {
		// From index 3 of "HDROKkim lee", code takes OK and name takes "kim " with its space; rest
		// asks for 9 characters, but only "lee" remains.
		List<Map> result = parse(Arrays.<Map> asList(param("code", "2", null), param("name", "4", null), param("rest", "9", null)),
				"fixed", null, 3, "HDROKkim lee");

		assertEquals("OK", result.get(0).get("value"));
		assertEquals("kim ", result.get(1).get("value"));
		assertEquals("lee", result.get(2).get("value"));
	}

	@Test
	public void splitOnDelimiterRepeatsANumericLoop() {
		List<Map> result = parse(Arrays.<Map> asList(param("code", null, null), param("tag", null, "2"), param("last", null, null)),
				"split", "|", 0, "OK|a|b|end");

		// Loop count 2 turns tag into two entries, a and b, so three rules give four values.
		assertEquals(4, result.size());
		assertEquals("a", result.get(1).get("value"));
		assertEquals("2", result.get(1).get("loopCount"));
		assertEquals("b", result.get(2).get("value"));
		assertEquals("end", result.get(3).get("value"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void commonParameterLoopTakesItsCountFromAFieldReadBefore() {
		// &cnt takes the repeat count from the cnt value parsed earlier; each pass reads code (1
		// character) and qty (2 characters).
		Map<String, Object> item = param("item", null, "&cnt");
		item.put("value", new ArrayList<Map>(Arrays.<Map> asList(param("code", "1", null), param("qty", "2", null))));

		// In "2A01B02", cnt reads 2, then A+01 and B+02 follow, so the result holds cnt plus two
		// item entries.
		List<Map> result = parse(Arrays.<Map> asList(param("cnt", "1", null), item), "fixed", null, 0, "2A01B02");

		assertEquals(3, result.size());
		List<Map> second = (List<Map>) result.get(2).get("value");
		assertEquals("B", second.get(0).get("value"));
		assertEquals("02", second.get(1).get("value"));
	}

	@Test
	public void loopCountByNameIsZeroWhenMissingOrNotANumber() {
		List<Map> values = Arrays.<Map> asList(param("cnt", null, null), param("word", null, null));
		values.get(0).put("value", " 3");
		values.get(1).put("value", "x");

		StringParser parser = new StringParser();
		// " 3" gives 3, so surrounding spaces are allowed; "x" and a missing name both give 0.
		assertEquals(3, parser.parseLoopCount("&cnt", values));
		assertEquals(0, parser.parseLoopCount("&word", values));
		assertEquals(0, parser.parseLoopCount("&none", values));
	}
}
