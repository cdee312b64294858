// Stand-in of the host platform's SDM helper: the descriptor held by a document's metadata.
package com.ixretia.platform.sdm;

import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.Meta;
import com.ixretia.platform.RepositoryException;

import org.ixretia.platform.sdm.xsd.artifact.Artifact;
import org.w3c.dom.Element;

public final class SdmHelper {
    private SdmHelper() {
    }

    public static Element getDescriptorAsElement(Meta meta) {
        Element descriptor = meta.getDescriptor();
        return descriptor != null ? (Element) descriptor.cloneNode(true) : null;
    }

    public static void setDescriptor(Meta meta, Element descriptor) {
        meta.setDescriptor(descriptor);
    }

    public static String getArtifactType(Meta meta) {
        return meta.getArtifactType();
    }

    public static String getDomainId(Meta meta, SecurityContext securityContext) throws RepositoryException {
        return "defaultDomain";
    }

    public static Artifact getArtifact(Meta meta) throws RepositoryException {
        return new Artifact(meta.getDescriptor());
    }

    public static String getName(Artifact artifact) {
        return artifact.getName();
    }
}
