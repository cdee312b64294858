// Stand-in of the host platform's security context: who a call runs as.
package com.hp.ixretia.security.auth;

import com.hp.ixretia.security.SecurityManagerImpl;

import java.util.concurrent.Callable;

public class SecurityContext {
    private final String principal;

    public SecurityContext(String principal) {
        this.principal = principal;
    }

    public String getPrincipal() {
        return principal;
    }

    public static SecurityContext current() {
        return SecurityManagerImpl.instance().current();
    }

    public static <T> T doAs(SecurityContext context, Callable<T> callable) throws Exception {
        SecurityManagerImpl.instance().pushSecurityContext(context);
        try {
            return callable.call();
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }
    }

    @Override
    public String toString() {
        return principal;
    }
}
