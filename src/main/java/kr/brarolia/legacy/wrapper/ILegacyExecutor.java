package kr.brarolia.legacy.wrapper;

import java.util.Map;

/**
 * Legacy와 Native Application간 연계 API를 정의한다.
 * 
 * @category kr.brarolia.legacy.wrapper
 */
public interface ILegacyExecutor {

    /**
     * Legacy와 연계하기 위한 정보를 설정한다.
     * 
     * @param props
     *            Legacy 연계에 필요한 정보
     * @throws Exception
     */
    void configure(Map<String, String> props) throws Exception;

    /**
     * Legacy request를 전송한다.
     * 
     * @param payload
     *            Legacy Request Data
     * @throws Exception
     */
    void request(Object payload) throws Exception;

    /**
     * Legacy response를 수신한다.
     * 
     * @return Legacy Response Data
     * @throws Exception
     */
    Object response() throws Exception;
}
