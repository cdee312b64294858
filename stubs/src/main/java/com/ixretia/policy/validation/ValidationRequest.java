// Stand-in of the policy library's validation request.
package com.ixretia.policy.validation;

public class ValidationRequest {
    private final ValidationType type;
    private String policyReportUuid;

    public ValidationRequest(ValidationType type) {
        this.type = type;
    }

    public String getPolicyReportUuid() {
        return policyReportUuid;
    }

    public void setPolicyReportUuid(String policyReportUuid) {
        this.policyReportUuid = policyReportUuid;
    }
}
