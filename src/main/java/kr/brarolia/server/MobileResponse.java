package kr.brarolia.server;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A reply to a mobile app, {"head": MobileHeader, "body": ...}, written by MspMessageConverter.
 */
public class MobileResponse {
    private MobileHeader header;
    private Object body;

    @JsonProperty("head")
    public MobileHeader getHeader() {
        return header;
    }

    @JsonProperty("head")
    public void setHeader(MobileHeader header) {
        this.header = header;
    }

    @JsonProperty("body")
    public Object getBody() {
        return body;
    }

    @JsonProperty("body")
    public void setBody(Object body) {
        this.body = body;
    }
}
