// Stand-in of the host platform's stored document.
package com.ixretia.platform;

public class DocumentResource {
    private final Meta meta;

    public DocumentResource(Meta meta) {
        this.meta = meta;
    }

    public Meta getMeta() {
        return meta;
    }
}
