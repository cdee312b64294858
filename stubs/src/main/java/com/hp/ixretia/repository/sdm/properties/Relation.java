// Stand-in of the host repository's relation: the artifact that points at another one.
package com.hp.ixretia.repository.sdm.properties;

public class Relation {
    private final Uuid sourceId;

    public Relation(Uuid sourceId) {
        this.sourceId = sourceId;
    }

    public Uuid getSourceId() {
        return sourceId;
    }
}
