// Stand-in of the host repository's find command.
package com.hp.ixretia.repository.command;

import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;

public class FindCommand {
    private final String artifactType;
    private final PropertyFilter filter;

    public FindCommand(String artifactType, PropertyFilter filter) {
        this.artifactType = artifactType;
        this.filter = filter;
    }

    public FindCommand(String artifactType, PropertyFilter filter, ArtifactPartSelector selector) {
        this(artifactType, filter);
    }

    public String getArtifactType() {
        return artifactType;
    }

    public PropertyFilter getFilter() {
        return filter;
    }
}
