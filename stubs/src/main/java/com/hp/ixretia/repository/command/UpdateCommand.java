// Stand-in of the host repository's update command: the artifact and, optionally, new content.
package com.hp.ixretia.repository.command;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.structures.ArtifactData;

public class UpdateCommand {
    private ArtifactBase artifact;
    private ArtifactData artifactData;

    public UpdateCommand(ArtifactBase artifact, boolean propertiesOnly) {
        this.artifact = artifact;
    }

    public UpdateCommand(ArtifactBase artifact, ArtifactData artifactData) {
        this.artifact = artifact;
        this.artifactData = artifactData;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public ArtifactData getArtifactData() {
        return artifactData;
    }

    public void setArtifactData(ArtifactData artifactData) {
        this.artifactData = artifactData;
    }
}
