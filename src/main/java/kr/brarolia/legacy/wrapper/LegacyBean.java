/*
 * Converts subclass instances to and from a property map through Jackson's convertValue; fromMap
 * builds a new object of the runtime subclass rather than filling this one.
 */
package kr.brarolia.legacy.wrapper;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public abstract class LegacyBean {

    public Map<String, Object> toMap() {
        ObjectMapper m = new ObjectMapper();
        Map<String, Object> toMap = m.convertValue(this, Map.class);
        return toMap;
    }

    public LegacyBean fromMap(Map<String, Object> fromMap) {
        ObjectMapper m = new ObjectMapper();
        LegacyBean toBean = m.convertValue(fromMap, this.getClass());
        return toBean;
    }
}
