// Stand-in of the host platform's document content.
package com.ixretia.platform;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixretia.platform.ClientExceptionCodes;
import org.w3c.dom.Document;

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
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new RepositoryException(ClientExceptionCodes.REST_API_ERROR, e);
        }
    }
}
