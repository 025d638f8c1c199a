/*
 * Returns the category list by getting a CategoryDao mapper from the injected MyBatis SqlSession
 * and running its list query with the caller's parameter DTO. Neither the parameter nor the result
 * is changed on the way through.
 */
package kr.brarolia.protocol.store.category.service;

import java.util.List;

import kr.brarolia.protocol.store.category.dto.CategoryListDto;
import kr.brarolia.protocol.store.category.dto.CategoryParamDto;
import kr.brarolia.protocol.store.category.mapper.CategoryDao;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;

@Service
public class CategoryService {
	@Autowired(required=true)
	private SqlSession	sqlSession; 

	@Autowired(required=true)
	private DataSourceTransactionManager transactionManager;
	
	public List<CategoryListDto> getCategoryServiceList(CategoryParamDto param){
		List<CategoryListDto> list;
		
		// The mapper is fetched on each call rather than cached in a field, so it is always bound
		// to the injected session bean.
		CategoryDao dao = sqlSession.getMapper(CategoryDao.class);
		list = dao.selectCategoryList(param);

		return list;
	}	
}
