/*
 * Binds the header part of mobile JSON messages to a bean through Jackson 1, with each getter and
 * setter pair naming its snake_case JSON key explicitly. Serialization drops null properties
 * because of the NON_NULL inclusion, and an incoming alert_flag key is skipped.
 */
package kr.brarolia.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.ser.std.ToStringSerializer;

/**
 * 모바일로 들어오는 Request나 모바일로 전달하는 Response의 기본 헤더 형식입니다.
 */
@JsonIgnoreProperties(value={"alert_flag"})
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class MobileHeader {
    // Bound to the key appid, without an underscore, unlike the other multiword keys.
    private String appId;
    private String appName;
    private String appVersion;
    private String osVersion;
    private String osName;
    private String deviceId;
    private String model;
    private String phoneNumber;
    private String callbackFunction;
    private String callbackRequestDataFlag;
    private String screenId;
    // Starts as an empty string rather than null, so NON_NULL still writes packet_seq when it was
    // never set.
    private String packetSequence = "";

    // A primitive with default 0, so result_code is always written even though NON_NULL is in
    // effect.
    private int resultCode;
    private String resultMessage;

    @JsonProperty("appid")
    public String getAppId() {
        return appId;
    }

    @JsonProperty("appid")
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @JsonProperty("app_name")
    public String getAppName() {
        return appName;
    }

    @JsonProperty("app_name")
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @JsonProperty("app_version")
    public String getAppVersion() {
        return appVersion;
    }

    @JsonProperty("app_version")
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    // The JSON key system_name maps to osName, and system_version likewise maps to osVersion.
    @JsonProperty("system_name")
    public String getOsName() {
        return osName;
    }

    @JsonProperty("system_name")
    public void setOsName(String osName) {
        this.osName = osName;
    }

    @JsonProperty("system_version")
    public String getOsVersion() {
        return osVersion;
    }

    @JsonProperty("system_version")
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @JsonProperty("device_id")
    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_id")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // The model field travels under the key device_md.
    @JsonProperty("device_md")
    public String getModel() {
        return model;
    }

    @JsonProperty("device_md")
    public void setModel(String model) {
        this.model = model;
    }

    @JsonProperty("phone_no")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phone_no")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("callback_function")
    public String getCallbackFunction() {
        return callbackFunction;
    }

    @JsonProperty("callback_function")
    public void setCallbackFunction(String callbackFunction) {
        this.callbackFunction = callbackFunction;
    }

    @JsonProperty("callback_request_data_flag")
    public String getCallbackRequestDataFlag() {
        return callbackRequestDataFlag;
    }

    @JsonProperty("callback_request_data_flag")
    public void setCallbackRequestDataFlag(String callbackRequestDataFlag) {
        this.callbackRequestDataFlag = callbackRequestDataFlag;
    }

    @JsonProperty("screen_id")
    public String getScreenId() {
        return screenId;
    }

    @JsonProperty("screen_id")
    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    // packet_seq is declared as a string, so the sequence is carried as text rather than a number.
    @JsonProperty("packet_seq")
    public String getPacketSequence() {
        return packetSequence;
    }

    @JsonProperty("packet_seq")
    public void setPacketSequence(String packetSequence) {
        this.packetSequence = packetSequence;
    }

    /**
     * Result Code는 JSON에서 문자열로 직렬화된다.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    @JsonProperty("result_code")
    public int getResultCode() {
        return resultCode;
    }

    // Pairs with the string-serializing getter above, so a code of 200 is written as "200".
    @JsonProperty("result_code")
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @JsonProperty("result_msg")
    public String getResultMessage() {
        return resultMessage;
    }

    @JsonProperty("result_msg")
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        // Prints the eleven fields from appId to screenId; packetSequence, resultCode and
        // resultMessage are not included.
        return "MobileHeader [appId=" + appId + ", appName=" + appName
                + ", appVersion=" + appVersion + ", osVersion=" + osVersion
                + ", osName=" + osName + ", deviceId=" + deviceId + ", model="
                + model + ", phoneNumber=" + phoneNumber
                + ", callbackFunction=" + callbackFunction
                + ", callbackRequestDataFlag=" + callbackRequestDataFlag
                + ", screenId=" + screenId + "]";
    }
}
