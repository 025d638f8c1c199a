/*
 * Carries the PARENT_CATE_CD filter for the category list query, bound from the request body
 * before it is passed to CategoryDao.
 */
package kr.brarolia.protocol.store.category.dto;

import kr.brarolia.protocol.common.dto.RequestBodyDto;

public class CategoryParamDto extends RequestBodyDto {

	private String PARENT_CATE_CD;

	public String getPARENT_CATE_CD() {
		return PARENT_CATE_CD;
	}

	public void setPARENT_CATE_CD(String pARENT_CATE_CD) {
		PARENT_CATE_CD = pARENT_CATE_CD;
	}
}
