// Stand-in of the host repository's SDM artifact type, with the type it extends.
package com.hp.ixretia.repository.sdm.desc;

public class ArtifactDescriptor extends com.ixretia.platform.sdm.xsd.ArtifactDescriptor {
    private final String sdmName;
    private final ArtifactDescriptor extended;

    public ArtifactDescriptor(String prefix, String sdmName, String collection, ArtifactDescriptor extended) {
        super(prefix, sdmName, collection);
        this.sdmName = sdmName;
        this.extended = extended;
    }

    public String getSdmName() {
        return sdmName;
    }

    public ArtifactDescriptor getExtendedArtifactDescriptor() {
        return extended;
    }
}
