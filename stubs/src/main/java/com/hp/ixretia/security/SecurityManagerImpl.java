// Stand-in of the host platform's security manager: a per-thread stack of security contexts.
package com.hp.ixretia.security;

import com.hp.ixretia.security.auth.SecurityContext;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SecurityManagerImpl {
    private static final SecurityManagerImpl INSTANCE = new SecurityManagerImpl();
    private static final SecurityContext ANONYMOUS = new SecurityContext("anonymous");
    private final ThreadLocal<Deque<SecurityContext>> stack = ThreadLocal.withInitial(ArrayDeque::new);

    public static SecurityManagerImpl instance() {
        return INSTANCE;
    }

    public void pushSecurityContext(SecurityContext context) {
        stack.get().push(context);
    }

    public void popSecurityContext() {
        stack.get().pop();
    }

    public SecurityContext current() {
        SecurityContext top = stack.get().peek();
        return top != null ? top : ANONYMOUS;
    }
}
