package kr.brarolia.legacy.parser;

import kr.brarolia.legacy.extract.ExtractItem;

import org.jdom2.Document;

/**
 * Extracts from a SOAP reply with the rule's xpath: namespace declarations and prefixes are
 * dropped, so soap:Envelope/soap:Body/m:Reply is read by "/Envelope/Body/Reply".
 */
public class SoapParser extends XmlParser {

	public SoapParser(ExtractItem extractRule) {
		super(extractRule);
	}

	@Override
	public Document parser(String responseStr) {
		String noNamespace = xmlStripNamespace(responseStr);
		// element prefixes (<soap:Body>, </soap:Body>), then attribute prefixes (xsi:type=)
		String noPrefix = noNamespace.replaceAll("<(/?)[A-Za-z_][\\w.-]*:", "<$1").replaceAll("(\\s)[A-Za-z_][\\w.-]*:([\\w.-]+\\s*=)", "$1$2");
		return super.parser(noPrefix);
	}
}
