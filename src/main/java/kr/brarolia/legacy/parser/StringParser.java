package kr.brarolia.legacy.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Cuts a legacy string reply into the response parameters of an extract rule. Each parameter is a
 * map of name, type, length, value and loopCount; a common parameter's value is the list of its
 * parameters. With parsingType "split" the reply is split on the delimiter and each parameter takes
 * the next field; with any other type ("fixed") each parameter takes its length in characters.
 * Either way reading starts at startIndex. A parameter is read loopCount times: a number, or
 * "&amp;name" for the value of a field read earlier.
 */
public class StringParser {

	public static final String PARSING_TYPE_SPLIT = "split";

	private List<Map> resultMapList;
	private String parsingType;
	private String delimiter;
	private int startIndex;

	private String source;
	private int position;
	private String[] tokens;
	private int tokenIndex;

	public StringParser resultMapList(List<Map> resultMapList) {
		this.resultMapList = resultMapList;
		return this;
	}

	public StringParser parsingType(String parsingType) {
		this.parsingType = parsingType;
		return this;
	}

	public StringParser delimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}

	public StringParser startIndex(int startIndex) {
		this.startIndex = startIndex;
		return this;
	}

	/**
	 * @return the list of {name, value[, loopCount]} maps in reading order, one per repetition
	 */
	@SuppressWarnings("unchecked")
	public Object parse(String responseStr) {
		List<Map> result = new ArrayList<Map>();
		if (responseStr == null || resultMapList == null) {
			return result;
		}
		source = responseStr.substring(Math.min(startIndex, responseStr.length()));
		position = 0;
		tokenIndex = 0;
		if (PARSING_TYPE_SPLIT.equalsIgnoreCase(parsingType)) {
			tokens = StringUtils.splitByWholeSeparatorPreserveAllTokens(source, delimiter);
		}

		for (Map<String, Object> param : resultMapList) {
			Object loopCount = param.get("loopCount");
			int loopCnt = (loopCount == null) ? 1 : loopCount("" + loopCount, result);
			for (int i = 0; i < loopCnt; i++) {
				Map<String, Object> field = new LinkedHashMap<String, Object>();
				field.put("name", param.get("name"));
				if (param.get("value") instanceof List) {
					List<Map> values = new ArrayList<Map>();
					for (Map<String, Object> child : (List<Map>) param.get("value")) {
						Map<String, Object> childField = new LinkedHashMap<String, Object>();
						childField.put("name", child.get("name"));
						childField.put("value", next(child));
						values.add(childField);
					}
					field.put("value", values);
				} else {
					field.put("value", next(param));
				}
				if (loopCount != null) {
					field.put("loopCount", loopCount);
				}
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * Resolves "&amp;name" to the last value read under that name, looking into common parameters
	 * too; 0 when there is none or it is not a number.
	 */
	public int parseLoopCount(String loopCountStr, List<Map> paramList) {
		String value = findValue(loopCountStr.substring(1), paramList);
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private int loopCount(String loopCountStr, List<Map> readList) {
		if (loopCountStr.startsWith("&")) {
			return parseLoopCount(loopCountStr, readList);
		}
		try {
			return Integer.parseInt(loopCountStr);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private String findValue(String name, List<Map> paramList) {
		String found = null;
		if (paramList != null) {
			for (Map<String, Object> param : paramList) {
				Object value = param.get("value");
				if (value instanceof List) {
					String childValue = findValue(name, (List<Map>) value);
					if (childValue != null) {
						found = childValue;
					}
				} else if (value != null && name.equals(param.get("name"))) {
					found = "" + value;
				}
			}
		}
		return found;
	}

	/**
	 * The next field: the next token of a split reply, or the next length characters; "" past the
	 * end of the reply.
	 */
	private String next(Map<String, Object> param) {
		if (tokens != null) {
			return tokenIndex < tokens.length ? tokens[tokenIndex++] : "";
		}
		int length = 0;
		try {
			length = Integer.parseInt("" + param.get("length"));
		} catch (NumberFormatException e) {
			length = 0;
		}
		int begin = Math.min(position, source.length());
		position += length;
		return source.substring(begin, Math.min(position, source.length()));
	}
}
