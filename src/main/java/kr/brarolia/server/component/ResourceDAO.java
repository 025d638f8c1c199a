/*
 * Declares a Mapper-annotated interface whose getTable returns an array of string-to-string maps.
 */
package kr.brarolia.server.component;

import java.util.HashMap;

import kr.brarolia.mybatis.Mapper;

@Mapper
public interface ResourceDAO {
	
	HashMap<String, String>[] getTable();
}
