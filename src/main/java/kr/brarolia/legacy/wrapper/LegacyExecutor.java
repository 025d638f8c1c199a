/*
 * Builds and runs adapters that send requests to legacy servers. A static create either reads the
 * extract rule for a server, group and API from LegacyResource or takes the wrapper class and
 * method names directly. It then instantiates the named subclass by reflection and keeps it, the
 * request and response parameter rules, and the method sequence in per-thread state. execute runs
 * configure, then the method sequence or request, then response, either in-process or by posting
 * the call as JSON to a proxy URL. Request values are fitted into fixed-length padded fields, and
 * parse splits a response string into fields by the response rules. destroy clears the per-thread
 * state and must run before each new create on a thread, which create does itself.
 */
package kr.brarolia.legacy.wrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kr.brarolia.base.util.httpclient.HttpClientUtil;
import kr.brarolia.legacy.extract.LegacyResource;
import kr.brarolia.legacy.parser.StringParser;

import org.apache.http.client.config.RequestConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom2.Element;

/**
 * Subclasses supply configure, request and response; the static and private helpers here prepare
 * their inputs and drive them in that order.
 */
public abstract class LegacyExecutor {
	protected Object legacyAdapter;
	protected Object legacyResult;

	/**
	 * Configuration name/value pairs passed to configure. The insertion-ordered map keeps the
	 * order in which the server's configuration elements appear.
	 */
	protected Map<String, String> configureMap;
	/**
	 * parsingType, delimiter and startIndex are handed unchanged to StringParser in parse.
	 */
	protected String parsingType;
	protected String delimiter;
	protected int startIndex;

	/**
	 * Executor instance created for the current thread, set by create or by the in-process branch
	 * of the eight-argument execute.
	 */
	private static ThreadLocal<LegacyExecutor> legacyExecutor;
	/**
	 * Names of public one-Object-argument methods that execute invokes, in list order, instead of
	 * request.
	 */
	private static ThreadLocal<List<String>> methodList;
	/**
	 * Response field rules consumed by parse; request field rules consumed by regulateReqParam.
	 */
	protected static ThreadLocal<List<Map>> resParamList;
	protected static ThreadLocal<List<Map>> reqParamList;

	static {
		legacyExecutor = new ThreadLocal<LegacyExecutor>();
		methodList = new ThreadLocal<List<String>>() {
			@Override
			protected List<String> initialValue() {
				return new LinkedList<String>();
			}
		};
		resParamList = new ThreadLocal<List<Map>>() {
			@Override
			protected List<Map> initialValue() {
				return new LinkedList<Map>();
			}
		};
		reqParamList = new ThreadLocal<List<Map>>() {
			@Override
			protected List<Map> initialValue() {
				return new LinkedList<Map>();
			}
		};
	}

	public LegacyExecutor() {
		this.configureMap = new LinkedHashMap<String, String>();
		this.startIndex = 0;
	}

