// Stand-in of the host repository's relationship property value: the uuid of the target.
package com.hp.ixretia.repository.sdm.propertytypes;

import com.hp.ixretia.repository.sdm.properties.Uuid;

public class DocumentRelationship {
    private final Uuid targetId;

    public DocumentRelationship(Uuid targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentRelationship && ((DocumentRelationship) o).targetId.equals(targetId);
    }

    @Override
    public int hashCode() {
        return targetId.hashCode();
    }

    @Override
    public String toString() {
        return targetId.toString();
    }
}
