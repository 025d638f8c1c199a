/*
 * Mapper contract for looking up one PreventDto by the criteria in a map.
 */
package kr.brarolia.prevent.mapper;

import java.util.Map;

import kr.brarolia.prevent.dto.PreventDto;

public interface PreventDao {
	PreventDto getPreventDto(Map<String, Object> sMap);
}
