// Stand-in of the host repository's unchecked exception.
package com.hp.ixretia.repository.exceptions;

import org.hp.ixretia.localization.L10n;

public class RepositoryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryException(Throwable cause) {
        super(cause);
    }

    public RepositoryException(L10n message) {
        super(message.getString());
    }

    public RepositoryException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
