// Stand-in of the host platform's REST service: a stored resource as a rest:resource document
// with the parts that the access mode asks for.
package com.ixretia.platform.rest.service;

import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.standin.HostStore;

import java.io.ByteArrayInputStream;

import org.ixretia.platform.ClientExceptionCodes;
import org.ixretia.platform.rest.AccessMode;
import org.ixretia.platform.rest.RestHelper;
import org.ixretia.platform.rest.schema.model.xsd.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerRest {
    public static final String REST_NS = "http://ixretia.com/2005/05/soa/resource";

    public static ServerRest getInstance() {
        return new ServerRest();
    }

    public Resource getResource(Session session, String path, AccessMode accessMode, RestRevision revision, String baseUrl)
            throws RepositoryException {
        HostStore.Record record = HostStore.get().byPath(path);
        if (record == null) {
            throw new RepositoryException(ClientExceptionCodes.RESOURCE_NOT_FOUND, path);
        }
        Document doc = HostStore.newDocument();
        Element root = doc.createElementNS(REST_NS, "rest:resource");
        root.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:base", baseUrl);
        doc.appendChild(root);
        if (accessMode.has(AccessMode.METADATA)) {
            Element metadata = append(root, "metadata", null);
            append(metadata, "uuid", record.uuid.toString());
            append(metadata, "name", record.name);
            append(metadata, "path", record.getPath());
            append(metadata, "artifactType", record.sdmName);
            append(metadata, "revision", String.valueOf(record.revision));
        }
        if (accessMode.has(AccessMode.DESCRIPTOR)) {
            append(root, "descriptor", null).appendChild(doc.importNode(HostStore.descriptor(record), true));
        }
        if (accessMode.has(AccessMode.DATA)) {
            byte[] bytes = record.data(revision.getRevision() > 0 ? Long.valueOf(revision.getRevision()) : null);
            Element data = append(root, "data", null);
            if (bytes != null) {
                try {
                    data.appendChild(doc.importNode(RestHelper.newDocument(new ByteArrayInputStream(bytes)).getDocumentElement(), true));
                } catch (Exception notXml) {
                    data.setTextContent(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        if (accessMode.has(AccessMode.ACL)) {
            append(append(root, "acl", null), "owner", HostStore.get().getAdminContext().getPrincipal());
        }
        return new Resource(doc);
    }

    private static Element append(Element parent, String localName, String text) {
        Element element = parent.getOwnerDocument().createElementNS(REST_NS, "rest:" + localName);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }
}
