/*
 * Response body holding two string values, APP_NO and APP_ID, through plain getters and setters,
 * adding nothing else to ResponseBodyDto.
 */
package kr.brarolia.protocol.store.dlhistory.dto;

import kr.brarolia.protocol.common.dto.ResponseBodyDto;

public class DlHistoryDto extends ResponseBodyDto {

    private String APP_NO;
    private String APP_ID;

    public String getAPP_NO() {
        return APP_NO;
    }

    public void setAPP_NO(String APP_NO) {
        this.APP_NO = APP_NO;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }
    
    
}
