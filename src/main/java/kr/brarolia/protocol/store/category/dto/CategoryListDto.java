/*
 * Holds one row of the category list, a CATE_CD code and a CATE_NM name, as a ResponseBodyDto
 * subtype returned by CategoryDao.
 */
package kr.brarolia.protocol.store.category.dto;

import kr.brarolia.protocol.common.dto.ResponseBodyDto;

public class CategoryListDto extends ResponseBodyDto {
	private String CATE_CD;
	private String CATE_NM;
	
	public String getCATE_CD() {
		return CATE_CD;
	}
	public void setCATE_CD(String cATE_CD) {
		CATE_CD = cATE_CD;
	}
	public String getCATE_NM() {
		return CATE_NM;
	}
	public void setCATE_NM(String cATE_NM) {
		CATE_NM = cATE_NM;
	}}
