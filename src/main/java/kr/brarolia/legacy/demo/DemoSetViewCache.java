/*
 * Records responses to disk and replays them. write stores a response body in a folder chosen for
 * the servlet path plus a normalized parameter string, and getResult reads that file back for a
 * later request with the same path. Both share the static viewFolderMap (servlet path → normalized
 * query → folder name), which is loaded lazily from viewFolderMap.xml under the configured base
 * directory and saved again after each write. Both methods hold the class lock, so folder naming,
 * changes to the map and the index file stay in step. When getResult finds no exact query entry,
 * it falls back to a stored query whose parameter names all appear in the request.
 */
package kr.brarolia.legacy.demo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class DemoSetViewCache {

    /**
     * Index keyed by servlet path, each value a map from normalized query string to folder name;
     * null until the first getViewFolderMap call and shared by every instance.
     */
    private static Map<String, Object> viewFolderMap = null;

    /** The last folder name handed out; write and getResult run one at a time on the class. */
    private static long lastFilePath = 0;

    /**
     * Property in the mspConfig bean whose comma-separated value names the base directory;
     * response files use the first element, but the index is only loaded or saved when exactly one
     * element is present.
     */
    protected static final String CACHE_KEY = "demo.cache.path";
    protected static final String CACHE_FILENAME = "viewFolderMap.xml";

    /**
     * Top-level JSON field whose object supplies POST parameters for the cache key.
     */
    private static final String JSON_BODY = "body";

    /**
     * 응답을 캐시 파일로 쓰고 viewFolderMap에 기록
     * 
     * @param resBytes
     * @param request
     */
    public void write(byte[] resBytes, HttpServletRequest request) {
        // Locks on the class, not the instance, because the map and the folder counter are static
        // and shared by all instances.
        synchronized (DemoSetViewCache.class) {
            Map _viewFolderMap = getViewFolderMap(request);
            String path = request.getServletPath();
            String view = request.getParameter("view");
            String fileName = getFileName(view);
            String query = getRequestQueryString(request);
            String[] baseFilePaths = DemoUtil.getResourceValue(request, DemoSetViewCache.CACHE_KEY);
            // A new folder name is drawn even when an existing entry is reused below, so the
            // counter advances on every write.
            String _filePath = this.getFilePath();

            try {
                DemoSetGenerator demoSetGenerator = new DemoSetGenerator();
                // A known path+query pair keeps its folder, so recording the same request again
                // overwrites the earlier file; an unknown pair registers the fresh folder.
                if (_viewFolderMap.containsKey(path)) {
                    Map subMap = (Map)_viewFolderMap.get(path);
                    if (subMap.containsKey(query)) {
                        _filePath = (String)subMap.get(query);
                    } else {
                        subMap.put(query, _filePath);
                        _viewFolderMap.put(path, subMap);
                    }
                } else {
                    Map subMap = new HashMap();
                    subMap.put(query, _filePath);
                    _viewFolderMap.put(path, subMap);
                }

                //json data pretty print
                if (!"xml".equals(view)) {
                    resBytes = DemoUtil.jsonPrettyPrint(resBytes);
                }

                //write
                demoSetGenerator.writeResponseToFile(baseFilePaths[0] + "/" + _filePath, fileName, resBytes);
                // The index is saved only after the response file has been written; an exception
                // in either step skips it.
                this.writeViewFolderMap(request);
            } catch (Exception e) {
                // Failures are only printed; the in-memory map keeps the new entry even when
                // nothing reached disk.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored bytes for this request, or null when the servlet path has no entry or
     * reading fails; the exact normalized query is tried first, then the similar-query fallback.
     */
    public byte[] getResult(HttpServletRequest request) {
        byte[] res = null;
        synchronized (DemoSetViewCache.class) {
            Map _viewFolderMap = getViewFolderMap(request);
            String path = request.getServletPath();
            String query = getRequestQueryString(request);
            String view = request.getParameter("view");
            String fileName = getFileName(view);
            String[] baseFilePath = DemoUtil.getResourceValue(request, DemoSetViewCache.CACHE_KEY);
            try {
                if (_viewFolderMap.containsKey(path)) {
                    Object obj = _viewFolderMap.get(path);
                    if (obj instanceof Map) {
                        Map subMap = (Map)obj;
                        String _filePath = (String)subMap.get(query);
                        DemoSetGenerator demoSetGenerator = new DemoSetGenerator();
                        // With no exact match, the first stored query whose parameter names are
                        // all present in the request is used instead; getSimilarQueryString
                        // returns an empty string when none qualifies.
                        if (!StringUtils.isNotEmpty(_filePath)) {
                            query = this.getSimilarQueryString(request, _viewFolderMap);
                            _filePath = (String)subMap.get(query);
                        }
                        res = demoSetGenerator.readXmlAsByte(baseFilePath[0] + "/" + _filePath, fileName);
                        System.out.println("FilePath : " + baseFilePath[0] + "/" + _filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }
    
    /**
     * Loads the index at most once per JVM from <base>/viewFolderMap.xml; a missing or
     * multi-valued base property, or a file that does not yield a Map, starts an empty map that
     * later writes fill. Both callers invoke it inside the class lock, which keeps the null check
     * and the assignment together.
     */
    private Map getViewFolderMap(HttpServletRequest request) {
        if (viewFolderMap == null) {
            String[] baseFilePath = DemoUtil.getResourceValue(request, DemoSetViewCache.CACHE_KEY);
            if (baseFilePath != null && baseFilePath.length == 1) {
                DemoSetGenerator demoSetGenerator = new DemoSetGenerator();
                Object viewFolderMapObj = demoSetGenerator.readXmlAsMap(baseFilePath[0], DemoSetViewCache.CACHE_FILENAME);
                if (viewFolderMapObj != null && viewFolderMapObj instanceof Map) {
                    viewFolderMap = (Map)viewFolderMapObj;
                } else {
                    viewFolderMap = new HashMap();
                }
            } else {
                viewFolderMap = new HashMap();
            }
        }
        return viewFolderMap;
    }
    
    /**
     * viewFolderMap을 파일로 쓰기
     * 
     * @param request
     */
    private void writeViewFolderMap(HttpServletRequest request) {
        // Persists the whole static index; when the base property is missing or lists more than
        // one directory it does nothing, so the map then lives only in memory.
        String[] baseFilePath = DemoUtil.getResourceValue(request, DemoSetViewCache.CACHE_KEY);
        if (baseFilePath != null && baseFilePath.length == 1) {
            DemoSetGenerator demoSetGenerator = new DemoSetGenerator();
            demoSetGenerator.writeMapToFileAsXml(baseFilePath[0], DemoSetViewCache.CACHE_FILENAME, viewFolderMap);
        }
    }

    /**
     * 파일패스 구하기
     * 
     * @return
     */
    private String getFilePath() {
        // Decimal milliseconds, one more than the last name when that is not later.
        lastFilePath = Math.max(lastFilePath + 1, System.currentTimeMillis());
        // Example: at clock reading 5000, two writes in the same millisecond get 5000 and 5001,
        // and a third write still at 5000 gets 5002, so folder names never repeat within a run.
        return "" + lastFilePath;
    }

    /**
     * 파일명 구하기
     * 
     * @param viewParam
     * @return
     */
    private String getFileName(String viewParam) {
        // Only the exact value xml selects default.xml; null or any other value gives default.js.
        String fileName = "";
        if ("xml".equals(viewParam)) {
            fileName = "default.xml";
        } else {
            fileName = "default.js";
        }
        return fileName;
    }

    /**
     * 패스[URL]에 따른 쿼리(request parameters) 구하기 정렬된 query 순서로 파라미터를 만든다.
     * 
     * @param request
     * @return
     */
    private String getRequestQueryString(HttpServletRequest request) {
        // Builds the cache key from the parameters in sorted name order as name=value&, so the
        // same parameters sent in any order map to one entry.
        String queryStr = "";
        Map<String, String[]> paramMap = request.getParameterMap();
        // GET uses raw, unencoded values with one pair per repeated value; e.g. b=2&a=1&a=3
        // becomes a=1&a=3&b=2&.
        if (request.getMethod().equalsIgnoreCase("GET")) {
            Iterator entries = DemoUtil.getSortedKey(paramMap);
            try {
                while (entries.hasNext()) {
                    String key = (String)entries.next();
                    String[] value = paramMap.get(key);
                    if (value != null) {
                        for (int j = 0; j < value.length; j++) {
                            queryStr += key + "=" + value[j] + "&";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request.getMethod().equalsIgnoreCase("POST")) {
            // POST merges the JSON body's body object with the request parameters, request
            // parameters winning on equal names; arrays are comma-joined and every value
            // URL-encoded, e.g. body {"id":7} plus x=a&x=b gives id=7&x=a%2Cb&.
            Map<String, Object> reqMap = DemoUtil.parseJsonBodyToMap(request);
            if (reqMap == null) {
                reqMap = new HashMap<String, Object>();
            }

            Map<String, Object> bodyParamMap = (Map)reqMap.get(DemoSetViewCache.JSON_BODY);
            if (bodyParamMap == null) {
                bodyParamMap = new HashMap<String, Object>();
            }
            bodyParamMap.putAll(paramMap);
            Iterator entries = DemoUtil.getSortedKey(bodyParamMap);
            try {
                while (entries.hasNext()) {
                    String key = (String)entries.next();
                    Object value = bodyParamMap.get(key);
                    if (value instanceof String[]) {
                        value = StringUtils.join((String[])value, ",");
                    }
                    if (value != null) {
                        queryStr += key + "=" + URLEncoder.encode("" + value, "UTF-8") + "&";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Requests with no parameters, and methods other than GET and POST, all share the key
        // none.
        if ("".equals(queryStr)) {
            queryStr = "none";
        }
        return queryStr;
    }

    /**
     * 패스[URL]에 따른 쿼리(request parameter key) 순서대로 들어있는 list를 구한다.
     * 
     * @param request
     * @return
     */
    private List<String> getRequestQueryKeyList(HttpServletRequest request) {
        // Same sources and sort order as getRequestQueryString but names only, each once since
        // they come from map keys; an empty result becomes [none] so it can match a stored none
        // key.
        List<String> queryStrList = new ArrayList<String>();
        Map<String, String[]> paramMap = request.getParameterMap();
        if (request.getMethod().equalsIgnoreCase("GET")) {
            Iterator entries = DemoUtil.getSortedKey(paramMap);
            try {
                while (entries.hasNext()) {
                    String key = (String)entries.next();
                    queryStrList.add(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request.getMethod().equalsIgnoreCase("POST")) {
            Map<String, Object> reqMap = DemoUtil.parseJsonBodyToMap(request);
            if (reqMap == null) {
                reqMap = new HashMap<String, Object>();
            }

            Map<String, Object> bodyParamMap = (Map)reqMap.get(DemoSetViewCache.JSON_BODY);
            if (bodyParamMap == null) {
                bodyParamMap = new HashMap<String, Object>();
            }
            bodyParamMap.putAll(paramMap);
            Iterator entries = DemoUtil.getSortedKey(bodyParamMap);
            try {
                while (entries.hasNext()) {
                    String key = (String)entries.next();
                    queryStrList.add(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (queryStrList.size() == 0) {
            queryStrList.add("none");
        }
        return queryStrList;
    }

    /**
     * viewFolderMap 에서 패스[URL]에 따른 쿼리(parameter key) 순서대로 쿼리를 만든다.
     * 
     * @param request
     * @param _viewFolderMap
     * @return
     */
    private String getSimilarQueryString(HttpServletRequest request, Map _viewFolderMap) {
        // Walks the stored queries for this path in the submap's iteration order and returns the
        // first whose parsed names all occur among the request's names; extra request names are
        // allowed. Returns an empty string when nothing qualifies or an exception is caught.
        String similarQuery = "";
        String path = request.getServletPath();
        try {
            if (_viewFolderMap.containsKey(path)) {
                Object obj = _viewFolderMap.get(path);
                if (obj instanceof Map) {
                    List<String> reqQueryKeyList = getRequestQueryKeyList(request);
                    Map subMap = (Map)obj;
                    Iterator entries = subMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String, ?> hmEntry = (Map.Entry)entries.next();
                        if (StringUtils.isNotEmpty(hmEntry.getKey())) {
                            String key = hmEntry.getKey();
                            // The stored key is split back into name/value entries so only its
                            // names are compared.
                            List<Map<String, String>> parsedQueryList = DemoUtil.parseQuery(key);

                            if (reqQueryKeyList != null && parsedQueryList != null) {
                                int matchedCnt = 0;
                                Iterator<String> reqQueryKeyIter = reqQueryKeyList.iterator();
                                while (reqQueryKeyIter.hasNext()) {
                                    String queryKey = reqQueryKeyIter.next();
                                    Iterator<Map<String, String>> parsedQueryIter = parsedQueryList.iterator();
                                    while (parsedQueryIter.hasNext()) {
                                        Map<String, String> parsedQueryMap = parsedQueryIter.next();
                                        String parsedQueryKey = parsedQueryMap.get("name");
                                        if (queryKey != null && parsedQueryKey != null && queryKey.equals(parsedQueryKey)) {
                                            matchedCnt++;
                                        }
                                    }
                                }
                                // Request names are unique, so matchedCnt counts stored entries
                                // whose name is present; equality means every stored name is
                                // present. E.g. stored a=1&b=2& matches request names a,b,c, while
                                // stored a=1&d=4& does not.
                                if (matchedCnt == parsedQueryList.size()) {
                                    similarQuery = key;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return similarQuery;
    }

}
