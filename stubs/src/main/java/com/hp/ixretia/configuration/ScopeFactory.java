// Stand-in of the host platform's configuration scope factory.
package com.hp.ixretia.configuration;

import com.hp.ixretia.configuration.scope.Scope;

public class ScopeFactory {
    public Scope getDomainScope(String domainId) {
        return new Scope("domain:" + domainId);
    }
}
