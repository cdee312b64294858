// Stand-in of the host platform's error codes.
package org.ixretia.platform;

public final class ClientExceptionCodes {
    public static final String REST_API_ERROR = "REST_API_ERROR";
    public static final String FORM_VALIDATION_ERROR = "FORM_VALIDATION_ERROR";
    public static final String RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND";
    public static final String UNKNOWN_ARTIFACT_TYPE = "UNKNOWN_ARTIFACT_TYPE";

    private ClientExceptionCodes() {
    }
}
