/*
 * Answers the rsc.auto_update command by returning the request's header with result code 200 and a
 * fixed Korean success message, plus a body map. The body holds a constant hello/world entry and,
 * under mpsn, the secret key that LicenseValidator gives for the header's app id, as a hex string.
 * UpdateRequest is the typed payload that MspMessageConverter binds for this handler through the
 * generic MobileRequest parameter.
 */
package kr.brarolia.server.component;

import java.sql.SQLException;
import java.util.HashMap;

import kr.brarolia.core.license.LicenseValidator;
import kr.brarolia.server.MobileRequest;
import kr.brarolia.server.MobileResponse;
import kr.brarolia.server.mvc.annotation.CommandMapping;
import kr.brarolia.util.ByteUtils;

import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.beans.factory.annotation.Autowired;

public class ResourceController {

    @Autowired
    private LicenseValidator license;

    @CommandMapping(value="rsc.auto_update")
    public MobileResponse update(MobileRequest<UpdateRequest> request) throws SQLException {
        MobileResponse response = new MobileResponse();
        response.setHeader(request.getHeader());
        response.getHeader().setResultCode(200);
        response.getHeader().setResultMessage("정상 처리 되었습니다.");

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("hello", "world");
        // ByteUtils renders the key bytes as hex text so they fit in the JSON body.
        body.put("mpsn", ByteUtils.toHexString(license.getSecretKey(request.getHeader().getAppId())));
        response.setBody(body);
        return response;
    }

    /**
     * {"deploy":"fdsafD","version":"fadsfsd","rsp":"asdfda"}
     */
    public static class UpdateRequest {
        private String deploy;
        private String version;
        /**
         * Bound to the JSON key rsp through the annotations on its accessors, while deploy and
         * version use their own property names.
         */
        private String serial;

        public void setDeploy(String deploy) {
            this.deploy = deploy;
        }

        public String getDeploy() {
            return deploy;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        @JsonProperty("rsp")
        public void setSerial(String serial) {
            this.serial = serial;
        }

        @JsonProperty("rsp")
        public String getSerial() {
            return serial;
        }

        @Override
        public String toString() {
            return "UpdateRequest [deploy=" + deploy + ", version=" + version
                    + ", serial=" + serial + "]";
        }
    }
}
