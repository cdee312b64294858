// Stand-in of the host repository's part selector; the in-memory host always loads every part.
package com.hp.ixretia.repository.structures;

public class ArtifactPartSelector {
    public static final ArtifactPartSelector NO_PROPERTIES = new ArtifactPartSelector();

    public ArtifactPartSelector(String... properties) {
    }
}
