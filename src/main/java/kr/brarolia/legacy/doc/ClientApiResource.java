/*
 * Builds and caches JDOM views of dashboard controller descriptions and answers lookups over them.
 * load() takes the controller_class entries of the legacy document from LegacyResource and reads
 * each named XML under the controller folder. build() parses those texts, and merge() replaces
 * every method/reference/api element with the root of the matching file under the apis folder,
 * then stamps each root with the controller name and package. getInstance() reruns that chain only
 * when isModified() sees a changed controller file time, and the static name lists shared by these
 * steps must stay in document order. Query methods combine the documents, the legacy document and
 * reflection on the controller classes.
 */
package kr.brarolia.legacy.doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.brarolia.legacy.extract.LegacyResource;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @Class Name : ClientApiResource
 * @Description : /config/dashboard 하위에 있는 controller,apis xml 데이터를 호출하여 JDOM 객체를 생성함<br>
 *                파일 변경 여부를 체크하여 변경되지 않았다면 생성한 객체를 메모리에 저장된 객체를 반환함
 */
public class ClientApiResource {

    /**
     * Classpath folder holding one XML per controller; load() and isModified() both append the
     * controller name plus ".xml" to it, so the two paths always name the same files.
     */
    protected static final String CONTROLLER_XML_LOCATION = "/config/dashboard/controller/";

    /**
     * Classpath folder of API fragments; merge() reads id + ".xml" from here for the text of each
     * reference/api element.
     */
    protected static final String APIS_XML_LOCATION = "/config/dashboard/apis/";

    /**
     * Last seen modification time per resource path, shared by all instances. isModified(String)
     * compares against it and stores the new time whenever the two differ; a path never seen
     * counts as 0.
     */
    private static Map<String, Long> lastModified = new HashMap<String, Long>();

    /**
     * Shared instance handed out by getInstance(). It is replaced whole when a rebuild succeeds
     * and left as it was when the rebuild throws, so it stays null until the first successful
     * build.
     */
    private static ClientApiResource _instance;

    /**
     * Merged controller documents, in the same order as controllerNames; every lookup method below
     * walks them in this order.
     */
    private Document[] controllerXmlDocuments;

    /**
     * Legacy server description taken from LegacyResource when this instance is built; the server,
     * category and API lookups query it.
     */
    private Document legacyXmlDocument;

    /**
     * Controller names from the last load(), in document order. While it is null, isModified()
     * reports true so the first getInstance() builds.
     */
    private static List<String> controllerNames;

    /**
     * Package of each controller, paired by index with controllerNames; merge() writes it onto the
     * matching root as the package attribute.
     */
    private static List<String> packageNames;

    /**
     * Factory used by the instance find helpers, which compile each XPath string again on every
     * call.
     */
    private XPathFactory xpathFactoryInstance;

    /**
     * Keys of the maps returned by the query methods; callers read the results under these names.
     */
    public static String METHODNAME_KEY = "METHOD_NAME";
    public static String METHODID_KEY = "METHOD_ID";

    public static String CONTROLLERNAME_KEY = "CONTROLLER_NAME";
    public static String PACKAGENAME_KEY = "PACKAGE_NAME";
    public static String DESCRIPTION_KEY = "DESCRIPTION";

    public static String LEGACYAPINAME_KEY = "LEGACYAPI_NAME";
    public static String LEGACYAPIURI_KEY = "LEGACYAPI_URI";
    public static String LEGACYAPIID_KEY = "LEGACYAPI_ID";

    public static String LEGACYSERVERNAME_KEY = "LEGACYSERVER_NAME";
    public static String LEGACYSERVERHOST_KEY = "LEGACYSERVER_HOST";
    public static String LEGACYSERVERTYPE_KEY = "LEGACYSERVER_TYPE";

    public static String HTTPMETHOD_KEY = "HTTP_METHOD";
    public static String URL_KEY = "URL";

    public static String NAME_KEY = "NAME";
    public static String REQUIRED_KEY = "REQUIRED";
    public static String TYPE_KEY = "TYPE";
    public static String VALUE_KEY = "VALUE";
    public static String DEFAULTVALUE_KEY = "DEFAULT_VALUE";

