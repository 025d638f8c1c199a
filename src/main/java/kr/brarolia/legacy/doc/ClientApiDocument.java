/*
 * Builds each page from the shared ClientApiResource instance: the method list, or one method's
 * info, its legacy APIs and its request and response parameter lists. Rows are rendered through
 * fixed key arrays that fix both the columns and their order. list and content write HTML tables,
 * while xmlList and xmlContent build JDOM elements printed as pretty XML. The uri argument is the
 * base that links are built on, with "document" appended.
 */
package kr.brarolia.legacy.doc;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The client API document served at /document: the list of client API methods and the detail of
 * one, as HTML or as XML, read from ClientApiResource.
 */
public class ClientApiDocument {

	/**
	 * Columns of the method table in HTML, and child elements of a method in XML, in this order.
	 */
	private static final String[] METHOD_KEYS = { ClientApiResource.METHODNAME_KEY, ClientApiResource.DESCRIPTION_KEY,
			ClientApiResource.URL_KEY, ClientApiResource.HTTPMETHOD_KEY };

	/**
	 * Columns for each legacy API row of one method.
	 */
	private static final String[] LEGACY_API_KEYS = { ClientApiResource.LEGACYAPINAME_KEY, ClientApiResource.LEGACYAPIID_KEY,
			ClientApiResource.LEGACYAPIURI_KEY, ClientApiResource.DESCRIPTION_KEY, ClientApiResource.LEGACYSERVERNAME_KEY,
			ClientApiResource.LEGACYSERVERHOST_KEY, ClientApiResource.LEGACYSERVERTYPE_KEY };

	/**
	 * Columns shared by the request and response parameter tables.
	 */
	private static final String[] PARAMETER_KEYS = { ClientApiResource.NAME_KEY, ClientApiResource.REQUIRED_KEY,
			ClientApiResource.TYPE_KEY, ClientApiResource.DEFAULTVALUE_KEY, ClientApiResource.DESCRIPTION_KEY };

