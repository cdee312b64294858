// Stand-in of the host platform's REST XML helper.
package org.ixretia.platform.rest;

import com.ixretia.platform.standin.HostStore;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixretia.platform.rest.schema.model.xsd.Resource;
import org.ixretia.xml.DOMHelper;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class RestHelper {
    private RestHelper() {
    }

    public static Document newDocument() {
        return HostStore.newDocument();
    }

    public static Document newDocument(InputStream stream) throws Exception {
        return DOMHelper.parse(new InputSource(stream), null).getOwnerDocument();
    }

    public static void resource2Stream(Resource resource, OutputStream stream) throws Exception {
        TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(resource.getDocument()), new StreamResult(stream));
    }
}
