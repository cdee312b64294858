/*
 * Static helpers for the REST handlers: writing a DOM document as the XML HTTP response, creating
 * namespaced elements and attributes from QNames, and fetching a repository resource with selected
 * parts and converting it to a DOM. Fetching and converting are used together, as in
 * AbstractRestHandler.processResourceEntry, which then queries the DOM for each requested part.
 */
package com.ixretia.policy.rest;

import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.rest.service.RestRevision;
import com.ixretia.platform.rest.service.ServerRest;
import com.ixretia.policy.PmExtensionScL10n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.ixretia.platform.ClientExceptionCodes;
import org.ixretia.platform.rest.AccessMode;
import org.ixretia.platform.rest.RestHelper;
import org.ixretia.platform.rest.schema.model.xsd.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Helper {

    private static final Log cat = LogFactory.getLog(Helper.class);

    public static void writeOutput(Document responseDocument, HttpServletResponse outputMessage)
            throws RepositoryException {
        // Content type and 200 status are set before the body is written, since servlet headers
        // must be in place before output is committed.
        outputMessage.setContentType("text/xml; charset=utf-8"); //$NON-NLS-1$ 
        outputMessage.setStatus(HttpServletResponse.SC_OK);
        try {
            // Writes without indentation and with an XML declaration.
            serialize(
                    responseDocument,
                    outputMessage.getOutputStream(),
                    false,
                    true);
        } catch (IOException e) {
            throw new RepositoryException(ClientExceptionCodes.REST_API_ERROR, e);
        }
    }

    private static void serialize(Document doc, OutputStream stream, boolean indent, boolean writeXMLDecl)
            throws IOException {
        final int MAX_XML_LINE_LENGTH = 1000; // prevents line breaks in the
                                              // XML content
        OutputFormat out = new OutputFormat();
        out.setIndenting(indent);
        out.setLineWidth(MAX_XML_LINE_LENGTH);
        out.setOmitXMLDeclaration(!writeXMLDecl);
        XMLSerializer serializer = new XMLSerializer(out);
        serializer.setOutputByteStream(stream);
        serializer.serialize(doc);
    }

    public static Element createElementFromQName(Document doc, QName element) {
        // The qualified name is prefix:localPart, so the QName needs a non-empty prefix; an empty
        // one gives a name that begins with a colon.
        return doc.createElementNS(element.getNamespaceURI(), element.getPrefix() + ":" + element.getLocalPart()); //$NON-NLS-1$ 
    }

    public static void addAttributeFromQName(Element element, QName attr, String value) {
        element.setAttributeNS(attr.getNamespaceURI(), attr.getPrefix() + ":" + attr.getLocalPart(), value); //$NON-NLS-1$ 
    }

    public static Resource getResourceWithMetaDescData(Session session, String baseUrl, String resourcePath,
            boolean addMetadata, boolean addDescriptor, boolean addData, boolean addAcl) throws RepositoryException {

        // Delegates to the full overload with revision 0.
        return getResourceWithMetaDescData(session, baseUrl, resourcePath, addMetadata, addDescriptor, addData, addAcl,
                0);
    }

    public static Resource getResourceWithMetaDescData(Session session, String baseUrl, String resourcePath,
            boolean addMetadata, boolean addDescriptor, boolean addData, boolean addAcl, int revision)
            throws RepositoryException {

        // bit flags: 1 metadata, 2 descriptor, 4 data, 8 acl
        int accessMode = 0;
        if (addMetadata) {
            accessMode |= 1;
        }
        if (addDescriptor) {
            accessMode |= 2;
        }
        if (addData) {
            accessMode |= 4;
        }
        if (addAcl) {
            accessMode |= 8;
        }

        // For metadata and data only, the mask is 1 | 4 = 5, which AccessMode.getAccessMode
        // converts to an access mode.
        return ServerRest.getInstance().getResource(session, resourcePath, AccessMode.getAccessMode(accessMode),
                new RestRevision(revision), baseUrl);
    }

    public static Document resourceToDOM(Resource resource) throws RepositoryException {
        try {
            // Round-trips the resource through an in-memory byte buffer: it is serialized to
            // bytes, and those bytes are parsed back into a new document.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            RestHelper.resource2Stream(resource, baos);
            return RestHelper.newDocument(new ByteArrayInputStream(baos.toByteArray()));
        } catch (Exception e) {
            String err = new PmExtensionScL10n("helper.failed-get-resource-as-dom").getString(); //$NON-NLS-1$ 
            cat.error(err);
            throw new RepositoryException(ClientExceptionCodes.REST_API_ERROR, err, e);
        }
    }
}
