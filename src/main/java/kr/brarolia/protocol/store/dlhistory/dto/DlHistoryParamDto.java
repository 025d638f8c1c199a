/*
 * Request body carrying what one download record needs: IMEI, phone number, CUID, BIN_NO, APP_ID
 * and EMP_NO, all as unchecked strings. DlHistoryService hands it unchanged to the DlHistoryDao
 * mapper.
 */
package kr.brarolia.protocol.store.dlhistory.dto;

import kr.brarolia.protocol.common.dto.RequestBodyDto;

public class DlHistoryParamDto extends RequestBodyDto {

    private String IMEI;
    private String PHONE_NO;
    private String CUID;
    private String BIN_NO;
    private String APP_ID;
    private String EMP_NO;
    
    public String getIMEI() {
        return IMEI;
    }
    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }
    public String getPHONE_NO() {
        return PHONE_NO;
    }
    public void setPHONE_NO(String pHONE_NO) {
        PHONE_NO = pHONE_NO;
    }
    public String getCUID() {
        return CUID;
    }
    public void setCUID(String cUID) {
        CUID = cUID;
    }
    public String getBIN_NO() {
        return BIN_NO;
    }
    public void setBIN_NO(String bIN_NO) {
        BIN_NO = bIN_NO;
    }
    public String getAPP_ID() {
        return APP_ID;
    }
    public void setAPP_ID(String aPP_ID) {
        APP_ID = aPP_ID;
    }
    public String getEMP_NO() {
        return EMP_NO;
    }
    public void setEMP_NO(String eMP_NO) {
        EMP_NO = eMP_NO;
    }
    @Override
    public String toString() {
        // Prints every field, including IMEI and PHONE_NO, so logging this object writes those
        // identifiers out; an unset field prints as the text null, e.g. IMEI=null.
        return "DlHistoryParamDto [IMEI=" + IMEI + ", PHONE_NO=" + PHONE_NO + ", CUID=" + CUID + ", BIN_NO=" + BIN_NO
                + ", APP_ID=" + APP_ID + ", EMP_NO=" + EMP_NO + "]";
    }


}
