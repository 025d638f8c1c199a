package kr.brarolia.legacy.parser;

import kr.brarolia.legacy.extract.ExtractItem;

import org.jdom2.Document;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document.OutputSettings.Syntax;

/**
 * Extracts from an HTML reply with the rule's xpath: jsoup reads the page, however loose its
 * markup, and writes it back as well-formed XML from the html element down.
 */
public class HtmlParser extends XmlParser {

	public HtmlParser(ExtractItem extractRule) {
		super(extractRule);
	}

	@Override
	public Document parser(String responseStr) {
		org.jsoup.nodes.Document htmlDocument = Jsoup.parse(responseStr);
		htmlDocument.outputSettings().syntax(Syntax.xml).prettyPrint(false);
		return super.parser(htmlDocument.child(0).outerHtml());
	}
}
