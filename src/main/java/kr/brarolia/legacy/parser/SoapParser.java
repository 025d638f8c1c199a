package kr.brarolia.legacy.parser;

import kr.brarolia.legacy.extract.ExtractItem;

/**
 * Extracts from a SOAP reply with the rule's xpath. XmlParser drops namespace declarations and
 * prefixes, so soap:Envelope/soap:Body/m:Reply is read by "/Envelope/Body/Reply".
 */
public class SoapParser extends XmlParser {

	public SoapParser(ExtractItem extractRule) {
		super(extractRule);
	}
}
