// Stand-in of the host platform's collection event handler.
package com.ixretia.platform.handlers;

import com.ixretia.platform.RepositoryException;

public interface EventHandler {
    void onEvent(Event event) throws RepositoryException;
}
