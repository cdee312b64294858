/*
 * Static DOM helpers: they create namespaced elements and attributes from QNames, find or remove a
 * direct child by its QName, append text and name-value children, and adjust repository paths.
 * findChildNode and removeChildNode compare nodes through getNodeQName.
 */
package com.ixretia.policy.sdm;

import java.net.URI;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Helper {

    /**
     * Builds the qualified name as prefix:localPart, so the QName passed in needs a prefix.
     */
    public static Element createElementFromQName(Document doc, QName element) {
        return doc.createElementNS(element.getNamespaceURI(),
                                   element.getPrefix() + ":" + element.getLocalPart());
    }

    public static void addAttributeFromQName(Element element, QName attr, String value) {
        element.setAttributeNS(attr.getNamespaceURI(),
                               attr.getPrefix() + ":" + attr.getLocalPart(),
                               value);
    }

    /**
     * Searches direct children only, not deeper descendants, and returns the first match. QName
     * equality compares the namespace and the local part but not the prefix.
     */
    public static Node findChildNode(Node rootNode, QName childNode) {
        NodeList nodes = rootNode.getChildNodes();
        if (nodes == null) {
            return null;
        }
        
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            
            if (getNodeQName(n).equals(childNode)) {
                return n;
            }
        }
        
        return null;
    }
    
    public static void removeChildNode(Node rootNode, QName childNode) {
        Node n = findChildNode(rootNode, childNode);
        if (n != null) {
            rootNode.removeChild(n);
        }
    }
    
    /**
     * Nodes created without namespace support, and also text or comment nodes, have a null local
     * name. Such a node is keyed by its node name with no namespace, so "#text" never matches an
     * element QName.
     */
    public static QName getNodeQName(Node node) {
        String localPart = node.getLocalName();
        if (localPart == null) {
            return new QName(node.getNodeName());
        }
        
        return new QName(node.getNamespaceURI(), localPart);
    }
    
    public static void appendPlainTextTypeNode(Document doc, Node parentNode, QName childNode, String nodeValue) {
        Element element = createElementFromQName(doc, childNode);
        element.appendChild(doc.createTextNode(nodeValue));
        parentNode.appendChild(element);
    }

    public static void appendNameValuePairPropertyType(Document doc, Node parentNode, QName childNode, String name, String value) {
        Element element = createElementFromQName(doc, childNode);
        element.setAttribute(Constants.Attribute.NAME_VALUE_PAIR_NAME, name);
        element.setAttribute(Constants.Attribute.NAME_VALUE_PAIR_VALUE, value);
        parentNode.appendChild(element);
    }

    /**
     * Resolves path as a URI reference against documentPath, then drops one leading slash. For
     * example, "../assertions/a.xml" against "/policies/tp.xml" resolves to "/assertions/a.xml",
     * which is returned as "assertions/a.xml".
     */
    public static String normalizeRepositoryPath(String path, String documentPath) {
        String uri = URI.create(documentPath)
                .resolve(path)
                .toString();
        return uri.startsWith("/") ? uri.substring(1) : uri;
    }

    /**
     * Strips a single leading "../": "../policies/p.xml" becomes "policies/p.xml", and "../../x"
     * becomes "../x". Any other path is returned unchanged.
     */
    public static String toRelativePath(String path) {
        if (path.startsWith("../")) {
            path = path.replaceFirst("../", "");
        }
        return path;
    }

    /**
     * Keeps the input's iteration order and returns a new list.
     */
    public static List<String> toRelativePaths(Collection<String> paths) {
        List<String> relative = new LinkedList<String>();
        
        for (String path : paths) {
            relative.add(toRelativePath(path));
        }
        
        return relative;
    }
}
