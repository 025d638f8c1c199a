package kr.brarolia.server;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request from a mobile app, {"head": MobileHeader, "body": T}. MspMessageConverter reads it and
 * sets the command, encryption and service code from the HTTP headers.
 */
public class MobileRequest<T> {
    private MobileHeader header;
    private T body;

    private String command;
    private String allowEncryption;
    private String encryptionName;
    private String serviceCode;

    @JsonProperty("head")
    public MobileHeader getHeader() {
        return header;
    }

    @JsonProperty("head")
    public void setHeader(MobileHeader header) {
        this.header = header;
    }

    @JsonProperty("body")
    public T getBody() {
        return body;
    }

    @JsonProperty("body")
    public void setBody(T body) {
        this.body = body;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAllowEncryption(String allowEncryption) {
        this.allowEncryption = allowEncryption;
    }

    public void setEncryptionName(String encryptionName) {
        this.encryptionName = encryptionName;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
