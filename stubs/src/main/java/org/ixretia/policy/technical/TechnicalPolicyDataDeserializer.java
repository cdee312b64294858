// Stand-in of the policy library's technical policy reader: a wsp:Policy whose assertion instances
// are its non-wsp elements (through wsp:ExactlyOne / wsp:All), wsp:Optional="true" marking an
// optional one, and wsp:PolicyReference URI=".." naming a sub-policy by repository path.
package org.ixretia.policy.technical;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

import org.ixretia.policy.assertion.ParameterDefinition;
import org.ixretia.xml.DOMHelper;
import org.ixretia.xml.XMLException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TechnicalPolicyDataDeserializer {
    public static final String WSP_NS = "http://schemas.xmlsoap.org/ws/2004/09/policy";

    public ParseResult deserialize(Element root, String id) throws XMLException {
        if (!WSP_NS.equals(root.getNamespaceURI()) || !"Policy".equals(root.getLocalName())) {
            throw new XMLException("Not a technical policy: " + root.getNodeName());
        }
        ParseResult result = new ParseResult();
        collect(root, result);
        return result;
    }

    private void collect(Element parent, ParseResult result) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (!WSP_NS.equals(e.getNamespaceURI())) {
                result.assertionInstances.add(new AssertionInstanceParseInfo(e));
            } else if ("PolicyReference".equals(e.getLocalName())) {
                result.subpolicies.add(new SubpolicyParseInfo(e.getAttribute("URI")));
            } else {
                collect(e, result);
            }
        }
    }

    /** The value of a parameter in an assertion instance, or null where the instance has none. */
    public ParameterValueInfo getAssertionParameterValue(ParameterDefinition definition, Element instance)
            throws XMLException {
        Node node = (Node) DOMHelper.evaluate(instance, definition.getLocation(), XPathConstants.NODE, null,
                definition.getElement());
        if (node == null) {
            return null;
        }
        return new ParameterValueInfo(node instanceof Attr ? ((Attr) node).getValue() : node.getTextContent().trim(), node);
    }

    public static class ParseResult {
        private final List<AssertionInstanceParseInfo> assertionInstances = new ArrayList<AssertionInstanceParseInfo>();
        private final List<SubpolicyParseInfo> subpolicies = new ArrayList<SubpolicyParseInfo>();

        public List<AssertionInstanceParseInfo> getAssertionInstances() {
            return assertionInstances;
        }

        public List<SubpolicyParseInfo> getSubpolicies() {
            return subpolicies;
        }
    }

    public static class AssertionInstanceParseInfo {
        private final Element element;

        AssertionInstanceParseInfo(Element element) {
            this.element = element;
        }

        public QName getQName() {
            return new QName(element.getNamespaceURI() != null ? element.getNamespaceURI() : "", element.getLocalName());
        }

        public Element getElement() {
            return element;
        }

        public boolean isOptional() {
            return "true".equals(element.getAttributeNS(WSP_NS, "Optional"));
        }
    }

    public static class SubpolicyParseInfo {
        private final String path;

        SubpolicyParseInfo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    public static class ParameterValueInfo {
        private final String value;
        private final Node valueNode;

        ParameterValueInfo(String value, Node valueNode) {
            this.value = value;
            this.valueNode = valueNode;
        }

        public String getValue() {
            return value;
        }

        public Node getValueNode() {
            return valueNode;
        }
    }
}
