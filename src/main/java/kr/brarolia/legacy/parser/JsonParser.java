package kr.brarolia.legacy.parser;

import kr.brarolia.legacy.extract.ExtractItem;

import org.jdom2.Document;
import org.json.JSONException;
import org.json.JSONTokener;
import org.json.XML;

/**
 * Extracts from a JSON reply with the rule's xpath: the JSON becomes XML under a "root" element,
 * each key an element and each array item a repeated element, so {"user":{"name":"a"}} is read
 * by "/root/user/name".
 */
public class JsonParser extends XmlParser {

	public JsonParser(ExtractItem extractRule) {
		super(extractRule);
	}

	/**
	 * A reply that is not JSON gives a null document, so nothing is extracted.
	 */
	@Override
	public Document parser(String responseStr) {
		try {
			return super.parser("<root>" + XML.toString(new JSONTokener(responseStr).nextValue()) + "</root>");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
