/*
 * Login lookup result holding the employee name and a USE_YN flag; LoginController rejects the
 * login only when USE_YN is exactly "N".
 */
package kr.brarolia.protocol.store.login.dto;

import kr.brarolia.protocol.common.dto.ResponseBodyDto;

public class LoginDto extends ResponseBodyDto {

    private String EMP_NM;
    private String USE_YN;
    
    
    public String getEMP_NM() {
        return EMP_NM;
    }
    public void setEMP_NM(String eMP_NM) {
        EMP_NM = eMP_NM;
    }
    public String getUSE_YN() {
        return USE_YN;
    }
    public void setUSE_YN(String uSE_YN) {
        USE_YN = uSE_YN;
    }
}
