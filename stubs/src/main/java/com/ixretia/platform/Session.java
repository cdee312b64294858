// Stand-in of the host platform's session over the in-memory store.
package com.ixretia.platform;

import com.hp.ixretia.security.auth.SecurityContext;

public class Session {
    private final SecurityContext securityContext;

    public Session(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public Collection getRootCollection() {
        return new Collection("");
    }

    public Collection getCollection(String path) {
        return new Collection(Path.removeLeadingSeparator(path));
    }

    public void close() {
    }
}