    public static String REQUESTPARAMETER_KEY = "REQUEST_PARAM";
    public static String RESPONSEPARAMETER_KEY = "RESPONSE_PARAM";

    /**
     * Takes documents that have already been merged; the legacy document reference this instance
     * will query is fetched here once.
     */
    public ClientApiResource(Document[] xmlDocs) {
        this.controllerXmlDocuments = xmlDocs;
        this.xpathFactoryInstance = XPathFactory.instance();
        LegacyResource legacyResource = LegacyResource.getInstance();
        this.legacyXmlDocument = legacyResource.getLegacyXmlDocument();
    }

    /**
     * Rebuilds through load(), build() and merge() in that order, because merge() reads the name
     * lists that load() fills. Any exception is printed and swallowed, so the caller gets the
     * previous instance, or null if no build has ever succeeded.
     */
    public static ClientApiResource getInstance() {
        try {
            // Checking also stores each file time it reaches, and it stops at the first changed
            // file.
            if (isModified()) {
                _instance = new ClientApiResource(merge(build(load())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _instance;

    }

    /**
     * Debug output: writes each controller document to standard out as tab-indented XML with a
     * UTF-8 declaration.
     */
    public void print(){
        XMLOutputter xmlOutput = new XMLOutputter();
        Format format = Format.getPrettyFormat();
        format.setIndent("\t");
        format.setEncoding("UTF-8");
        xmlOutput.setFormat(format);

        if (this.controllerXmlDocuments != null) {
            for (Document doc : this.controllerXmlDocuments) {
                System.out.println(xmlOutput.outputString(doc));
            }
        }
    }

    /**
     * Returns controller XML texts in the order the controller_class elements appear anywhere in
     * the legacy document. Example: elements named A and B give the texts of
     * /config/dashboard/controller/A.xml and B.xml, with controllerNames [A, B]. A file that
     * cannot be opened throws and ends the load.
     */
    public static String[] load() throws Exception {
        // Both lists are replaced before any file is read. If a file fails part way, they end with
        // its name, so the next isModified() checks it too.
        controllerNames = new ArrayList<String>();
        packageNames = new ArrayList<String>();
        List<String> controllerXmls = new ArrayList<String>();

        LegacyResource legacyResource = LegacyResource.getInstance();
        XPathExpression<Element> expr = XPathFactory.instance().compile("//*/controller_class", Filters.element());
        List<Element> controllerElems = expr.evaluate(legacyResource.getLegacyXmlDocument());
        for (Element controllerElem : controllerElems) {
            String controllerFileName = controllerElem.getAttributeValue("name");
            String packageName = controllerElem.getAttributeValue("package");
            // Name and package are appended at the same position, so merge() can later pair them
            // with the parsed documents by index.
            controllerNames.add(controllerFileName);
            packageNames.add(packageName);
            controllerXmls.add(load(CONTROLLER_XML_LOCATION + controllerFileName + ".xml"));
        }

        return controllerXmls.toArray(new String[controllerXmls.size()]);
    }

    /**
     * Reads a classpath resource fully as UTF-8 text. ClassLoader resource names are not meant to
     * begin with a slash, while Class.getResourceAsStream strips a leading slash and resolves from
     * the classpath root, so it serves as the fallback lookup.
     */
    public static String load(String resPath) throws Exception {
        InputStream in = ClientApiResource.class.getClassLoader().getResourceAsStream(resPath);
        if (in == null) {
            in = ClientApiResource.class.getResourceAsStream(resPath);
        }
        String content = "";
        InputStreamReader isr = null;
        try {
            // When neither lookup found the resource, in is null and this constructor throws,
            // which becomes the "not exist" exception below.
            isr = new InputStreamReader(in, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new Exception(resPath + " not exist.");
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String str = null;
        try {
            // readLine drops line terminators, so each line gets its "\n" back.
            while ((str = br.readLine()) != null) {
                sb.append(str).append('\n');
            }
        } catch (IOException e) {
            // A read error is only printed, so the text gathered up to that point is returned as
            // the content.
            e.printStackTrace();
        }
        content = sb.toString();

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Reports true when no load has happened yet, otherwise true as soon as one controller file
     * time differs from the recorded one. Files after the first changed one are not checked on
     * this call, and files under the apis folder are not checked at all.
     */
    protected static boolean isModified() throws Exception {
        if (controllerNames != null) {
            for (String contName : controllerNames) {
                if (isModified(CONTROLLER_XML_LOCATION + contName + ".xml")) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * A plain file gives its own time, a resource packed in a jar the time its URL connection
     * reports. One that neither lookup finds is reported as "not exist".
     */
    protected static boolean isModified(String resPath) throws Exception {

        boolean rt = false;

        long xmlFileTime = 0L;

        try {
            URL xmlUrl = ClientApiResource.class.getClassLoader().getResource(resPath);
            if (xmlUrl == null) {
                xmlUrl = ClientApiResource.class.getResource(resPath);
            }
            if ("file".equals(xmlUrl.getProtocol())) {
                xmlFileTime = new File(xmlUrl.toURI()).lastModified();
            } else {
                // URLConnection.getLastModified returns 0 when the time is unknown, which equals
                // the default for an unseen path, so such a resource is never reported as changed.
                xmlFileTime = xmlUrl.openConnection().getLastModified();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(resPath + " not exist.");
        }

        // Example: the first check of a file with time 1000 finds nothing stored, uses 0, records
        // 1000 and returns true; a later check with the file unchanged returns false.
        Long lastModifiedTime = lastModified.get(resPath) == null ? 0L : lastModified.get(resPath);
        // lastModifiedTime is unboxed for the != test, so this compares numbers, not references.
        if (lastModifiedTime != xmlFileTime) {
            lastModified.put(resPath, xmlFileTime);
            rt = true;
        }
        return rt;
    }

    /**
     * Parses one XML text with the project XmlParser; the result is whatever its parser method
     * returns for that text.
     */
    public static Document build(String content) {
        XmlParser xmlParser = new XmlParser();
        Document jdomDocument = xmlParser.parser(content);
        return jdomDocument;
    }

    /**
     * Keeps input order, so document i still lines up with controllerNames entry i.
     */
    public static Document[] build(String[] contents) {
        List<Document> documents = new ArrayList<Document>();
        for (String content : contents) {
            documents.add(build(content));
        }
        return documents.toArray(new Document[documents.size()]);
    }

    /**
     * Replaces each method/reference/api element whose text is a non-empty id with the root
     * element of apis/<id>.xml, at the same position among its parent's content. An id whose file
     * load fails or yields no document leaves the api element in place. Finally sets the name and
     * package attributes on the root, replacing any existing values.
     */
    public static Document merge(Document jdomDocument, String controllerName, String packageName) throws Exception {
        XPathExpression<Element> expr = XPathFactory.instance().compile("//*/method/reference/api", Filters.element());
        List<Element> apiElems = expr.evaluate(jdomDocument);
        XmlParser xmlParser = new XmlParser();
        if (apiElems != null && apiElems.size() > 0) {
            for (int i =0; i < apiElems.size(); i++) {
                Element apiElem = apiElems.get(i);
                String id = apiElem.getText();
                if (id != null && id.length() > 0) {
                    Document apiDocument = null;
                    try {
                        apiDocument = xmlParser.parser(load(APIS_XML_LOCATION + id + ".xml"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (apiDocument != null) {
                        Element apiRoot = apiDocument.getRootElement();
                        // The fragment root has to leave its own document before it can be added
                        // under another parent, since JDOM refuses an element that already has a
                        // parent.
                        apiRoot.detach();
                        Element parent = apiElems.get(i).getParentElement();
                        List<Content> siblings = parent.getContent();
                        // Position of the api element among all content of its parent, text and
                        // whitespace nodes included, so the replacement lands exactly where the
                        // api element was.
                        int selfIndex = 0;
                        if (siblings != null) {
                            for(int j = 0; j < siblings.size(); j++) {
                                if (apiElems.get(i).equals(siblings.get(j))) {
                                    selfIndex = j;
                                    break;
                                }
                            }
                        }
                        // setContent(index, child) swaps out the content at that index, removing
                        // the api element, so the detach() that follows finds no parent left.
                        parent.setContent(selfIndex, apiRoot);
                        apiElems.get(i).detach();

                    }
                }

            }
        }
        jdomDocument.getRootElement().setAttribute("name", controllerName);
        jdomDocument.getRootElement().setAttribute("package", packageName);
        return jdomDocument;
    }

    /**
     * Pairs document i with entry i of controllerNames and packageNames, so it must run on
     * documents built from the texts of the load() that filled those lists.
     */
    public static Document[] merge(Document[] jdomDocuments) throws Exception {
        List<Document> mergedDocuments = new ArrayList<Document>();
        if (jdomDocuments != null) {
            for (int i = 0; i < jdomDocuments.length; i++) {
                mergedDocuments.add(merge(jdomDocuments[i], controllerNames.get(i),packageNames.get(i)));
            }
        }
        return mergedDocuments.toArray(new Document[mergedDocuments.size()]);
    }

    /**
     * controllerXmlDocuments 파일을 읽어서 Map형태로 메소드 명과 설명을 반환함
     *
     * @return List<Map<String,String>>
     */
    public List<Map<String, String>> getMethodNamesAndDescriptions() {
        List<Map<String, String>> rtList = new ArrayList<Map<String, String>>();
        for (Document doc : this.controllerXmlDocuments) {
            List<Element> methods = findElements("/controller_class/method", doc);
            if (methods != null) {
                // Fully qualified class name built from the attributes merge() set, for example
                // package a.b and name FooController give a.b.FooController, used for the
                // reflection lookups.
                String packageName = doc.getRootElement().getAttributeValue("package")+"."+doc.getRootElement().getAttributeValue("name");
                // Looked up once per document rather than once per method, since all methods of a
                // document share the class.
                List<Map<String, String>> urls = getRequestMappings(packageName);

                for (Element method : methods) {
                    String methodName = method.getAttributeValue("name");
                    // Method elements without a name attribute are left out of the result.
                    if (methodName != null) {
                        Map<String, String> _map = new HashMap<String, String>();
                        _map.put(METHODNAME_KEY, methodName);
                        _map.put(PACKAGENAME_KEY,packageName);
                        String methodDesc = method.getChildText("description");
                        // An XML description wins; only when it is missing or empty does the Desc
                        // annotation of a public method with the same name fill in, first match in
                        // getMethods() order.
                        if (methodDesc != null && methodDesc.length() > 0) {
                            _map.put(DESCRIPTION_KEY, methodDesc);
                        } else {
                            List<Map<String, String>> descs = getDescAnnotations(packageName);
                            if (descs != null && descs.size() > 0) {
                                for (Map<String, String> descMap : descs) {
                                    if (descMap.get(METHODNAME_KEY).equals(methodName)) {
                                        _map.put(DESCRIPTION_KEY, descMap.get(DESCRIPTION_KEY));
                                        break;
                                    }
                                }
                            }
                        }
                        // METHOD_ID is stored as null when the element has no id attribute.
                        _map.put(METHODID_KEY, method.getAttributeValue("id"));

                        // Only the URL is copied here, unlike getMethodInfo, which also copies the
                        // HTTP method. For overloaded names the first mapping found with that name
                        // is used.
                        if (urls != null && urls.size() > 0) {
                            for (Map<String, String> urlMap : urls) {
                                if (urlMap.get(METHODNAME_KEY).equals(methodName)) {
                                    _map.put(URL_KEY, urlMap.get(URL_KEY));
                                    break;
                                }
                            }
                        }
                        rtList.add(_map);
                    }
                }
            }
        }

        return rtList;
    }

    /**
     * 메소드 명과 설명을 반환함
     * @param id
     * @return Map<String,String>
     */
    public Map<String, String> getMethodInfo(String id) {
        Map<String, String> rtMap = new HashMap<String, String>();
        for (Document doc : this.controllerXmlDocuments) {
            // Only the first document with a matching method counts; the break below ends the
            // search there, so a duplicate id in a later document is never reached.
            List<Element> methods = findElements("/controller_class/method[@id=\"" + id + "\"]", doc);
            if (methods != null && methods.size() > 0) {
                Element method = methods.get(0);

                rtMap.put(METHODNAME_KEY, method.getAttributeValue("name"));
                rtMap.put(METHODID_KEY, method.getAttributeValue("id"));

                String packageName = doc.getRootElement().getAttributeValue("package")+"."+doc.getRootElement().getAttributeValue("name");
                
                String methodDesc = method.getChildText("description");
                if (methodDesc != null && methodDesc.length() > 0) {
                    rtMap.put(DESCRIPTION_KEY, methodDesc);
                } else {
                    List<Map<String, String>> descs = getDescAnnotations(packageName);
                    if (descs != null && descs.size() > 0) {
                        for (Map<String, String> descMap : descs) {
                            if (descMap.get(METHODNAME_KEY).equals(method.getAttributeValue("name"))) {
                                rtMap.put(DESCRIPTION_KEY, descMap.get(DESCRIPTION_KEY));
                                break;
                            }
                        }
                    }
                }

                // HTTP_METHOD is put even when the mapping declared none, which leaves a null
                // value under that key.
                List<Map<String, String>> urls = getRequestMappings(packageName);
                if (urls != null && urls.size() > 0) {
                    for (Map<String, String> urlMap : urls) {
                        if (urlMap.get(METHODNAME_KEY).equals(method.getAttributeValue("name"))) {
                            rtMap.put(URL_KEY, urlMap.get(URL_KEY));
                            rtMap.put(HTTPMETHOD_KEY, urlMap.get(HTTPMETHOD_KEY));
                            break;
                        }
                    }
                }
                break;
            }

        }
        // Empty map when no document has a method with this id.
        return rtMap;
    }

    /**
     * 전달 받은 methodId를 이용하여 해당하는 레거시 정보를 반환함
     *
     * @param methodId
     * @return List<Map>
     */
    public List<Map> getLegacyApiInfo(String methodId) {
        List<Map> rtList = new ArrayList<Map>();
        for (Document doc : this.controllerXmlDocuments) {
            List<Element> methods = findElements("/controller_class/method[@id=\"" + methodId + "\"]", doc);
            if (methods != null && methods.size() > 0) {
                Element method = methods.get(0);
                List<Element> legacyApis = null;
                // After merge(), the children of reference are roots copied from the apis folder,
                // or api elements whose file could not be loaded; both are read the same way.
                if (method.getChild("reference") != null) {
                    legacyApis = method.getChild("reference").getChildren();

                    if (legacyApis != null && legacyApis.size() > 0) {
                        for (Element legacyApi : legacyApis) {
                            // Object-valued maps go into a raw Map list so they can be returned
                            // together.
                            Map<String, Object> legacyApiMap = new HashMap<String, Object>();

                            legacyApiMap.put(LEGACYAPINAME_KEY, legacyApi.getAttributeValue("name"));
                            legacyApiMap.put(LEGACYAPIURI_KEY, legacyApi.getAttributeValue("uri"));
                            legacyApiMap.put(LEGACYAPIID_KEY, legacyApi.getAttributeValue("id"));

                            if (legacyApi.getChild("description") != null) {
                                legacyApiMap.put(DESCRIPTION_KEY, legacyApi.getChild("description").getText());
                            }

                            // The server is found by the API element's id; without an id attribute
                            // the concatenation searches for the literal text null.
                            Element legacyServer = findLegacyServerByApiId(legacyApi.getAttributeValue("id"));
                            if (legacyServer != null) {
                                legacyApiMap.put(LEGACYSERVERNAME_KEY, legacyServer.getAttributeValue("name"));
                                // Each server field comes from an attribute or, when that is
                                // missing or empty, from a child element of the same name.
                                String _host = legacyServer.getAttributeValue("host");
                                if(_host == null || "".equals(_host)) {
                                    _host = legacyServer.getChildText("host");
                                }
                                legacyApiMap.put(LEGACYSERVERHOST_KEY, _host);

                                String type = legacyServer.getAttributeValue("type");
                                if(type == null || "".equals(type)) {
                                    type = legacyServer.getChildText("type");
                                }
                                // For db_server the type gets the database type appended, so type
                                // "T" and dbType "D" give "T (D)", and the URI is replaced by the
                                // server url.
                                if (legacyServer.getName().equals("db_server")) {
                                    String _dbType = legacyServer.getAttributeValue("dbType");
                                    if(_dbType == null || "".equals(_dbType)) {
                                        _dbType = legacyServer.getChildText("dbType");
                                    }
                                    type += " ("+_dbType+")";
                                    String _url = legacyServer.getAttributeValue("url");
                                    if(_url == null || "".equals(_url)) {
                                        _url = legacyServer.getChildText("url");
                                    }
                                    legacyApiMap.put(LEGACYAPIURI_KEY, _url);
                                } else if (legacyServer.getName().equals("custom_library")) {
                                    // custom_library gets " (EAI)" appended; other server kinds
                                    // keep their type as read.
                                    type += " (EAI)";
                                }
                                legacyApiMap.put(LEGACYSERVERTYPE_KEY, type);
                            }

                            // APIs whose server cannot be found are still listed, just without the
                            // server keys.
                            rtList.add(legacyApiMap);
                        }
                    }
                }
                break;
            }

        }
        return rtList;
    }

    /**
     * 전달 받은 methodId를 이용하여 해당하는 파라미터(request,response)를 반환함
     *
     * @param methodId
     * @return Map<String, Object>
     */
    public Map<String, Object> getParameterInfo(String methodId) {
        Map<String, Object> rtMap = new HashMap<String, Object>();
        for (Document doc : this.controllerXmlDocuments) {
            // The path goes straight to the method's clientParameters child, so only the first
            // such element of the first matching document is read.
            List<Element> clientParams = findElements("/controller_class/method[@id=\"" + methodId + "\"]/clientParameters", doc);
            if (clientParams != null && clientParams.size() > 0) {

                Element clientParam = clientParams.get(0);

                // Request 파라미터
                if (clientParam.getChild("request") != null && clientParam.getChild("request").getChildren("clientParameter") != null) {
                    // With no clientParameter children, REQUEST_PARAM is still put, holding an
                    // empty list.
                    List<Element> reqParams = clientParam.getChild("request").getChildren("clientParameter");
                    List<Map<String, String>> reqParamList = new ArrayList<Map<String, String>>();
                    for (Element reqParam : reqParams) {
                        Map<String, String> _map = new HashMap<String, String>();

                        // Request names prefer the httpName attribute and fall back to name;
                        // response parameters below use name only.
                        String httpName = reqParam.getAttributeValue("httpName");
                        if(httpName == null || "".equals(httpName)) {
                            httpName = reqParam.getAttributeValue("name");
                        }

                        _map.put(NAME_KEY, httpName);
                        _map.put(REQUIRED_KEY, reqParam.getAttributeValue("required"));
                        _map.put(TYPE_KEY, reqParam.getAttributeValue("type"));

                        if (reqParam.getChild("description") != null) {
                            _map.put(DESCRIPTION_KEY, reqParam.getChild("description").getText());
                        }


                        // The default comes from the default attribute, else from value; with both
                        // missing, null is stored.
                        String defaultValue = reqParam.getAttributeValue("default");
                        if(defaultValue == null || defaultValue.length() == 0 ){
                        	defaultValue = reqParam.getAttributeValue("value");
                        }
                        _map.put(DEFAULTVALUE_KEY, defaultValue);

                        reqParamList.add(_map);
                    }
                    rtMap.put(REQUESTPARAMETER_KEY, reqParamList);
                }

                // Response 파라미터
                if (clientParam.getChild("response") != null && clientParam.getChild("response").getChildren("clientParameter") != null) {
                    List<Element> resParams = clientParam.getChild("response").getChildren("clientParameter");
                    List<Map<String, String>> resParamList = new ArrayList<Map<String, String>>();
                    for (Element resParam : resParams) {
                        Map<String, String> _map = new HashMap<String, String>();
                        _map.put(NAME_KEY, resParam.getAttributeValue("name"));
                        _map.put(REQUIRED_KEY, resParam.getAttributeValue("required"));
                        _map.put(TYPE_KEY, resParam.getAttributeValue("type"));

                        if (resParam.getChild("description") != null) {
                            _map.put(DESCRIPTION_KEY, resParam.getChild("description").getText());
                        }

                        String defaultValue = resParam.getAttributeValue("default");
                        if(defaultValue == null || defaultValue.length() == 0 ){
                        	defaultValue = resParam.getAttributeValue("value");
                        }
                        _map.put(DEFAULTVALUE_KEY, defaultValue);

                        resParamList.add(_map);
                    }
                    rtMap.put(RESPONSEPARAMETER_KEY, resParamList);
                }

                // Stops after the first document holding this method id; later documents are not
                // read.
                break;
            }

        }

        return rtMap;
    }

    /**
     * 해당 API를 가진 LegacyServer 찾음
     *
     * @param apiId
     * @return Element
     */
    private Element findLegacyServerByApiId(String apiId) {
        // Any element carrying this id matches the expression; only one whose parent is a category
        // inside one of the four server kinds is accepted, so the same id elsewhere in the
        // document is passed over.
        String expr = "//*[@id=\"" + apiId + "\"]";
        List<Element> elems = findElements(expr, legacyXmlDocument);
        if (elems != null && elems.size() > 0) {
            for (Element elem : elems) {
                Element category = elem.getParentElement();
                if (category != null && category.getName().equals("category")) {
                    Element legacyServer = category.getParentElement();
                    if (legacyServer != null && (legacyServer.getName().equals("http_server") || legacyServer.getName().equals("db_server") || legacyServer.getName().equals("custom_library") || legacyServer.getName().equals("eai_server"))) {
                        return legacyServer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 전달 받은 class명으로 해당하는 RequestMapping 어노테이션을 찾아서 반환함
     *
     * @param classPath
     * @return List<Map<String,String>>
     */
    private List<Map<String, String>> getRequestMappings(String classPath) {
        // getMethods() lists public methods, inherited ones included, so mappings on non-public
        // methods are not seen. Only the first path value and the first HTTP method of each
        // mapping are kept, and a class that cannot be loaded prints its error and yields an empty
        // list.
        List<Map<String, String>> rtList = new ArrayList<Map<String, String>>();
        try {
            Class<?> clazz = Class.forName(classPath);
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                RequestMapping _reqMapping = method.getAnnotation(RequestMapping.class);
                if (_reqMapping != null) {
                    String[] values = _reqMapping.value();
                    String methodName = method.getName();
                    if (values != null && values.length > 0 && methodName != null) {
                        Map<String, String> _map = new HashMap<String, String>();
                        _map.put(METHODNAME_KEY, methodName);
                        _map.put(URL_KEY, values[0]);
                        RequestMethod[] requestMethods = _reqMapping.method();
                        if (requestMethods != null && requestMethods.length > 0) {
                            _map.put(HTTPMETHOD_KEY, requestMethods[0].name());
                        }
                        rtList.add(_map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtList;
    }

    /**
     * 전달 받은 class명으로 해당하는 Desc 어노테이션을 찾아서 반환함
     *
     * @param classPath
     * @return List<Map<String,String>>
     */
    private List<Map<String, String>> getDescAnnotations(String classPath) {
        List<Map<String, String>> rtList = new ArrayList<Map<String, String>>();
        try {
            // Same reflection pass as getRequestMappings, reading the project Desc annotation's
            // value instead of the request mapping.
            Class<?> clazz = Class.forName(classPath);
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                Desc _desc = method.getAnnotation(Desc.class);
                if (_desc != null) {
                    String value = _desc.value();
                    String methodName = method.getName();
                    if (value != null && methodName != null) {
                        Map<String, String> _map = new HashMap<String, String>();
                        _map.put(METHODNAME_KEY, methodName);
                        _map.put(DESCRIPTION_KEY, value);
                        rtList.add(_map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtList;
    }

    private int getIndex(String contName) {
        int idx = 0;
        if (controllerNames != null) {
            for (int i = 0; i < controllerNames.size(); i++) {
                if (contName.equals(controllerNames.get(i))) {
                    idx = i;
                    break;
                }
            }
        }
        return idx;

    }

    /**
     * Compiles the expression on every call; the untyped result may hold elements, attributes,
     * text or XPath values.
     */
    public List<Object> find(String xpath, Document doc) {
        XPathExpression<Object> expr = this.xpathFactoryInstance.compile(xpath);
        return expr.evaluate(doc);
    }

    public List<Attribute> findAttributes(String xpath, Document doc) {
        XPathExpression<Attribute> expr = this.xpathFactoryInstance.compile(xpath, Filters.attribute());
        return expr.evaluate(doc);
    }

    /**
     * Filters.element() drops every result item that is not an element.
     */
    public List<Element> findElements(String xpath, Document doc) {
        XPathExpression<Element> expr = this.xpathFactoryInstance.compile(xpath, Filters.element());
        return expr.evaluate(doc);
    }

    /**
     * The path is any element with the server name, then its category with the group name, then
     * any child with the API name; the first match in document order is returned, or null if none.
     */
    public Element getLegacyApiElem(String serverName, String groupName, String apiName) {
        Element apiElem = null;
        List<Element> apiElems = this.findElements(
                "//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]", this.legacyXmlDocument);
        if (apiElems != null && apiElems.size() > 0) {
            apiElem = apiElems.get(0);
        }
        return apiElem;
    }

    public Element getLegacyServerElem(String serverName) {
        Element elem = null;
        // local-name() compares the tag without any namespace prefix, and the first matching
        // server in document order is returned.
        List<Element> elems = this.findElements(
                "//*[(local-name()='http_server' or local-name()='custom_library' or local-name()='eai_server' or local-name()='db_server') and @name=\"" + serverName + "\"]", this.legacyXmlDocument);
        if (elems != null && elems.size() > 0) {
            elem = elems.get(0);
        }
        return elem;
    }

    /**
     * 공통 파라미터를 조회한다.
     * @param serverName
     * @param commonParamName
     * @return List<Element>
     */
    public List<Element> getCommonParameters(String serverName, String commonParamName) {
        // Returns every parameter element of the named common_parameter block under the server, or
        // an empty list when nothing matches.
        List<Element> elems = this.findElements(
                "//*[@name=\"" + serverName + "\"]/common_parameters/common_parameter[@name=\"" + commonParamName + "\"]/parameter", this.legacyXmlDocument);
        return elems;
    }

    /**
     * 요청 파라미터 목록(request/*)을 조회한다.
     *
     * @param serverName
     * @param groupName
     * @param apiName
     * @return List<Element>
     */
    public List<Element> getRequestParameters(String serverName, String groupName, String apiName) {
        // Same server, category and API path as getLegacyApiElem, then every element child of its
        // request element.
        List<Element> elems = this.findElements(
                "//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/request/*", this.legacyXmlDocument);
        return elems;
    }

    /**
     * 응답파라미터 목록(response/*)을 조회한다.
     *
     * @param serverName
     * @param groupName
     * @param apiName
     * @return List<Element>
     */
    public List<Element> getResponseParameters(String serverName, String groupName, String apiName) {
        List<Element> elems = this.findElements(
                "//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/response/*", this.legacyXmlDocument);
        return elems;
    }

    /**
     * First extract_items element under the matching API, or null when the API or that child is
     * absent.
     */
    public Element getExtractItemsElem(String serverName, String groupName, String apiName) {
        Element elem = null;
        List<Element> elems = this.findElements(
                "//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/extract_items", this.legacyXmlDocument);
        if (elems != null && elems.size() > 0) {
            elem = elems.get(0);
        }
        return elem;
    }

    /**
     * Reads the type attribute of the first matching API; returns an empty string, not null, when
     * the API or its attribute is absent.
     */
    public String getLegacyApiType(String serverName, String groupName, String apiName) {
        String apiType = "";
        List<Attribute> attributes = this.findAttributes(
                "//*[@name=\"" + serverName + "\"]/category[@name=\"" + groupName + "\"]/*[@name=\"" + apiName + "\"]/@type", this.legacyXmlDocument);
        if (attributes != null && attributes.size() > 0) {
            apiType = attributes.get(0).getValue();
        }
        return apiType;
    }

    /**
     * Manual check: builds the shared instance, prints the type of one API and dumps the
     * controller documents.
     */
    public static void main(String[] args) throws Exception {
        ClientApiResource clientApiResource = ClientApiResource.getInstance();

        System.out.println("legacy api type: "+clientApiResource.getLegacyApiType("uracle", "1", "uracletest"));
        clientApiResource.print();
        System.out.println("Done.");
    }

}
