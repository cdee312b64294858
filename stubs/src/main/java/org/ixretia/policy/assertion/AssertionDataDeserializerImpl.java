// Stand-in of the policy library's assertion reader: root pm:Assertion (Name), pm:Template whose
// first child element is the template, pm:Validation (SourceType, Hint, XPath test as content)
// and pm:Parameter (Name, Taxonomy, Location).
package org.ixretia.policy.assertion;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.xml.XMLException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AssertionDataDeserializerImpl implements AssertionDataDeserializer {

    public ParseResult deserialize(Element root, String id) throws XMLException {
        if (!Assertion.POLICY_NS.equals(root.getNamespaceURI()) || !"Assertion".equals(root.getLocalName())) {
            throw new XMLException("Not an assertion: " + root.getNodeName());
        }
        Element template = null;
        List<ValidationDefinition> validations = new ArrayList<ValidationDefinition>();
        for (Element child : children(root)) {
            if (Assertion.POLICY_NS.equals(child.getNamespaceURI()) && "Template".equals(child.getLocalName())) {
                List<Element> instances = children(child);
                template = instances.isEmpty() ? null : instances.get(0);
            } else if (Assertion.POLICY_NS.equals(child.getNamespaceURI()) && "Validation".equals(child.getLocalName())) {
                validations.add(new ValidationDefinition(SourceType.parse(child.getAttribute("SourceType")),
                        child.getTextContent().trim(), child.getAttribute("Hint"), child));
            }
        }
        if (template == null) {
            throw new XMLException("Assertion " + id + " has no template");
        }
        List<ParameterDefinition> parameters = new ArrayList<ParameterDefinition>();
        for (Element parameter : Assertion.parseParameterDefinitions(root)) {
            parameters.add(deserializeParameterDefinition(parameter, id));
        }
        String name = root.getAttribute("Name");
        return new ParseResult(name.isEmpty() ? template.getLocalName() : name, template, validations, parameters);
    }

    public ParameterDefinition deserializeParameterDefinition(Element parameter, String id) throws XMLException {
        String location = parameter.getAttribute("Location");
        if (location.isEmpty()) {
            throw new XMLException("Parameter " + parameter.getAttribute("Name") + " has no Location");
        }
        String taxonomy = parameter.getAttribute("Taxonomy");
        return new ParameterDefinition(parameter.getAttribute("Name"), taxonomy.isEmpty() ? null : taxonomy, location, parameter);
    }

    static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        return children;
    }
}
