/*
 * STAND-IN: the licence validator of the server core cannot be had here. This replacement always
 * refuses: every call throws, no key is ever given and no licence ever passes.
 */
package kr.brarolia.core.license;

public class LicenseValidator {

    public static final String REFUSED = "The licence is refused.";

    /**
     * Would give the app's secret key bytes; always refuses.
     */
    public byte[] getSecretKey(String appId) {
        throw new IllegalStateException(REFUSED);
    }

    /**
     * Would check the app's serial against its licence; always refuses.
     */
    public void validate(String appId, byte[] serial) {
        throw new IllegalStateException(REFUSED);
    }
}
