package kr.brarolia.protocol.common.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Superclass of the store controllers: binds request maps onto parameter DTOs and turns result DTOs
 * into maps keyed by lower-case property names, the JSON the apps read.
 */
public class CommonController {

	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Copies each entry onto the setter whose property name equals the key ignoring case, so body
	 * key "emp_no" calls setEMP_NO. Keys without such a setter are skipped.
	 */
	protected void BindValue(Object dto, Map<String, Object> map)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (MapUtils.isEmpty(map)) {
			return;
		}
		for (Method method : dto.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("set") && method.getParameterTypes().length == 1) {
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					if (name.substring(3).equalsIgnoreCase(entry.getKey())) {
						method.invoke(dto, entry.getValue());
					}
				}
			}
		}
	}

	/**
	 * False for null, empty or blank text.
	 */
	protected boolean validCheck(String value) {
		return StringUtils.isNotBlank(value);
	}

	public static List<HashMap<String, Object>> makeListLowerKey(List<?> list)
			throws IllegalAccessException, InvocationTargetException {
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		if (list != null) {
			for (Object dto : list) {
				result.add(makeHashMapLowerKey(dto));
			}
		}
		return result;
	}

	/**
	 * Each getter's value under its property name in lower case, so getAPP_NO gives "app_no".
	 */
	public static HashMap<String, Object> makeHashMapLowerKey(Object dto)
			throws IllegalAccessException, InvocationTargetException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (Method method : dto.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
					&& !"getClass".equals(name)) {
				result.put(name.substring(3).toLowerCase(), method.invoke(dto));
			}
		}
		return result;
	}

	protected void printMap(Map<String, Object> map, Logger logger) {
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				logger.debug("{} : {}", entry.getKey(), entry.getValue());
			}
		}
	}
}
