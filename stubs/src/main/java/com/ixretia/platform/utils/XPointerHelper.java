// Stand-in of the host platform's XPointer helper: xmlns(p=ns)... then xpointer(XPath).
package com.ixretia.platform.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixretia.xml.DOMHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XPointerHelper {
    private static final Pattern PART = Pattern.compile("(xmlns|xpointer)\\((.*?)\\)(?=xmlns\\(|xpointer\\(|$)");

    private XPointerHelper() {
    }

    public static Node getNode(Document document, String xpointer) {
        Map<String, String> namespaces = new HashMap<String, String>();
        String path = null;
        Matcher m = PART.matcher(xpointer);
        while (m.find()) {
            if ("xmlns".equals(m.group(1))) {
                String[] mapping = m.group(2).split("=", 2);
                namespaces.put(mapping[0], mapping[1]);
            } else {
                path = m.group(2);
            }
        }
        return DOMHelper.selectNode(document, path, namespaces, null);
    }
}
