/*
 * Static helpers for the demo cache: reading comma-separated settings from the mspConfig
 * properties bean in the Spring web context, parsing JSON into maps and re-indenting it with
 * Jackson, sorting map keys, splitting a stored query string into name/value entries, and writing
 * or reading Java-serialized objects in files. The JSON parsing, serialization and file helpers
 * catch exceptions inside their bodies, print them and return null, false or an empty string.
 */
package kr.brarolia.legacy.demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * demo set 서비스를 위한 유틸
 */
public class DemoUtil {

    /**
     * mspConfig 설정의 property 값을 가져오기 위한 함수
     * 
     * @param request
     * @param key
     * @return
     */
    public static String[] getResourceValue(HttpServletRequest request, String key) {
        // Splits the property on commas without trimming, so "a, b" yields "a" and " b"; returns
        // null when the property is absent. Reaches the context through request.getSession(),
        // which creates a session if there is none.
        String[] values = null;
        WebApplicationContext sc = WebApplicationContextUtils.getWebApplicationContext(request.getSession()
                .getServletContext());
        Properties config = (Properties)sc.getBean("mspConfig");

        if (config != null) {
            String value = config.getProperty(key);
            if (value != null) {
                values = value.split(",");
            }
        }
        return values;
    }

    /**
     * request 객체에 들은 json 객체를 map으로 매핑해주는 함수
     * 
     * @param request
     * @return
     */
    public static Map<String, Object> parseJsonBodyToMap(HttpServletRequest request) {
        Map<String, Object> reqMap = null;
        // The request must be the DemoFilter wrapper that holds the captured body; another request
        // type fails this cast outside the try. A body that is not a JSON object gives null, which
        // callers replace with an empty map.
        String bodyStr = ((DemoFilter.CustomRequestWrapper)request).getRequestBody();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            reqMap = objectMapper.readValue(bodyStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reqMap;
    }

    /**
     * json byte를 map으로 파싱
     * @param jsonBody
     * @return
     */
    public static Map<String, Object> parseJsonBodyToMap(byte[] jsonBody) {
        // Returns null when the bytes are not a JSON object.
        Map<String, Object> reqMap = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            reqMap = objectMapper.readValue(jsonBody, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reqMap;
    }

    /**
     * 정렬된 key 값을 구하는 함수
     * 
     * @param paramMap
     * @return
     */
    public static Iterator getSortedKey(Map<String, ?> paramMap) {
        // Sorts a copied array of keys in natural String order (case-sensitive, so Z precedes a);
        // the iterator walks that snapshot and is unaffected by later map changes.
        Collection collection = paramMap.keySet();
        Object[] array = collection.toArray();
        Arrays.sort(array);

        return Arrays.asList(array).iterator();
    }

    /**
     * 문자열안에 파라미터들만 리스트로 정리해서 빼주는 함수
     * 
     * @param stringLiteral
     * @return
     */
    public static List<Map<String, String>> parseQuery(String stringLiteral) {
        // Splits only at an & followed by a name of letters, digits or underscore and then =, so
        // an & inside a value stays there: a=x&y&b=2 gives a→x&y and b→2. Each piece splits at its
        // first =.
        List<Map<String, String>> paramList = new ArrayList<Map<String, String>>();
        if (stringLiteral != null && stringLiteral.length() > 0) {
            if (stringLiteral.contains("&")) {
                String[] paramArr = stringLiteral.split("&(?=[a-zA-Z0-9_]+=)");

                for (String param : paramArr) {
                    int firstEqualIndex = param.indexOf("=");
                    // In the multi-part case a piece without = is dropped, e.g. flag&a=1 yields
                    // only a.
                    if (firstEqualIndex >= 0) {
                        if (firstEqualIndex == param.length() - 1) {
                            String paramName = param.substring(0, firstEqualIndex);
                            Map paramMap = new HashMap();
                            paramMap.put("name", paramName);
                            paramMap.put("value", "");
                            paramList.add(paramMap);
                        } else {
                            String paramName = param.substring(0, firstEqualIndex);
                            String paramValue = param.substring(firstEqualIndex + 1);
                            Map paramMap = new HashMap();
                            paramMap.put("name", paramName);
                            paramMap.put("value", paramValue);
                            paramList.add(paramMap);
                        }
                    }
                }
            } else if (stringLiteral.contains("=")) {
                int firstEqualIndex = stringLiteral.indexOf("=");

                if (firstEqualIndex == stringLiteral.length() - 1) {
                    String paramName = stringLiteral.substring(0, firstEqualIndex);
                    Map paramMap = new HashMap();
                    paramMap.put("name", paramName);
                    paramMap.put("value", "");
                    paramList.add(paramMap);
                } else {
                    String paramName = stringLiteral.substring(0, firstEqualIndex);
                    String paramValue = stringLiteral.substring(firstEqualIndex + 1);
                    Map paramMap = new HashMap();
                    paramMap.put("name", paramName);
                    paramMap.put("value", paramValue);
                    paramList.add(paramMap);
                }
            } else { // 파라미터값이 없을 경우
                Map paramMap = new HashMap();
                paramMap.put("name", stringLiteral);
                paramMap.put("value", "");
                paramList.add(paramMap);
            }
        }
        return paramList;
    }

    /**
     * 객체를 주어진 path의 file로 저장하는 함수
     * 
     * @param path
     * @param fileName
     * @param obj
     * @return
     */
    public static boolean saveObjectToFile(String path, String fileName, Object obj) {
        // Adds a trailing slash, creates missing directories, then Java-serializes obj to
        // path+fileName, replacing any existing file; returns true only when writeObject
        // completed, so a non-Serializable obj gives false.
        boolean torf = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            if (!path.endsWith("/")) {
                path += "/";
            }
            File baseFile = new File(path);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }
            fos = new FileOutputStream(path + fileName);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            torf = true;

        } catch (Exception e) {
            torf = false;
            e.printStackTrace();
        } finally {
            try {
                // The object stream is closed before the file stream beneath it; errors while
                // closing are ignored.
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
            } catch (Exception ignored) {
            }
        }
        return torf;
    }

    /**
     * 주어진 경로와 파일명으로 객체를 읽어오는 함수
     * 
     * @param path
     * @param fileName
     * @return
     */
    public static Object getObjectFromFile(String path, String fileName) {
        // Reads one serialized object; returns null when the file is missing or unreadable or its
        // class cannot be loaded.
        Object rt = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            if (!path.endsWith("/")) {
                path += "/";
            }
            fis = new FileInputStream(path + fileName);
            ois = new ObjectInputStream(fis);
            rt = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (Exception ignored) {
            }
        }
        return rt;
    }

    /**
     * json pretty print를 해주는 함수
     * byte로 만들어 줌
     * @param resBytes
     * @return
     * @throws Exception
     */
    public static byte[] jsonPrettyPrint(byte[] resBytes) throws Exception {
        // The input must be a JSON object, because it is parsed into a Map.
        return jsonPrettyPrint(parseJsonBodyToMap(resBytes)).getBytes("UTF-8");
    }

    /**
     * json pretty print를 해주는 함수
     * 
     * @param _map
     */
    public static String jsonPrettyPrint(Map _map) {
        // Returns indented JSON text, or an empty string when serialization fails.
        String jsonStr = "";
        try {
            ObjectMapper om = new ObjectMapper();
            om.enable(SerializationConfig.Feature.INDENT_OUTPUT);
            jsonStr = om.writeValueAsString(_map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
