// Stand-in of the host platform's REST resource: a rest:resource document.
package org.ixretia.platform.rest.schema.model.xsd;

import org.w3c.dom.Document;

public class Resource {
    private final Document document;

    public Resource(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