	public String list() {
		StringBuilder html = new StringBuilder("<html><head><title>Client Api List</title></head><body><h1>Client Api List</h1>");
		html.append("<table border=\"1\"><tr><th>NAME</th><th>DESCRIPTION</th><th>URL</th><th>DETAIL</th></tr>");
		// Each row also needs METHODID_KEY, which appears only as the detail link's query value.
		for (Map<String, String> method : ClientApiResource.getInstance().getMethodNamesAndDescriptions()) {
			html.append("<tr><td>").append(escape(method.get(ClientApiResource.METHODNAME_KEY)))
				.append("</td><td>").append(escape(method.get(ClientApiResource.DESCRIPTION_KEY)))
				.append("</td><td>").append(escape(method.get(ClientApiResource.URL_KEY)))
				.append("</td><td><a href=\"document?method=").append(escape(method.get(ClientApiResource.METHODID_KEY)))
				.append("\">detail</a></td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	@SuppressWarnings("unchecked")
	public String content(String methodId, String uri) {
		ClientApiResource resource = ClientApiResource.getInstance();
		// The parameter info is read for its REQUESTPARAMETER_KEY and RESPONSEPARAMETER_KEY lists;
		// a missing key gives null, which table draws as a header-only table.
		Map<String, Object> parameters = resource.getParameterInfo(methodId);

		StringBuilder html = new StringBuilder("<html><head><title>").append(escape(methodId)).append("</title></head><body>");
		html.append("<h1>").append(escape(methodId)).append("</h1>");
		html.append("<h2>Method</h2>");
		// The single method map is wrapped in a one-element list so the same table routine draws
		// it as one row.
		table(html, METHOD_KEYS, Collections.<Map> singletonList(resource.getMethodInfo(methodId)));
		html.append("<h2>Legacy API</h2>");
		table(html, LEGACY_API_KEYS, resource.getLegacyApiInfo(methodId));
		html.append("<h2>Request</h2>");
		table(html, PARAMETER_KEYS, (List<Map>) parameters.get(ClientApiResource.REQUESTPARAMETER_KEY));
		html.append("<h2>Response</h2>");
		table(html, PARAMETER_KEYS, (List<Map>) parameters.get(ClientApiResource.RESPONSEPARAMETER_KEY));
		// The link is uri plus "document", so with uri "/app/" it points to "/app/document".
		html.append("<a href=\"").append(escape(uri)).append("document\">list</a>");
		return html.append("</body></html>").toString();
	}

	public String xmlList(String uri) {
		Element root = new Element("methods");
		for (Map<String, String> method : ClientApiResource.getInstance().getMethodNamesAndDescriptions()) {
			Element methodElem = new Element("method");
			// defaultString makes sure the id attribute is always set, empty when the map has no
			// id.
			methodElem.setAttribute("id", StringUtils.defaultString(method.get(ClientApiResource.METHODID_KEY)));
			fields(methodElem, method, METHOD_KEYS);
			// JDOM escapes the ampersand when printing, so the link text is built unescaped.
			methodElem.addContent(new Element("link").setText(uri + "document?view=xml&method=" + method.get(ClientApiResource.METHODID_KEY)));
			root.addContent(methodElem);
		}
		return toXml(root);
	}

	@SuppressWarnings("unchecked")
	public String xmlContent(String methodId, String uri) {
		ClientApiResource resource = ClientApiResource.getInstance();
		Map<String, Object> parameters = resource.getParameterInfo(methodId);

		Element root = new Element("method").setAttribute("id", methodId);
		fields(root, resource.getMethodInfo(methodId), METHOD_KEYS);
		root.addContent(items("legacy_apis", "legacy_api", LEGACY_API_KEYS, resource.getLegacyApiInfo(methodId)));
		root.addContent(items("request", "parameter", PARAMETER_KEYS, (List<Map>) parameters.get(ClientApiResource.REQUESTPARAMETER_KEY)));
		root.addContent(items("response", "parameter", PARAMETER_KEYS, (List<Map>) parameters.get(ClientApiResource.RESPONSEPARAMETER_KEY)));
		root.addContent(new Element("link").setText(uri + "document?view=xml"));
		return toXml(root);
	}

	private void table(StringBuilder html, String[] keys, List<Map> rows) {
		html.append("<table border=\"1\"><tr>");
		for (String key : keys) {
			// Header cells show the raw key constants, unescaped.
			html.append("<th>").append(key).append("</th>");
		}
		html.append("</tr>");
		// A null list still yields the header row, so every section keeps its table.
		if (rows != null) {
			for (Map row : rows) {
				html.append("<tr>");
				for (String key : keys) {
					// A key missing from the row prints an empty cell, since escape turns null
					// into empty text.
					html.append("<td>").append(escape((String) row.get(key))).append("</td>");
				}
				html.append("</tr>");
			}
		}
		html.append("</table>");
	}

	private Element items(String name, String itemName, String[] keys, List<Map> rows) {
		Element elem = new Element(name);
		// A null list gives an empty wrapper element, such as an empty request element.
		if (rows != null) {
			for (Map row : rows) {
				Element item = new Element(itemName);
				fields(item, row, keys);
				elem.addContent(item);
			}
		}
		return elem;
	}

	/**
	 * One child element a key, named by the key in lower case, for each key the map holds.
	 */
	private void fields(Element elem, Map map, String[] keys) {
		for (String key : keys) {
			// Null values are skipped rather than written as empty elements, so the XML omits what
			// HTML shows as empty cells.
			if (map.get(key) != null) {
				elem.addContent(new Element(key.toLowerCase()).setText((String) map.get(key)));
			}
		}
	}

	private String toXml(Element root) {
		// setEncoding only sets the encoding named in the XML declaration; the result is still a
		// Java String.
		return new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).outputString(new org.jdom2.Document(root));
	}

	private String escape(String text) {
		// Null becomes empty before escaping, and escapeHtml turns markup characters and quotes
		// into entities, so stored text cannot break the page.
		return StringEscapeUtils.escapeHtml(StringUtils.defaultString(text));
	}
}
