/*
 * Response body describing one app entry: its identifiers, display name, package name, category
 * code and name, two icon URLs, version, and a binary's URL and size. Each field is a plain
 * property with a getter and setter, and no value is checked or converted on the way in or out.
 */
package kr.brarolia.protocol.store.dlhistory.dto;

import kr.brarolia.protocol.common.dto.ResponseBodyDto;

public class DlHistoryListDto extends ResponseBodyDto {

    private String APP_NO;
    private String APP_ID;
    private String APP_NM;
    private String PACKAGE_NM;
    /**
     * Kept as a String rather than a boolean, so any text a caller sets is stored exactly as
     * given.
     */
    private String REQUIRED;
    private String CATE_CD;
    private String CATE_NM;
    private String ICON_APP_URL;
    /**
     * A second icon URL, stored separately from ICON_APP_URL and just as unchecked.
     */
    private String ICON_APP_BIC_URL;
    private String APP_VER;
    private String BIN_URL;
    /**
     * A primitive int, so it reads 0 until set rather than null, and 0 cannot be told apart from
     * an unset size; values above 2147483647 do not fit.
     */
    private int BIN_SIZE;
    
    public String getAPP_NO() {
        return APP_NO;
    }
    public void setAPP_NO(String aPP_NO) {
        APP_NO = aPP_NO;
    }
    public String getAPP_ID() {
        return APP_ID;
    }
    public void setAPP_ID(String aPP_ID) {
        APP_ID = aPP_ID;
    }
    public String getAPP_NM() {
        return APP_NM;
    }
    public void setAPP_NM(String aPP_NM) {
        APP_NM = aPP_NM;
    }
    public String getPACKAGE_NM() {
        return PACKAGE_NM;
    }
    public void setPACKAGE_NM(String pACKAGE_NM) {
        PACKAGE_NM = pACKAGE_NM;
    }
    public String getREQUIRED() {
        return REQUIRED;
    }
    public void setREQUIRED(String rEQUIRED) {
        REQUIRED = rEQUIRED;
    }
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
    }
    public String getICON_APP_URL() {
        return ICON_APP_URL;
    }
    public void setICON_APP_URL(String iCON_APP_URL) {
        ICON_APP_URL = iCON_APP_URL;
    }
    public String getICON_APP_BIC_URL() {
        return ICON_APP_BIC_URL;
    }
    public void setICON_APP_BIC_URL(String iCON_APP_BIC_URL) {
        ICON_APP_BIC_URL = iCON_APP_BIC_URL;
    }
    public String getAPP_VER() {
        return APP_VER;
    }
    public void setAPP_VER(String aPP_VER) {
        APP_VER = aPP_VER;
    }
    public String getBIN_URL() {
        return BIN_URL;
    }
    public void setBIN_URL(String bIN_URL) {
        BIN_URL = bIN_URL;
    }
    public int getBIN_SIZE() {
        return BIN_SIZE;
    }
    /**
     * No range check is made, so negative sizes are stored as given.
     */
    public void setBIN_SIZE(int bIN_SIZE) {
        BIN_SIZE = bIN_SIZE;
    }
    

    
}
