// Stand-in of the host platform's runtime exception with a localized message.
package org.hp.ixretia.localization;

public class LocalizedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LocalizedRuntimeException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
