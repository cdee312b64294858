// Stand-in of the host platform's document content.
package com.ixretia.platform;

import java.io.ByteArrayInputStream;

import org.ixretia.platform.ClientExceptionCodes;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DocumentData {
    private final byte[] bytes;
    private final boolean binary;

    public DocumentData(byte[] bytes, boolean binary) {
        this.bytes = bytes;
        this.binary = binary;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isBinary() {
        return binary;
    }

    public Document getXml() throws RepositoryException {
        try {
            return DOMHelper.parse(new InputSource(new ByteArrayInputStream(bytes)), null).getOwnerDocument();
        } catch (XMLException e) {
            throw new RepositoryException(ClientExceptionCodes.REST_API_ERROR, e);
        }
    }
}
