// Stand-in of the host platform's repository entry point.
package com.ixretia.platform;

import com.hp.ixretia.security.auth.SecurityContext;

public final class Repository {
    private Repository() {
    }

    public static Session createSession(SecurityContext securityContext) {
        return new Session(securityContext);
    }
}
