// Stand-in of the policy library's XML failure.
package org.ixretia.xml;

public class XMLException extends Exception {
    private static final long serialVersionUID = 1L;

    public XMLException(String message) {
        super(message);
    }

    public XMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
