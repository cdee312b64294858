// Stand-in of the host repository's artifact tool interfaces.
package com.hp.ixretia.repository.sdm;

public final class ArtifactTool {
    private ArtifactTool() {
    }

    public interface RestProperties {
        String get_path();
    }
}
