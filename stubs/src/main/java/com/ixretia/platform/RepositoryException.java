// Stand-in of the host platform's checked exception; codes come from ClientExceptionCodes.
package com.ixretia.platform;

public class RepositoryException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String code;

    public RepositoryException(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public RepositoryException(String code, String message) {
        super(message);
        this.code = code;
    }

    public RepositoryException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