	/**
	 * <pre>
	 * serverName, groupId, apiName 을 이용하여 운영중인 서버의 Legacy Extract Rule 정보를 가져와
	 * LegacyExecutor 를 생성한다.
	 * </pre>
	 * 
	 * @param serverName
	 * @param groupId
	 * @param apiName
	 * @return
	 */
	public static LegacyExecutor create(String serverName, String groupId, String apiName) {
		// Clears the previous call's lists first, because parseExtractRule appends to them instead
		// of replacing them.
		destroy();

		// When no API element matches, apiMap is empty and wrapperClass is null, so the reflective
		// load below fails and is rethrown as IllegalStateException.
		Map<String, Object> apiMap = parseExtractRule(serverName, groupId, apiName);

		String targetClass = (String) apiMap.get("wrapperClass");

		Class<?> clazz = null;
		try {
			clazz = Class.forName(targetClass);
			// newInstance needs a public no-argument constructor; a class that is not a
			// LegacyExecutor fails the cast and is wrapped in IllegalStateException like any other
			// failure.
			legacyExecutor.set((LegacyExecutor) clazz.newInstance());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		@SuppressWarnings("unchecked")
		Map<String, String> configMap = (Map<String, String>) apiMap.get("configMap");
		if (configMap != null && configMap.entrySet().size() > 0) {
			for (Entry<String, String> entry : configMap.entrySet()) {
				legacyExecutor.get().configureMap.put(entry.getKey(), entry.getValue());
			}
		}

		legacyExecutor.get().parsingType = (String) apiMap.get("parsingType");
		legacyExecutor.get().delimiter = (String) apiMap.get("splitText");

		// The value arrives as a string from the rule; if it is not an integer, the exception is
		// swallowed and startIndex stays at the constructor's 0.
		if (apiMap.get("startIndex") != null) {
			try {
				legacyExecutor.get().startIndex = Integer.parseInt("" + apiMap.get("startIndex"));
			} catch (Exception e) {
			}
		}

		return legacyExecutor.get();
	}

	/**
	 * <pre>
	 * serverName, groupName, apiName 을 이용하여 운영중인 서버의 Legacy Extract Rule
	 * 정보를 가져와 HashMap 에 저장하여 리턴한다.
	 * </pre>
	 * 
	 * @param serverName
	 * @param groupName
	 * @param apiName
	 * @return
	 */
	private static Map<String, Object> parseExtractRule(String serverName, String groupName, String apiName) {
		// Only server-level settings and configMap go into the returned map; request parameters,
		// response parameters and method names are appended straight into the thread-local lists.
		Map<String, Object> apiMap = new HashMap<String, Object>();

		LegacyResource legacyResource = LegacyResource.getInstance();
		Element apiElem = legacyResource.getLegacyApiElem(serverName, groupName, apiName);

		if (apiElem != null) {
			Element serverElem = legacyResource.getLegacyServerElem(serverName);

			// Each server setting is read from the attribute first, and from the child element's
			// text when the attribute is missing or empty.
			String _wrapperClass = serverElem.getAttributeValue("wapperClass");
			if (_wrapperClass == null || "".equals(_wrapperClass)) {
				_wrapperClass = serverElem.getChildText("wapperClass");
			}
			apiMap.put("wrapperClass", _wrapperClass);

			String _useProxy = serverElem.getAttributeValue("useProxy");
			if (_useProxy == null || "".equals(_useProxy)) {
				_useProxy = serverElem.getChildText("useProxy");
			}
			apiMap.put("useProxy", _useProxy);

			String _parsingType = serverElem.getAttributeValue("parsingType");
			if (_parsingType == null || "".equals(_parsingType)) {
				_parsingType = serverElem.getChildText("parsingType");
			}
			apiMap.put("parsingType", _parsingType);

			String _proxyUrl = serverElem.getAttributeValue("proxyUrl");
			if (_proxyUrl == null || "".equals(_proxyUrl)) {
				_proxyUrl = serverElem.getChildText("proxyUrl");
			}
			apiMap.put("proxyUrl", _proxyUrl);

			String _startIndex = serverElem.getAttributeValue("startIndex");
			if (_startIndex == null || "".equals(_startIndex)) {
				_startIndex = serverElem.getChildText("startIndex");
			}
			apiMap.put("startIndex", _startIndex);

			String _splitText = serverElem.getAttributeValue("splitText");
			if (_splitText == null || "".equals(_splitText)) {
				_splitText = serverElem.getChildText("splitText");
			}
			apiMap.put("splitText", _splitText);

			// A common_parameter entry becomes one map whose name is the group name and whose
			// value is a list of the group's parameter maps; a parameter entry becomes a flat map.
			// Entries with no name, or with any other element name, are skipped.
			List<Element> _reqParamList = legacyResource.getRequestParameters(serverName, groupName, apiName);
			if (_reqParamList != null && _reqParamList.size() > 0) {
				for (Element paramElem : _reqParamList) {
					if (paramElem.getName().equalsIgnoreCase("common_parameter")) {
						if (paramElem.getAttributeValue("name") != null && paramElem.getAttributeValue("name").length() > 0) {
							String commonParamName = paramElem.getAttributeValue("name");
							List<Map> commonParamList = new LinkedList<Map>();

							List<Element> _paramList = legacyResource.getCommonParameters(serverName, commonParamName);
							if (_paramList != null && _paramList.size() > 0) {
								for (Element _param : _paramList) {
									Map<String, Object> paramMap = new HashMap<String, Object>();
									paramMap.put("name", _param.getAttributeValue("name"));
									paramMap.put("type", _param.getAttributeValue("type"));
									paramMap.put("value", _param.getAttributeValue("value"));
									paramMap.put("length", _param.getAttributeValue("length"));
									paramMap.put("default", _param.getAttributeValue("default"));

									commonParamList.add(paramMap);
								}
							}

							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("name", commonParamName);

							String useLoopCount = paramElem.getAttributeValue("useLoopCount");
							// loopCount is recorded only when useLoopCount is exactly "true". Its
							// presence later makes regulateReqParam repeat the field and makes
							// convertMapValueToList store the field as a list.
							if (useLoopCount != null && "true".equals(useLoopCount)) {
								paramMap.put("loopCount", paramElem.getAttributeValue("loopCount"));
							}
							paramMap.put("value", commonParamList);

							reqParamList.get().add(paramMap);
						}
					} else if (paramElem.getName().equalsIgnoreCase("parameter")) {
						if (paramElem.getAttributeValue("name") != null && paramElem.getAttributeValue("name").length() > 0) {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("name", paramElem.getAttributeValue("name"));
							paramMap.put("type", paramElem.getAttributeValue("type"));
							paramMap.put("value", paramElem.getAttributeValue("value"));
							paramMap.put("length", paramElem.getAttributeValue("length"));
							paramMap.put("default", paramElem.getAttributeValue("default"));

							String useLoopCount = paramElem.getAttributeValue("useLoopCount");
							if (useLoopCount != null && "true".equals(useLoopCount)) {
								paramMap.put("loopCount", paramElem.getAttributeValue("loopCount"));
							}

							reqParamList.get().add(paramMap);
						}
					}
				}
			}

			// Response rules are built the same way as request rules and feed parse.
			List<Element> _resParamList = legacyResource.getResponseParameters(serverName, groupName, apiName);
			if (_resParamList != null && _resParamList.size() > 0) {
				for (Element paramElem : _resParamList) {
					if (paramElem.getName().equalsIgnoreCase("common_parameter")) {
						if (paramElem.getAttributeValue("name") != null && paramElem.getAttributeValue("name").length() > 0) {
							String commonParamName = paramElem.getAttributeValue("name");
							List<Map> commonParamList = new LinkedList<Map>();

							List<Element> _paramList = legacyResource.getCommonParameters(serverName, commonParamName);
							if (_paramList != null && _paramList.size() > 0) {
								for (Element _param : _paramList) {
									Map<String, Object> paramMap = new HashMap<String, Object>();
									paramMap.put("name", _param.getAttributeValue("name"));
									paramMap.put("type", _param.getAttributeValue("type"));
									paramMap.put("value", _param.getAttributeValue("value"));
									paramMap.put("length", _param.getAttributeValue("length"));
									paramMap.put("default", _param.getAttributeValue("default"));

									commonParamList.add(paramMap);
								}
							}

							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("name", commonParamName);

							String useLoopCount = paramElem.getAttributeValue("useLoopCount");
							if (useLoopCount != null && "true".equals(useLoopCount)) {
								paramMap.put("loopCount", paramElem.getAttributeValue("loopCount"));
							}
							paramMap.put("value", commonParamList);

							resParamList.get().add(paramMap);
						}
					} else if (paramElem.getName().equalsIgnoreCase("parameter")) {
						if (paramElem.getAttributeValue("name") != null && paramElem.getAttributeValue("name").length() > 0) {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("name", paramElem.getAttributeValue("name"));
							paramMap.put("type", paramElem.getAttributeValue("type"));
							paramMap.put("value", paramElem.getAttributeValue("value"));
							paramMap.put("length", paramElem.getAttributeValue("length"));
							paramMap.put("default", paramElem.getAttributeValue("default"));

							String useLoopCount = paramElem.getAttributeValue("useLoopCount");
							if (useLoopCount != null && "true".equals(useLoopCount)) {
								paramMap.put("loopCount", paramElem.getAttributeValue("loopCount"));
							}

							resParamList.get().add(paramMap);
						}
					}
				}
			}

			List<Element> methodElemList = legacyResource.getMethodSequence(serverName, groupName, apiName);
			if (methodElemList != null && methodElemList.size() > 0) {
				for (Element methodElem : methodElemList) {
					// Method elements with empty text are dropped, so only non-empty names reach
					// the reflective lookup in execute.
					if (methodElem.getText() != null && methodElem.getText().length() > 0) {
						methodList.get().add(methodElem.getText());
					}
				}
			}

			// Configuration entries without a name are skipped. configMap is added only when at
			// least one configuration element exists.
			List<Element> configElemList = legacyResource.getConfigurations(serverName);
			if (configElemList != null && configElemList.size() > 0) {
				Map<String, String> configMap = new LinkedHashMap<String, String>();
				for (Element configElem : configElemList) {
					if (configElem.getAttributeValue("name") != null && configElem.getAttributeValue("name").length() > 0) {
						configMap.put(configElem.getAttributeValue("name"), configElem.getAttributeValue("value"));
					}
				}
				apiMap.put("configMap", configMap);
			}
		}

		return apiMap;
	}

	/**
	 * <pre>
	 * server, wrapperClass, parameterMap, methodsList 정보로 운영서버의 legacy extrac rule 지식사항없이 동작할 수 있도록 한다.
	 * </pre>
	 * 
	 * @param serverName
	 * @param wrapperClass
	 * @param configureParam
	 * @param methodsList
	 * @return
	 */
	public static LegacyExecutor create(String serverName, String wrapperClass, Map<String, String> configureParam, List<String> methodsList) {
		// This overload leaves the request and response rule lists empty, so regulateReqParam
		// copies the request map as is, and startIndex, parsingType and delimiter keep their
		// defaults.
		destroy();

		Class<?> clazz = null;
		try {
			clazz = Class.forName(wrapperClass);
			legacyExecutor.set((LegacyExecutor) clazz.newInstance());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// The caller's map becomes the instance's configureMap by reference, replacing the map
		// made in the constructor.
		legacyExecutor.get().configureMap = configureParam;

		if (methodsList != null && methodsList.size() > 0) {
			for (String methodName : methodsList) {
				methodList.get().add(methodName);
			}
		}

		return legacyExecutor.get();
	}

	/**
	 * <pre>
	 * 지정된 수신서버를 이용하여 실제 서비스를 실행한다.
	 * </pre>
	 * 
	 * @param configureMap
	 * @param reqParam
	 * @param className
	 * @param methodsList
	 * @param proxyUrl
	 * @param serverName
	 * @return
	 * @throws Exception
	 */
	private String doProxy(Map<String, String> configureMap, Map<String, Object> reqParam, String className, List<String> methodsList, String proxyUrl, String serverName) throws Exception {
		// The result stays empty unless the proxy answers with a head whose result_code, read as
		// text, is "200". In that case the result is the text form of body.
		String returnStr = "";
		HttpClientUtil httpClientUtil = null;

		try {
			httpClientUtil = new HttpClientUtil(null, "UTF-8");
			// Socket, connect and pool-lease timeouts are each 5000 ms.
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(5000).setConnectTimeout(5000).setConnectionRequestTimeout(5000).build();

			// The body carries everything the receiving side needs to rebuild the call:
			// configuration, request values, wrapper class name, method list and server name,
			// serialised with Jackson.
			Map<String, Object> reqBodyMap = new HashMap<>();
			reqBodyMap.put("configureMap", configureMap);
			reqBodyMap.put("reqParam", reqParam);
			reqBodyMap.put("wrapperClass", className);
			reqBodyMap.put("methodList", methodsList);
			reqBodyMap.put("serverName", serverName);

			httpClientUtil.httpPostConnect(proxyUrl, new ObjectMapper().writeValueAsString(reqBodyMap), requestConfig);

			Map<String, Object> responseJson = httpClientUtil.sendForJsonResponse(null);
			if (responseJson != null && responseJson.containsKey("head") && "200".equals("" + ((Map<String, Object>) responseJson.get("head")).get("result_code"))) {
				returnStr = "" + responseJson.get("body");
			}

		} catch (Exception e) {
			// The stack trace is printed and the exception rethrown, so the caller still sees the
			// failure.
			e.printStackTrace();
			throw e;
		}

		return returnStr;
	}

	private static final String[] DEFAULT_METHOD_SEQ = { "configure", "request", "response" };

	/**
	 * When the list is non-empty, it ensures configure runs first and request runs last if they
	 * are absent, mutating and returning the same list. For example, [a] becomes [configure, a,
	 * request]. A null or empty list is returned unchanged.
	 */
	private List<String> fixMethodSeq(List<String> methodList) {
		if (methodList != null && methodList.size() > 0) {
			if (!methodList.contains(DEFAULT_METHOD_SEQ[0])) {
				methodList.add(0, DEFAULT_METHOD_SEQ[0]);
			}
			if (!methodList.contains(DEFAULT_METHOD_SEQ[1])) {
				methodList.add(DEFAULT_METHOD_SEQ[1]);
			}
		}

		return methodList;
	}

	/**
	 * <pre>
	 * proxyUrl 이 지정된 경우 proxy 서버로 요청을 전달하고,
	 * 그렇지 않은 경우 직접 요청 및 응답전문을 전달과 결과 응답 처리를 담당한다.
	 * </pre>
	 * 
	 * @param configureMap
	 * @param reqParam
	 * @param className
	 * @param methodsList
	 * @param proxyUrl
	 * @param serverName
	 * @param groupId
	 * @param apiName
	 * @return
	 * @throws Exception
	 */
	public Object execute(Map<String, String> configureMap, Map<String, Object> reqParam, String className, List<String> methodsList, String proxyUrl, String serverName, String groupId, String apiName) throws Exception {
		String response = "";

		// A non-empty proxyUrl sends the whole call to the remote side; otherwise the wrapper runs
		// in this JVM.
		if (proxyUrl != null && proxyUrl.length() > 0) {
			response = doProxy(configureMap, reqParam, className, methodsList, proxyUrl, serverName);
		} else {
			Class<?> clazz = Class.forName(className);
			// A fresh instance of className replaces the thread's current executor, so configure,
			// the method sequence and response all act on that new object.
			legacyExecutor.set((LegacyExecutor) clazz.newInstance());

			legacyExecutor.get().configure(configureMap);

			if (methodsList != null && methodsList.size() > 0) {
				for (String methodName : methodsList) {
					// getMethod finds only public methods with a single Object parameter, and each
					// receives the same reqParam. A name with no such method throws
					// NoSuchMethodException before any later method runs.
					Method customReqMethod = legacyExecutor.get().getClass().getMethod(methodName, Object.class);
					customReqMethod.invoke(legacyExecutor.get(), reqParam);
				}
			} else {
				legacyExecutor.get().request(reqParam);
			}

			// The wrapper's response must be a String or null here, since the result is cast to
			// String.
			response = (String) legacyExecutor.get().response();
		}

		return response;
	}

	/**
	 * <pre>
	 * 수신서버로 요청 및 응답전문을 전달과 결과 응답 처리를 담당한다.
	 * 수신서버가 별도로 존재하는 경우는 당 함수를 사용하지 않고 수신서버에서 호출할 때 사용한다.
	 * </pre>
	 * 
	 * @param reqParam
	 * @return
	 * @throws Exception
	 */
	public Object execute(Object reqParam) throws Exception {
		// The configuration comes from the thread's current executor set by create, and configure,
		// request and response are called on this object.
		configure(legacyExecutor.get().configureMap);

		// A non-empty method sequence replaces request entirely; request is called only when no
		// method names were configured.
		if (methodList.get().size() > 0) {
			for (String methodName : methodList.get()) {
				Method customReqMethod = legacyExecutor.get().getClass().getMethod(methodName, Object.class);
				customReqMethod.invoke(legacyExecutor.get(), reqParam);
			}
		} else {
			request(reqParam);
		}

		return response();
	}

	/**
	 * <pre>
	 * 수신서버로 요청 및 응답전문을 전달과 결과 응답 처리를 담당한다.
	 * 수신서버가 별도로 존재하는 경우는 당 함수를 사용하지 않고 수신서버에서 호출할 때 사용한다.
	 * </pre>
	 * 
	 * @param reqParam
	 * @param convertStr
	 * @param padding
	 * @return
	 * @throws Exception
	 */
	public Object execute(Object reqParam, boolean convertStr, String padding) throws Exception {

		// The request values are first fitted to the request rules, and optionally joined into one
		// string, before the normal execute runs.
		return execute(regulateReqParam(reqParam, convertStr, padding));
	}

	/**
	 * <pre>
	 * fix Request Parameters:: <reqParamList> / fixed한 변수 -> <regulatedMap>
	 * convertStr 이 true 이면 regulatedMap 의 값들을 이어붙인 문자열을 리턴한다.
	 * </pre>
	 * 
	 * @param reqParam
	 * @param convertStr
	 * @param padding
	 * @return
	 */
	private Object regulateReqParam(Object reqParam, boolean convertStr, String padding) {
		// Returns either the regulated map or, when convertStr is true, all its values
		// concatenated in rule order.
		Object rt = null;

		Map<String, Object> regulatedMap = new LinkedHashMap<String, Object>();

		List<Map> legacyReqParamList = reqParamList.get();

		if (legacyReqParamList != null && legacyReqParamList.size() > 0) {
			for (Map<String, Object> _map : legacyReqParamList) {
				int loopCnt = 1;
				if (_map.get("loopCount") != null) {
					// A rule with loopCount is emitted loopCnt times. With a count of 0 the field
					// is left out of regulatedMap.
					loopCnt = parseLoopCount("" + _map.get("loopCount"), (Map) reqParam, legacyReqParamList);
				}

				for (int i = 0; i < loopCnt; i++) {
					// Each iteration looks values up in the i-th record of the repeated parameter,
					// so repeated fields take successive list entries. convertMapValueToList then
					// turns same-named results into lists.
					convertMapValueToList(regulatedMap, setMatchedValueAndPadding(_map, getLoopRecord((Map) reqParam, (String) _map.get("name"), i), padding));
				}
			}
		} else if (reqParam != null && reqParam instanceof Map) {
			// With no request rules, for example after the four-argument create, the request map
			// is passed through as is.
			regulatedMap.putAll((Map) reqParam);
		}

		if (convertStr) {
			rt = generateString(regulatedMap, "");
		} else {
			rt = regulatedMap;
		}

		return rt;
	}

	// The request parameters with a repeated parameter's list replaced by its index-th record
	private Map<String, Object> getLoopRecord(Map<String, Object> reqParam, String name, int index) {
		// For example, reqParam {id:1, items:[a,b]} with name items and index 1 gives {id:1,
		// items:b}. A non-list value or an index past the end returns the original map.
		Object records = (reqParam == null) ? null : reqParam.get(name);
		if (!(records instanceof List) || index >= ((List) records).size()) {
			return reqParam;
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>(reqParam);
		record.put(name, ((List) records).get(index));
		return record;
	}

	/**
	 * A null or empty setting gives 1. "&cnt" takes the integer value of request parameter cnt
	 * when present, otherwise StringParser resolves it against the rule list. A plain "4" gives 4,
	 * and a non-numeric text gives 0.
	 */
	protected int parseLoopCount(String loopCountStr, Map<String, Object> reqParam, List<Map> legacyReqParamList) {
		int loopCnt = 1;
		if (loopCountStr != null && loopCountStr.length() > 0) {
			// loopCount 설정값의 첫번째 글자가 '&' 일 경우 : regulate 작업 필요함.
			if (loopCountStr.startsWith("&")) {
				// 1차적인 요청값들에서 loopCount 설정값과 매핑되는 값들을 찾아서 적용한다.
				if (reqParam != null && reqParam.containsKey(loopCountStr.substring(1))) {
					loopCnt = getLoopCountFromParameters(loopCountStr.substring(1), reqParam);
				}
				// 1차적인 요청값들에서 loopCount 설정값과 매핑되는 값들을 찾을 수 없는 경우
				else {
					loopCnt = new StringParser().parseLoopCount(loopCountStr, legacyReqParamList);
				}
			} else {
				try {
					loopCnt = Integer.parseInt(loopCountStr);
				} catch (NumberFormatException nfe) {
					loopCnt = 0;
				}
			}
		}

		return loopCnt;
	}

	/**
	 * Returns 0 when no value is found or the found value is not an integer, so the field is then
	 * not emitted.
	 */
	private int getLoopCountFromParameters(String paramName, Map<String, Object> reqParam) {
		int loopCount = 0;

		String value = getMatchedClientParamValue(paramName, reqParam);
		if (value != null) {
			try {
				loopCount = Integer.parseInt(value);
			} catch (Exception e) {
				loopCount = 0;
			}
		}

		return loopCount;
	}

	// Appends all values of the map, recursing into nested maps and lists, to str
	private String generateString(Map<String, Object> regulatedMap, String str) {
		// For example, {a:"01", b:[{c:"x"},{c:"y"}]} appended to "" gives "01xy". Null values add
		// nothing, and keys are never written.
		String generated = (str == null) ? "" : str;

		if (regulatedMap != null && regulatedMap.entrySet().size() > 0) {
			for (Entry<String, Object> entry : regulatedMap.entrySet()) {
				Object _value = entry.getValue();
				if (_value != null && _value instanceof Map) {
					generated = generateString((Map) _value, generated);
				} else if (_value != null && _value instanceof List) {
					List valueList = (List) _value;
					if (valueList.size() > 0) {
						for (Object childObj : valueList) {
							if (childObj instanceof Map) {
								generated = generateString((Map) childObj, generated);
							} else {
								generated += childObj;
							}
						}
					}
				} else if (_value != null) {
					generated += _value;
				}
			}
		}

		return generated;
	}

	/**
	 * <pre>
	 * reqParamList 에 지정된 regulateReqParam 을 만들기 위하여 사용한다.
	 * regulateReqParam 에 지정되는 key 는 legacyParam 의 name 값이 사용된다.
	 * </pre>
	 * 
	 * @param legacyParamMap
	 * @param reqParam
	 * @param padding
	 * @return
	 */
	private Map setMatchedValueAndPadding(Map<String, Object> legacyParamMap, Map<String, Object> reqParam, String padding) {
		// Works on a copy of the rule map, so the thread's rule list is not altered by the request
		// values.
		Map<String, Object> _map = new LinkedHashMap<String, Object>();
		_map.putAll(legacyParamMap);

		// A list value is a common-parameter group; each child is filled recursively. A map value
		// is recursed into as a single child.
		Object _value = _map.get("value");

		if (_value != null && _value instanceof List) {
			// a copy, so the rule's own parameters keep their configured values
			List<Map> valueList = new ArrayList<Map>((List) _value);
			if (valueList.size() > 0) {
				for (int i = 0; i < valueList.size(); i++) {
					Map<String, Object> childMap = valueList.get(i);
					Map<String, Object> fixedMap = setMatchedValueAndPadding(childMap, reqParam, padding);
					valueList.set(i, fixedMap);
				}
			}
			_map.put("value", valueList);
		} else if (_value != null && _value instanceof Map) {
			Map<String, Object> fixedMap = setMatchedValueAndPadding((Map) _value, reqParam, padding);
			_map.put("value", fixedMap);
		} else {
			// For a leaf field, the request value wins over the rule's configured value. For
			// example, rule {name:id, length:6, value:0} with request {id:"42"} and padding "0"
			// gives "000042".
			String name = (String) _map.get("name");
			if (name != null) {
				String matchedValue = getMatchedClientParamValue(name, reqParam);
				String fixedPadding = getPadding(padding);

				int length = 0;
				try {
					// A missing or non-numeric length parses to 0, which yields an empty value.
					length = Integer.parseInt("" + _map.get("length"));
				} catch (Exception e) {
					length = 0;
				}

				String convertedValue = "";
				if (matchedValue != null) {
					convertedValue = getValueApplyPadding(matchedValue, length, fixedPadding);
				} else {
					convertedValue = getValueApplyPadding((String) _value, length, fixedPadding);
				}

				_map.put("value", convertedValue);
			}
		}

		return _map;
	}

	// Left-pads the value to length, or truncates it when longer
	private String getValueApplyPadding(String value, int length, String padding) {
		// For example, "42" with length 5 and padding "0" gives "00042". "abcdef" with length 3
		// gives "abc". A null or empty value gives length copies of the padding, and a length of 0
		// or less gives "".
		String rt = "";

		if (length > 0) {
			if (value != null && value.length() > 0) {
				if (length >= value.length()) {
					for (int i = 0; i < (length - value.length()); i++) {
						rt += padding;
					}
					rt += value;
				} else {
					rt = value.substring(0, length);
				}
			} else {
				for (int i = 0; i < length; i++) {
					rt += padding;
				}
			}
		} else {
			rt = "";
		}

		return rt;
	}

	// Searches the request parameters, including nested maps and lists, for the last value under paramName
	private String getMatchedClientParamValue(String paramName, Map<String, Object> reqParam) {
		// Every entry is visited, and a later match overwrites an earlier one. In insertion order,
		// {a:{id:"1"}, id:"2"} gives "2". A list under the searched key yields its last non-map
		// element.
		String rt = null;

		if (paramName != null && reqParam != null && reqParam.entrySet().size() > 0) {
			for (Entry<String, Object> entry : reqParam.entrySet()) {
				Object _value = entry.getValue();
				if (_value != null) {
					if (_value instanceof Map) {
						String _rt = getMatchedClientParamValue(paramName, (Map) _value);
						if (_rt != null) {
							rt = _rt;
						}
					} else if (_value instanceof List) {
						List valueList = (List) _value;
						boolean findFlag = false;

						for (Object childObj : valueList) {
							String _rt = null;
							if (childObj instanceof Map) {
								_rt = getMatchedClientParamValue(paramName, (Map) childObj);
							} else {
								String key = entry.getKey();
								if (key.equals(paramName)) {
									_rt = "" + childObj;
								}
							}

							if (_rt != null) {
								rt = _rt;
								findFlag = true;
							}
						}
					} else {
						String key = entry.getKey();
						if (key.equals(paramName)) {
							rt = "" + _value;
						}
					}
				}
			}

		}

		return rt;
	}

	/**
	 * Only the first character of padding is used; null or empty falls back to a single space.
	 */
	private String getPadding(String padding) {
		String fixed = " ";
		if (padding != null && padding.length() > 0) {
			fixed = padding.substring(0, 1);
		}

		return fixed;
	}

	/**
	 * <pre>
	 * 응답 처리 XML Rule 에 따른 Field 분할을 처리한다.
	 * </pre>
	 * 
	 * @param responseStr
	 * @return
	 */
	public Object parse(String responseStr) {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		// StringParser is configured with this thread's response rules and this instance's parsing
		// settings, and returns one map per parsed field.
		List<Map> mappingMapList = (List<Map>) new StringParser().resultMapList(resParamList.get()).parsingType(parsingType).delimiter(delimiter).startIndex(startIndex).parse(responseStr);

		if (mappingMapList != null && mappingMapList.size() > 0) {
			for (Map<String, Object> _map : mappingMapList) {
				convertMapValueToList(resultMap, _map);
			}
		}
		return resultMap;
	}

	/**
	 * Merges one field map into resultMap under its name. A group value (a list of name/value
	 * maps) becomes a map of those pairs. A second field with the same name turns the entry into a
	 * list: existing "5" plus new "10" gives ["5","10"]. Fields with loopCount are stored as a
	 * list from their first occurrence.
	 */
	private void convertMapValueToList(Map<String, Object> resultMap, Map<String, Object> map) {
		if (resultMap.containsKey(map.get("name"))) {
			// merge list flag
			if (map.get("value") != null && map.get("value") instanceof List) {
				Object resultValue = resultMap.get("" + map.get("name"));

				List<Map> redundantList = new ArrayList<Map>();

				// An earlier group stored as a single map is wrapped as the list's first element
				// before the new group is added.
				if (resultValue instanceof List) {
					redundantList.addAll((List) resultValue);
				} else {
					redundantList.add((Map) resultValue);
				}

				List<Map> commonMapList = (List<Map>) map.get("value");
				Map<String, Object> commonMap = new LinkedHashMap<String, Object>();
				for (Map<String, Object> _commonMap : commonMapList) {
					commonMap.put((String) _commonMap.get("name"), _commonMap.get("value"));
				}
				redundantList.add(commonMap);

				resultMap.put((String) map.get("name"), redundantList);
			} else { // just merge String or Object ...
				List<String> redundantList = new ArrayList<String>();
				Object resultValue = resultMap.get("" + map.get("name"));
				if (resultValue != null) {
					if (resultValue instanceof List) {
						redundantList.addAll((List) resultValue);
					} else {
						redundantList.add("" + resultValue);
					}

					redundantList.add("" + map.get("value"));

					resultMap.put((String) map.get("name"), redundantList);
				} else {
					redundantList.add("" + resultValue);
					redundantList.add("" + map.get("value"));
					resultMap.put((String) map.get("name"), redundantList);
				}
			}
		} else {
			if (map.get("value") != null && map.get("value") instanceof List) {
				List<Map> commonMapList = (List<Map>) map.get("value");
				Map<String, Object> commonMap = new LinkedHashMap<String, Object>();
				for (Map<String, Object> _commonMap : commonMapList) {
					commonMap.put((String) _commonMap.get("name"), _commonMap.get("value"));
				}
				if (map.get("loopCount") != null) {
					List<Map> redundantList = new ArrayList<Map>();
					redundantList.add(commonMap);
					resultMap.put((String) map.get("name"), redundantList);
				} else {
					resultMap.put((String) map.get("name"), commonMap);
				}
			} else {
				if (map.get("loopCount") != null) {
					List<String> redundantList = new ArrayList<String>();
					redundantList.add("" + map.get("value"));

					resultMap.put((String) map.get("name"), redundantList);
				} else {
					resultMap.put((String) map.get("name"), map.get("value"));
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	/**
	 * Removing the ThreadLocals makes the next get in this thread return fresh empty lists and a
	 * null executor.
	 */
	public static void destroy() {
		methodList.remove();
		reqParamList.remove();
		resParamList.remove();

		legacyExecutor.remove();
	}

	/**
	 * <pre>
	 * @param configureMap
	 * @throws Exception
	 * 설정 정보를 Adapter Wrapper 형태로 변환하여 관리한다. 
	 * </pre>
	 */

	public abstract void configure(Map<String, String> configureMap) throws Exception;

	/**
	 * <pre>
	 * @param reqParam
	 * @throws Exception
	 * 요청값을 legacy handler 에서 호출하여 실제 기관 요청을 접속하여 메시지의 송수신을 처리한다. 
	 * </pre>
	 */
	public abstract void request(Object reqParam) throws Exception;

	/**
	 * <pre>
	 * @return
	 * @throws Exception
	 * 응답값을 Map으로 처리한다. 
	 * </pre>
	 */
	public abstract Object response() throws Exception;

}
