// Stand-in of the host platform's security manager.
package com.ixretia.platform.security;

import com.ixretia.platform.Repository;
import com.ixretia.platform.Session;
import com.ixretia.platform.standin.HostStore;

public final class SecurityManager {
    private SecurityManager() {
    }

    public static Session getAdminSession() {
        return Repository.createSession(HostStore.get().getAdminContext());
    }
}
