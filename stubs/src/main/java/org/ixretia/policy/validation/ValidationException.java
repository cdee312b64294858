// Stand-in of the policy library's validation failure.
package org.ixretia.policy.validation;

public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
