// Stand-in of the host platform's job failure.
package com.ixretia.platform.tool;

public class ToolException extends Exception {
    private static final long serialVersionUID = 1L;

    public ToolException(Throwable cause) {
        super(cause);
    }
}
