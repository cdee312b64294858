// Stand-in of the host platform's document metadata: uuid, path, SDM type and the descriptor.
package com.ixretia.platform;

import org.w3c.dom.Element;

public class Meta {
    private final String uuid;
    private final String path;
    private final String artifactType;
    private Element descriptor;

    public Meta(String uuid, String path, String artifactType, Element descriptor) {
        this.uuid = uuid;
        this.path = path;
        this.artifactType = artifactType;
        this.descriptor = descriptor;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public Element getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(Element descriptor) {
        this.descriptor = descriptor;
    }

    /** The repository's descriptor extension wraps the artifact descriptor. */
    public Element getExtension(String namespace, String localName) {
        Element extension = descriptor.getOwnerDocument().createElementNS(namespace, localName);
        extension.appendChild(descriptor.cloneNode(true));
        return extension;
    }
}
