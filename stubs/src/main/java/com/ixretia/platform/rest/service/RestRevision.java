// Stand-in of the host platform's REST revision; 0 means the last one.
package com.ixretia.platform.rest.service;

public class RestRevision {
    private final int revision;

    public RestRevision(int revision) {
        this.revision = revision;
    }

    public int getRevision() {
        return revision;
    }
}
