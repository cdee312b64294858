// Stand-in of the host repository's artifact content.
package com.hp.ixretia.repository.structures;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ArtifactData {
    private final byte[] bytes;
    private final String contentType;

    public ArtifactData(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
