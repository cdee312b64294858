// Stand-in of the policy library's store failure, with its error code.
package org.ixretia.policy;

import javax.xml.namespace.QName;

public class StoreException extends Exception {
    private static final long serialVersionUID = 1L;
    private final QName code;

    public StoreException(QName code, String message) {
        super(message);
        this.code = code;
    }

    public QName getCode() {
        return code;
    }
}
