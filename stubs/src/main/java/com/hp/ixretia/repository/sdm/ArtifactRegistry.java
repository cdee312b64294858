// Stand-in of the host repository's SDM type registry.
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.sdm.desc.ArtifactDescriptor;
import com.ixretia.platform.standin.HostStore;

public class ArtifactRegistry {
    private final HostStore store;

    public ArtifactRegistry(HostStore store) {
        this.store = store;
    }

    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return store.type(sdmName);
    }
}
