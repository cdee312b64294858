// Stand-in of the host platform's SDM artifact bound from a descriptor.
package org.ixretia.platform.sdm.xsd.artifact;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Artifact {
    private final Element descriptor;

    public Artifact(Element descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        NodeList names = descriptor.getElementsByTagNameNS("http://ixretia.com/2005/05/soa/model/property", "name");
        return names.getLength() > 0 ? names.item(0).getTextContent() : null;
    }
}
