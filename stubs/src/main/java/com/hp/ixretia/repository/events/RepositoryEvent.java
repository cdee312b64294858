// Stand-in of the host repository's event.
package com.hp.ixretia.repository.events;

import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.structures.ArtifactData;

public class RepositoryEvent {
    private final EventType type;
    private ArtifactBase artifact;
    private ArtifactData data;
    private final UpdateCommand updateCommand;

    public RepositoryEvent(EventType type, ArtifactBase artifact, ArtifactData data, UpdateCommand updateCommand) {
        this.type = type;
        this.artifact = artifact;
        this.data = data;
        this.updateCommand = updateCommand;
    }

    public EventType getType() {
        return type;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public ArtifactData getData() {
        return data;
    }

    public void setData(ArtifactData data) {
        this.data = data;
    }

    public UpdateCommand getUpdateCommand() {
        return updateCommand;
    }
}
