package com.ixretia.policy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM lookups used when assertion data is parsed. A null element passes through as null.
 */
public final class PolicyManagerExtHelper {

    private PolicyManagerExtHelper() {
    }

    /**
     * The first element with the QName: among the direct children when childrenOnly, else among
     * all descendants. Null when there is none.
     */
    public static Element getElement(Element parent, QName name, boolean childrenOnly) {
        if (parent == null) {
            return null;
        }
        if (!childrenOnly) {
            NodeList nodes = parent.getElementsByTagNameNS(name.getNamespaceURI(), name.getLocalPart());
            return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
        }
        List<Element> elements = getElements(parent, name);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public static Element getFirstChildElement(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * The direct child elements with the QName, in document order.
     */
    public static List<Element> getElements(Element parent, QName name) {
        List<Element> elements = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.getLocalPart().equals(n.getLocalName())
                    && name.getNamespaceURI().equals(n.getNamespaceURI() == null ? "" : n.getNamespaceURI())) {
                elements.add((Element) n);
            }
        }
        return elements;
    }
}
