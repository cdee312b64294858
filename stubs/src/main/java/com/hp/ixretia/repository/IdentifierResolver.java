// Stand-in of the host repository's path and uuid resolver.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.standin.HostStore;

public class IdentifierResolver {
    private final HostStore store;

    public IdentifierResolver(HostStore store) {
        this.store = store;
    }

    public Uuid getArtifactUuid(String path) {
        HostStore.Record record = store.byPath(path);
        return record != null ? record.uuid : null;
    }

    public String getArtifactPath(Uuid uuid) {
        HostStore.Record record = store.byUuid(uuid);
        return record != null ? "/" + record.getPath() : null;
    }
}
