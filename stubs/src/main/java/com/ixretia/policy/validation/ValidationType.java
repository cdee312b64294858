// Stand-in of the policy library's validation kinds.
package com.ixretia.policy.validation;

public enum ValidationType {
    VALIDATE_POLICY_REPORT
}
