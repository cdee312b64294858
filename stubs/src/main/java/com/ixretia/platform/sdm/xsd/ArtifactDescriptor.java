// Stand-in of the host platform's SDM artifact type: its prefixed name and collection.
package com.ixretia.platform.sdm.xsd;

public class ArtifactDescriptor {
    private final String prefix;
    private final String name;
    private final String collection;

    public ArtifactDescriptor(String prefix, String name, String collection) {
        this.prefix = prefix;
        this.name = name;
        this.collection = collection;
    }

    public String getPrefixedName() {
        return prefix + ":" + name;
    }

    public String getCollection() {
        return collection;
    }
}
