// Stand-in of the policy library's XPointer builder: the position path of an element or attribute.
package org.ixretia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPointer {
    private final String xpointer;

    public XPointer(Element element) {
        xpointer = "xpointer(" + path(element) + ")";
    }

    public XPointer(Attr attribute) {
        xpointer = "xpointer(" + path(attribute.getOwnerElement()) + "/@" + attribute.getName() + ")";
    }

    private static String path(Element element) {
        int position = 1;
        for (Node n = element.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
            if (n instanceof Element) {
                position++;
            }
        }
        Node parent = element.getParentNode();
        String prefix = parent instanceof Element ? path((Element) parent) : "";
        return prefix + "/*[" + position + "]";
    }

    public String getXPointer() {
        return xpointer;
    }
}
