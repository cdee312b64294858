// Stand-in of the host platform's SDM reflection over the stand-in host's artifact types.
package com.ixretia.platform.sdm;

import com.hp.ixretia.repository.sdm.desc.ArtifactDescriptor;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.standin.HostStore;

import java.util.List;

import org.ixretia.platform.ClientExceptionCodes;

public class SdmReflection {

    public static SdmReflection getInstance() {
        return new SdmReflection();
    }

    public String[] getArtifactCollections() {
        List<ArtifactDescriptor> types = HostStore.get().types();
        return types.stream().map(ArtifactDescriptor::getCollection).distinct().toArray(String[]::new);
    }

    public com.ixretia.platform.sdm.xsd.ArtifactDescriptor getArtifact(String prefixedName) throws RepositoryException {
        for (ArtifactDescriptor type : HostStore.get().types()) {
            if (type.getPrefixedName().equals(prefixedName)) {
                return type;
            }
        }
        throw new RepositoryException(ClientExceptionCodes.UNKNOWN_ARTIFACT_TYPE, prefixedName);
    }

    public com.ixretia.platform.sdm.xsd.ArtifactDescriptor getArtifactDescriptorForLocalName(String localName)
            throws RepositoryException {
        ArtifactDescriptor type = HostStore.get().type(localName);
        if (type == null) {
            throw new RepositoryException(ClientExceptionCodes.UNKNOWN_ARTIFACT_TYPE, localName);
        }
        return type;
    }
}
