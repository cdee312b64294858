// Stand-in of the host platform's database layer exception.
package com.ixretia.utils.rdbms;

public class RdbmsCoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public RdbmsCoreException(String message) {
        super(message);
    }
}
