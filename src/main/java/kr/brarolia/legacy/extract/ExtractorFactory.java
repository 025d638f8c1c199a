/*
 * Builds a response extractor for one legacy API from settings held by the LegacyResource
 * singleton. getParser looks up the API type, and parseExtractRule turns the API's extract_items
 * configuration element into an ExtractItem rule tree under a node named root. That tree is then
 * handed to the XML, HTML, JSON or SOAP parser picked by the type.
 */
package kr.brarolia.legacy.extract;

import java.util.List;

import kr.brarolia.legacy.parser.HtmlParser;
import kr.brarolia.legacy.parser.JsonParser;
import kr.brarolia.legacy.parser.SoapParser;
import kr.brarolia.legacy.parser.XmlParser;

import org.jdom2.Element;

/**
 * API 타입에 맞는 IResponseExtractor 인스턴스를 생성한다.
 */
public class ExtractorFactory {

	public static IResponseExtractor getParser(String serverName, String groupName, String apiName){
		LegacyResource legacyResource = LegacyResource.getInstance();
		
		// API 타입 조회
		String apiType = legacyResource.getLegacyApiType(serverName, groupName, apiName);
		ExtractItem extractRule = parseExtractRule(serverName, groupName, apiName);

		IResponseExtractor _extractor = null;
		// Type matching is exact and case-sensitive; any other value, including null, makes
		// getParser return null, so callers must check before calling extract.
		if ("xml".equals(apiType)) {
			_extractor = new XmlParser(extractRule);

		} else if ("html".equals(apiType)) {
			_extractor = new HtmlParser(extractRule);

		} else if ("json".equals(apiType)) {
			_extractor = new JsonParser(extractRule);

		} else if ("soap".equals(apiType)) {
			_extractor = new SoapParser(extractRule);

		}
		return _extractor;
	}

	private static ExtractItem parseExtractRule(String serverName, String groupName, String apiName){
		LegacyResource legacyResource = LegacyResource.getInstance();
		Element element = legacyResource.getExtractItemsElem(serverName, groupName, apiName);
		// The root is returned even when no configuration element exists, so a parser always gets
		// a tree, possibly with no children.
		ExtractItem extractItems = new ExtractItem("root", "", "");
		if( element != null ){
			traverse(element, extractItems);
		}
		return extractItems;
	}

	private static void traverse(Element _elem, ExtractItem extItem) {

		// Matched by suffix, so any element name ending in extract_item becomes a leaf rule; its
		// child elements are not visited.
		if (_elem.getName().endsWith("extract_item")) {
			String name = _elem.getAttributeValue("name");
			String xpath = _elem.getAttributeValue("xpath");
			String type = _elem.getAttributeValue("type");

			ExtractItem extractItem = new ExtractItem(name, xpath, type);
			extractItem.setParent(extItem);
			extItem.putChild(name, extractItem);

		} else if (_elem.getName().endsWith("extract_list")) {
			String name = _elem.getAttributeValue("name");
			String xpath = _elem.getAttributeValue("xpath");
			String type = _elem.getAttributeValue("type");

			ExtractItem extractItem = new ExtractItem(name, xpath, type);
			extractItem.setParent(extItem);
			// Type list appends the node to an ExtractList so repeated entries pile up. Any other
			// non-null type stores it as a single child. A null type attaches nothing, yet its
			// children are still walked into the unattached node.
			if( type != null ){
				if( type.equalsIgnoreCase("list")){
					extItem.addChild(name, extractItem);
				}else{
					extItem.putChild(name, extractItem);
				}
			}

			List<Element> childList = _elem.getChildren();
			if (childList.size() > 0) {
				for (Element childElem : childList) {
					traverse(childElem, extractItem);
				}
			}
		} else {
			// Only an element named exactly extract_items is descended into without creating a
			// node, so its rules hang directly on the current item; any other element and its
			// subtree are skipped.
			if ("extract_items".equals(_elem.getName())) {
				List<Element> childList = _elem.getChildren();
				if (childList.size() > 0) {
					for (Element childElem : childList) {
						traverse(childElem, extItem);
					}
				}
			}
		}
	}

}
