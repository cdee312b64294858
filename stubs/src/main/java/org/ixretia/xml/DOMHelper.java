// Stand-in of the policy library's DOM helper: parsing, and XPath with prefixes taken from a map
// or from an element's namespaces in scope.
package org.ixretia.xml;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class DOMHelper {
    private DOMHelper() {
    }

    public static Element parse(InputSource source, EntityResolver resolver) throws XMLException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            if (resolver != null) {
                builder.setEntityResolver(resolver);
            }
            return builder.parse(source).getDocumentElement();
        } catch (Exception e) {
            throw new XMLException("Cannot parse XML: " + e.getMessage(), e);
        }
    }

    public static Object evaluate(Node context, String expression, QName returnType, Map<String, String> namespaces,
            Element namespaceScope) throws XMLException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                String uri = namespaces != null ? namespaces.get(prefix) : null;
                if (uri == null && namespaceScope != null) {
                    uri = namespaceScope.lookupNamespaceURI(prefix);
                }
                return uri;
            }

            public String getPrefix(String namespaceURI) {
                return null;
            }

            public Iterator<String> getPrefixes(String namespaceURI) {
                return null;
            }
        });
        try {
            return xpath.evaluate(expression, context, returnType);
        } catch (XPathExpressionException e) {
            throw new XMLException("Invalid XPath " + expression, e);
        }
    }

    public static Node selectNode(Node context, String expression, Map<String, String> namespaces, Element namespaceScope) {
        try {
            return (Node) evaluate(context, expression, XPathConstants.NODE, namespaces, namespaceScope);
        } catch (XMLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
