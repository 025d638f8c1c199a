/*
 * Fetches stored integrity rows for VerifyController. getPreventDto obtains a PreventDao mapper
 * from the injected MyBatis SqlSessionTemplate and passes the criteria map straight through.
 * Whatever the mapper returns comes back unchanged, and callers treat null as "no hash data".
 */
package kr.brarolia.prevent.service;

import java.util.Map;

import kr.brarolia.base.dto.MspConstDto;
import kr.brarolia.prevent.dto.PreventDto;
import kr.brarolia.prevent.mapper.PreventDao;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class PreventService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired(required=true)
    SqlSessionTemplate sqlSession;

    @Autowired(required=true)
    private MessageSource messageSource;

    @Autowired(required=true)
    private MspConstDto mspConstDto;

    @Autowired
    private ApplicationContext context;

    /**
     * The mapper is fetched again on each call; sMap is expected to hold APP_ID, APP_VER and
     * OS_TYPE, as VerifyController builds it.
     */
    public PreventDto getPreventDto(Map<String, Object> sMap) throws Exception {
    	PreventDao preventDao = sqlSession.getMapper(PreventDao.class);
        return preventDao.getPreventDto(sMap);
    }

}
