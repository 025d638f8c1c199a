/*
 * Builds one XML document from classpath resources and answers XPath lookups against it. A
 * dashboard file is parsed and then expanded in a fixed order: server elements take attributes and
 * children from their own files, then values from the user property file, then common parameter
 * and API elements are replaced by the roots of their own files. getInstance holds the result in a
 * static instance and rebuilds it only when the modification time of the dashboard or user
 * property resource differs from the one recorded in a static map. The instance methods splice
 * server, group and API names between double quotes in XPath strings and return the first match or
 * all matches.
 */
package kr.brarolia.legacy.extract;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.brarolia.legacy.parser.XmlParser;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public class LegacyResource {

	protected static final String DASHBOARD_XML_LOCATION = "/config/dashboard.xml";

	protected static final String APIS_XML_LOCATION = "/config/dashboard/apis/";

	protected static final String SERVERS_XML_LOCATION = "/config/dashboard/servers/";

	protected static final String COMMON_PARAM_XML_LOCATION = "/config/dashboard/common_parameter/";
	
	protected static final String USER_PROPERTY_LOCATION = "/config/msp.xml";

	/**
	 * Last seen modification time for each resource path. A path with no entry counts as 0, so the
	 * first check of a resource whose time is non-zero reports a change.
	 */
	private static Map<String, Long> lastModified = new HashMap<String, Long>();

	/**
	 * Shared instance. It stays null until a build succeeds, and a failed rebuild leaves the
	 * previous one in place.
	 */
	private static LegacyResource _instance;

	/**
	 * The fully merged document that all lookup methods query.
	 */
	private Document legacyXmlDocument;

	private XPathFactory xpathFactoryInstance;

	/**
	 * Wraps an already merged document. The XPath factory is kept so each lookup can compile its
	 * expression against it.
	 */
	public LegacyResource(Document xmlDoc) {
		this.legacyXmlDocument = xmlDoc;
		xpathFactoryInstance = XPathFactory.instance();
	}

	public static LegacyResource getInstance() {
		try {
			// isModified records the new time before the build runs. If the build then throws, the
			// next call sees no change and keeps returning the older instance, or null, until the
			// file changes again.
			if (isModified()) {
				_instance = new LegacyResource(merge(build(load())));
			}
		} catch (Exception e) {
			// 추출된 자료가 없거나 파싱할 수 없는 자료일 경우
			e.printStackTrace();
		}
		return _instance;
	}

	/**
	 * Prints the merged document to standard output as pretty-printed XML with tab indentation and
	 * UTF-8 declared.
	 */
	public void print() {
		XMLOutputter xmlOutput = new XMLOutputter();

		Format format = Format.getPrettyFormat();
		format.setIndent("\t");
		format.setEncoding("UTF-8");
		xmlOutput.setFormat(format);
		// 콘솔 로깅
		System.out.println(xmlOutput.outputString(legacyXmlDocument));
	}

	public static String load() throws Exception {
		return load(getDashBoardXmlLocation());
	}

	/**
	 * Reads a resource as UTF-8 text. It tries the class loader first, then the class itself. The
	 * two differ because the class form resolves a leading-slash path from the classpath root,
	 * while class loader lookups take names without it.
	 */
	public static String load(String resPath) throws Exception {
		// 클래스로더 기준으로 먼저 찾는다.
		InputStream in = LegacyResource.class.getClassLoader().getResourceAsStream(resPath);
		if (in == null) {
			// 없으면 클래스 기준으로 찾는다.
			in = LegacyResource.class.getResourceAsStream(resPath);
		}

		String content = "";
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);

		// read
		StringBuilder sb = new StringBuilder();
		String str = null;
		try {
			while ((str = br.readLine()) != null) {
				// readLine drops line terminators, so each line gets its "\n" back.
				sb.append(str).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		content = sb.toString();
		// resource close
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	protected static boolean isModified() throws Exception {
		// The second check runs only when the first returns false. The user property time is
		// therefore recorded on a call where the dashboard time is unchanged, and that call also
		// reports a change if it differs.
		return (isModified(getDashBoardXmlLocation()) || isModified(getUserPropertyLocation()));
	}

	protected static boolean isModified(String resPath) throws Exception {
		boolean rt = false;
		long xmlFileTime = 0L;
		try {
			URL xmlUrl = LegacyResource.class.getClassLoader().getResource(resPath);
			if (xmlUrl == null) {
				xmlUrl = LegacyResource.class.getResource(resPath);
			}
			// A plain file gives its own time, a resource inside a jar the time its URL
			// connection reports. One that neither lookup finds ends in the "not exist" exception.
			if ("file".equals(xmlUrl.getProtocol())) {
				xmlFileTime = new File(xmlUrl.toURI()).lastModified();
			} else {
				xmlFileTime = xmlUrl.openConnection().getLastModified();
			}
		} catch (Exception e) {
			throw new Exception(resPath + " not exist.");
		}

		// Example: the first check of a file stamped 1000 compares 0 with 1000, stores 1000 and
		// returns true. A later check with the same stamp returns false.
		Long lastModifiedTime = lastModified.get(resPath) == null ? 0L : lastModified.get(resPath);

		if (lastModifiedTime != xmlFileTime) {
			lastModified.put(resPath, xmlFileTime);

			rt = true;
		}
		return rt;
	}

	/**
	 * Parsing is left to XmlParser. Its result is what merge and the constructor receive.
	 */
	public static Document build(String content) {
		XmlParser xmlParser = new XmlParser();
		Document jdomDocument = xmlParser.parser(content);
		return jdomDocument;
	}

	public static Document merge(Document jdomDocument) throws Exception {
		// Order matters here. mergeUserProperties runs after mergeServers, so a user property
		// value overwrites a same-named attribute copied from a server file.
		jdomDocument = mergeServers(jdomDocument);
		jdomDocument = mergeUserProperties(jdomDocument);
		jdomDocument = mergeCommonParams(jdomDocument);
		jdomDocument = mergeApis(jdomDocument);

		return jdomDocument;
	}

	@SuppressWarnings("unchecked")
	public static Document mergeApis(Document jdomDocument) throws Exception {
		// Selects every element directly under any category element. The list is taken once,
		// before any replacement, so elements inside the loaded API files are not expanded again.
		XPathExpression<Element> expr = XPathFactory.instance().compile("//*/category/*", Filters.element());
		List<Element> apiElems = expr.evaluate(jdomDocument);

		XmlParser xmlParser = new XmlParser();

		if (apiElems != null && apiElems.size() > 0) {
			for (int i = 0; i < apiElems.size(); i++) {
				Element apiElem = apiElems.get(i);

				String id = apiElem.getAttributeValue("id");
				if (id != null && id.length() > 0) {
					// Unlike the server and common parameter merges, any exception from loading or
					// parsing an API file is not caught here. It ends the whole merge, and
					// getInstance then catches it.
					Document apiDocument = xmlParser.parser(load(APIS_XML_LOCATION + id + ".xml"));
					Element apiRoot = apiDocument.getRootElement();
					// The root must be detached from its parsed document before it can be added
					// under another parent.
					apiRoot.detach();

					Element parent = apiElems.get(i).getParentElement();
					List<Content> siblings = parent.getContent();
					int selfIndex = 0;
					if (siblings != null) {
						for (int j = 0; j < siblings.size(); j++) {
							if (apiElems.get(i).equals(siblings.get(j))) {
								selfIndex = j;
								break;
							}
						}
					}
					// Puts the loaded root at the matched element's position in the parent's
					// content (0 if not found). The element itself is removed next.
					parent.setContent(selfIndex, apiRoot);

					apiElems.get(i).detach();
				}
			}
		}
		return jdomDocument;
	}

	@SuppressWarnings("unchecked")
	public static Document mergeServers(Document jdomDocument) throws Exception {
		// The same server elements that mergeUserProperties and the lookup methods use.
		XPathExpression<Element> expr = XPathFactory.instance().compile(
				"//*[local-name()='http_server' or local-name()='custom_library' or local-name()='eai_server' or local-name()='db_server']",
				Filters.element());
		List<Element> serverElems = expr.evaluate(jdomDocument);

		XmlParser xmlParser = new XmlParser();

		if (serverElems != null && serverElems.size() > 0) {
			for (int i = 0; i < serverElems.size(); i++) {
				Element serverElem = serverElems.get(i);

				String id = serverElem.getAttributeValue("id");
				if (id != null && id.length() > 0) {
					Document serverDocument = null;
					try {
						// A server whose file is missing or unparsable is skipped silently, and
						// its element keeps only what the dashboard gave it.
						serverDocument = xmlParser.parser(load(SERVERS_XML_LOCATION + id + ".xml"));
					} catch (Exception e) {
					}

					if (serverDocument != null) {
						Element serverRoot = serverDocument.getRootElement();

						// Merge Attributes
						List<Attribute> attrList = serverRoot.getAttributes();
						// Attributes from the server file replace same-named attributes already on
						// the dashboard element.
						for (Attribute attr : attrList) {
							serverElem.setAttribute(attr.getName(), attr.getValue());
						}
						// Merge Elements(Child)
						if (serverRoot.getChildren() != null && serverRoot.getChildren().size() > 0) {
							for (Element _elem : serverRoot.getChildren()) {
								// Children are cloned because an element can belong to only one
								// parent at a time.
								serverElem.addContent(_elem.clone());
							}
						}
					}
				}
			}
		}
		return jdomDocument;
	}

	@SuppressWarnings("unchecked")
	public static Document mergeUserProperties(Document jdomDocument) throws Exception {
		XPathExpression<Element> expr = XPathFactory.instance().compile("//*[local-name()='http_server' or local-name()='custom_library' or local-name()='eai_server' or local-name()='db_server']", Filters.element());
		List<Element> serverElems = expr.evaluate(jdomDocument);

		XmlParser xmlParser = new XmlParser();

		if (serverElems != null && serverElems.size() > 0) {
			// msp.xml is loaded only when at least one server element exists, so a dashboard
			// without servers never reads it.
			Document userPropDoc = xmlParser.parser(load(getUserPropertyLocation()));
			
			for (int i = 0; i < serverElems.size(); i++) {
				Element serverElem = serverElems.get(i);

				String useProperty = serverElem.getAttributeValue("useProperty");
				// The useProperty match is case-insensitive, so "TRUE" also enables the merge.
				if (useProperty != null && useProperty.length() > 0 && "true".equalsIgnoreCase(useProperty)) {
					XPathExpression<Element> userPropExpr = XPathFactory.instance().compile("//*/legacy/" + serverElem.getName() + "/" + serverElem.getAttributeValue("name"), Filters.element());
					List<Element> userPropElems = userPropExpr.evaluate(userPropDoc);

					if (userPropElems != null && userPropElems.size() > 0 && userPropElems.get(0).getChildren() != null && userPropElems.get(0).getChildren().size() > 0) {
						// Merge Elements(Child)
						for (Element _child : userPropElems.get(0).getChildren()) {
							// Each child of the first match becomes both an attribute (child name
							// to its text) and a cloned child element. Example: a child url
							// containing x gives the attribute url="x" plus a url child.
							serverElem.setAttribute(_child.getName(), _child.getText());
							serverElem.addContent(_child.clone());
						}
					}
				}
			}
		}
		return jdomDocument;
	}

	@SuppressWarnings("unchecked")
	public static Document mergeCommonParams(Document jdomDocument) throws Exception {
		XPathExpression<Element> expr = XPathFactory.instance().compile("//*/common_parameters/common_parameter", Filters.element());
		List<Element> commParamElems = expr.evaluate(jdomDocument);

		XmlParser xmlParser = new XmlParser();

		if (commParamElems != null && commParamElems.size() > 0) {
			for (int i = 0; i < commParamElems.size(); i++) {
				Element commParamElem = commParamElems.get(i);
				String id = commParamElem.getAttributeValue("id");
				if (id != null && id.length() > 0) {
					Document commParamDocument = null;
					try {
						// As with servers, a missing or unparsable common parameter file leaves
						// its element unchanged.
						commParamDocument = xmlParser.parser(load(COMMON_PARAM_XML_LOCATION + id + ".xml"));
					} catch (Exception e) {
					}

					if (commParamDocument != null) {
						Element serverRoot = commParamDocument.getRootElement();
						serverRoot.detach();
						Element parent = commParamElems.get(i).getParentElement();
						List<Content> siblings = parent.getContent();
						int selfIndex = 0;
						if (siblings != null) {
							for (int j = 0; j < siblings.size(); j++) {
								if (commParamElems.get(i).equals(siblings.get(j))) {
									selfIndex = j;
									break;
								}
							}
						}
						// The loaded root takes the index found for the matched element, with 0 as
						// the default when no sibling equals it.
						parent.setContent(selfIndex, serverRoot);
						commParamElems.get(i).detach();
					}
				}
			}
		}
		return jdomDocument;
	}

	/**
	 * Both branches return the same path. Only the lookup that confirms it exists differs, and it
	 * throws if neither finds the resource.
	 */
	public static String getDashBoardXmlLocation() throws Exception {
		// 우선 순위는 바이너리에서 상대적으로 찾는다.
		if (LegacyResource.class.getClassLoader().getResource(DASHBOARD_XML_LOCATION) != null) {
			return DASHBOARD_XML_LOCATION;
		} else if (LegacyResource.class.getResource(DASHBOARD_XML_LOCATION) != null) {
			return DASHBOARD_XML_LOCATION;
		} else {
			throw new Exception("dashboard.xml not exist.");
		}
	}
	
	public static String getUserPropertyLocation() throws Exception {
		// 우선 순위는 바이너리에서 상대적으로 찾는다.
		if (LegacyResource.class.getClassLoader().getResource(USER_PROPERTY_LOCATION) != null) {
			return USER_PROPERTY_LOCATION;
		} else if (LegacyResource.class.getResource(USER_PROPERTY_LOCATION) != null) {
			return USER_PROPERTY_LOCATION;
		} else {
			throw new Exception(USER_PROPERTY_LOCATION + " file does not exist.");
		}
	}
	
	/**
	 * Each call compiles its expression anew. The unfiltered result can mix elements, attributes
	 * and text.
	 */
	public List<Object> find(String xpath) {
		XPathExpression<Object> expr = xpathFactoryInstance.compile(xpath);
		return expr.evaluate(legacyXmlDocument);
	}

	public List<Attribute> findAttributes(String xpath) {
		XPathExpression<Attribute> expr = xpathFactoryInstance.compile(xpath, Filters.attribute());
		return expr.evaluate(legacyXmlDocument);
	}

	public List<Element> findElements(String xpath) {
		XPathExpression<Element> expr = xpathFactoryInstance.compile(xpath, Filters.element());
		return expr.evaluate(legacyXmlDocument);
	}

	/**
	 * Returns only the first API element that matches server, category and API names, or null when
	 * there is none.
	 */
	public Element getLegacyApiElem(String serverName, String groupName, String apiName) {
		Element apiElem = null;
		List<Element> apiElems = this.findElements(
				"/legacy/*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]");
		if (apiElems != null && apiElems.size() > 0) {
			apiElem = apiElems.get(0);
		}
		return apiElem;
	}

	/**
	 * Restricts the match to the four server element kinds that the merge steps handle.
	 */
	public Element getLegacyServerElem(String serverName) {
		Element elem = null;

		List<Element> elems = this.findElements(
				"/legacy/*[(local-name()='http_server' or local-name()='custom_library' or local-name()='eai_server' or local-name()='db_server') and @name=\"" + serverName + "\"]");

		if (elems != null && elems.size() > 0) {
			elem = elems.get(0);
		}
		return elem;
	}

	public List<Element> getCommonParameters(String serverName, String commonParamName) {
		// Only custom_library and eai_server elements are searched, so the other server kinds
		// always give an empty list here.
		return this.findElements("/legacy/*[(local-name()='custom_library' or local-name()='eai_server') and @name=\"" + serverName
				+ "\"]/common_parameters/common_parameter[@name=\"" + commonParamName + "\"]/parameter");
	}

	public List<Element> getRequestParameters(String serverName, String groupName, String apiName) {
		// Returns every child of the API's request element, in document order.
		return this.findElements("/legacy/*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/request/*");
	}

	public List<Element> getResponseParameters(String serverName, String groupName, String apiName) {
		return this.findElements("/legacy/*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/response/*");
	}

	public List<Element> getMethodSequence(String serverName, String groupName, String apiName) {
		// Returns the method elements in document order, which is the order the sequence lists
		// them.
		return this.findElements("/legacy/*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/methodSequence/method");
	}

	public List<Element> getConfigurations(String serverName) {
		return this.findElements("/legacy/*[@name=\"" + serverName + "\"]/configurations/configuration");
	}

	public Element getExtractItemsElem(String serverName, String groupName, String apiName) {
		Element elem = null;

		// Starts with // rather than /legacy, so a named element at any depth can match the server
		// name.
		List<Element> elems = this.findElements(
				"//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/extract_items");
		if (elems != null && elems.size() > 0) {
			elem = elems.get(0);
		}
		return elem;
	}

	public String getLegacyApiType(String serverName, String groupName, String apiName) {
		// Returns an empty string, not null, when no matching API has a type attribute.
		String apiType = "";
		List<Attribute> attributes = this.findAttributes(
				"//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/@type");
		if (attributes != null && attributes.size() > 0) {
			apiType = attributes.get(0).getValue();
		}
		return apiType;
	}

	public Document getLegacyXmlDocument() {
		return legacyXmlDocument;
	}

	public static void main(String args[]) {
		// Builds or reuses the instance, prints one API type lookup, and then dumps the merged
		// document.
		LegacyResource legacyResource = LegacyResource.getInstance();
		System.out.println("legacy api type: " + legacyResource.getLegacyApiType("example", "1", "exampletest"));
		legacyResource.print();
		System.out.println("Done.");
	}

}
