/*
 * Holds one stored row of app integrity data: app id, version, OS type, build version and the
 * HASH_VAL JSON that VerifyController parses, plus a description, a use flag and a registrant id.
 * The constructor sets every field to an empty string, so a new instance returns "" rather than
 * null from each getter until a setter replaces the value.
 */
package kr.brarolia.prevent.dto;

public class PreventDto {

    private  String  APP_ID;     // 앱 식별자
    private  String  APP_VER;    // 앱 버전
    private  String  OS_TYPE;    // OS구분
    /**
     * VerifyController takes the build value it returns from the JSON in HASH_VAL, not from this
     * field.
     */
    private  String  HASH_BUILD_VER;    // hash data 빌드버전
    /**
     * VerifyController expects a JSON object here with "resources", "bundles" and "core" arrays
     * and a "build" string.
     */
    private  String  HASH_VAL;   // hash data 설정정보
    private  String  FRA_DESC;   // 설명
    private  String  USE_YN;     // 사용여부 (Y/N)
    private  String  REG_ID;

    /**
     * No field is left null, although the setters accept null.
     */
    public PreventDto() {
        this.APP_ID        = "";
        this.APP_VER       = "";
        this.OS_TYPE       = "";
        this.HASH_BUILD_VER       = "";
        this.HASH_VAL      = "";
        this.FRA_DESC      = "";
        this.USE_YN        = "";
        this.REG_ID        = "";
    }

    public String getAPP_ID() {
        return APP_ID;
    }
    public void setAPP_ID(String aPP_ID) {
        APP_ID = aPP_ID;
    }
    public String getAPP_VER() {
        return APP_VER;
    }
    public void setAPP_VER(String aPP_VER) {
        APP_VER = aPP_VER;
    }
    public String getOS_TYPE() {
        return OS_TYPE;
    }
    public void setOS_TYPE(String oS_TYPE) {
        OS_TYPE = oS_TYPE;
    }
    public String getHASH_BUILD_VER() {
        return HASH_BUILD_VER;
    }
    public void setHASH_BUILD_VER(String hASH_BUILD_VER) {
        HASH_BUILD_VER = hASH_BUILD_VER;
    }
    public String getHASH_VAL() {
        return HASH_VAL;
    }
    public void setHASH_VAL(String hASH_VAL) {
        HASH_VAL = hASH_VAL;
    }
    public String getFRA_DESC() {
        return FRA_DESC;
    }
    public void setFRA_DESC(String fRA_DESC) {
        FRA_DESC = fRA_DESC;
    }
    public String getUSE_YN() {
        return USE_YN;
    }
    public void setUSE_YN(String uSE_YN) {
        USE_YN = uSE_YN;
    }
    public String getREG_ID() {
        return REG_ID;
    }
    public void setREG_ID(String rEG_ID) {
        REG_ID = rEG_ID;
    }

}
