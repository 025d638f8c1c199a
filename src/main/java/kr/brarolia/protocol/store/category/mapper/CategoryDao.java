/*
 * Declares the MyBatis mapper for the category list query, which takes the parameter DTO and
 * returns category rows.
 */
package kr.brarolia.protocol.store.category.mapper;

import java.util.List;

import kr.brarolia.protocol.store.category.dto.CategoryListDto;
import kr.brarolia.protocol.store.category.dto.CategoryParamDto;

public interface CategoryDao {	
	public List<CategoryListDto> selectCategoryList(CategoryParamDto categoryParamDto);
}
