/*
 * Builds RequestHead instances in three ways: valueOf copies the string form of each member of a
 * JSON object into a new head, createHead fills the common fields with empty strings, and
 * dummyHead fills them with fixed sample values that main prints. All three return a
 * RequestJSONHead typed as RequestHead.
 */
package kr.brarolia.event.dto;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class RequestJSONHead extends RequestHead {

    /**
     * JSONObject Object를 HeadJSON으로 객체로 반환한다.
     * 
     * @param pm_oObj JSONObject
     * @return RequestHead
     */
    public static RequestHead valueOf(JSONObject pm_oObj) {

        // A null object yields null rather than an empty head, so callers must check the result.
        if (pm_oObj == null) {
            return null;
        }

        RequestHead lm_oHead = new RequestJSONHead();

        try {
            Iterator lm_oIterator = pm_oObj.keys();

            while (lm_oIterator.hasNext()) {

                // Blank keys are skipped. Every other value is stored through optString, so a
                // number or nested object is kept as its text form; for example, {"n":1} stores
                // "1".
                String lm_sKey = (String) lm_oIterator.next();

                if (!StringUtils.isBlank(lm_sKey)) {
                    lm_oHead.put(lm_sKey, pm_oObj.optString(lm_sKey));
                }

            }
        } catch (Exception e) {
            // Any failure during the copy is only printed, and the head filled so far is still
            // returned.
            e.printStackTrace();
        }

        return lm_oHead;
    }

    public static RequestHead createHead() {

        RequestHead lm_oHead = new RequestJSONHead();
        lm_oHead.setAppVersion("");
        lm_oHead.setAppName("");
        lm_oHead.setSystemVersion("");
        lm_oHead.setSystemName("");
        lm_oHead.setDeviceId("");
        lm_oHead.setDeviceModel("");
        lm_oHead.setPhoneNo("");
        lm_oHead.setCallbackFunction("");
        lm_oHead.setCallbackRequestDataFlag("");
        lm_oHead.setScreenId("");

        return lm_oHead;
    }

    public static RequestHead dummyHead() {

        RequestHead lm_oHead = new RequestJSONHead();
        lm_oHead.setAppVersion("1.0.0.0");
        lm_oHead.setAppName("Msp App");
        lm_oHead.setSystemVersion("2.3");
        lm_oHead.setSystemName("Android");
        lm_oHead.setDeviceId("123456789");
        lm_oHead.setDeviceModel("SHW-M110S");
        lm_oHead.setPhoneNo("010-1234-5678");
        lm_oHead.setCallbackFunction("");
        lm_oHead.setCallbackRequestDataFlag("N");
        lm_oHead.setScreenId("MENU_ID_001");
        lm_oHead.setAppId("kr.co.msp.mobile");

        lm_oHead.setPacketSeq("");
        lm_oHead.setPageName("");
        lm_oHead.setUserId("");
        lm_oHead.setUserName("");

        return lm_oHead;
}

    public static void main(String[] args) {
        RequestHead lm_oHead = RequestJSONHead.dummyHead();
        System.out.println(lm_oHead.toString());
    }

}
