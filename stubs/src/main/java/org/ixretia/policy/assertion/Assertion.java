// Stand-in of the policy library's assertion definition.
package org.ixretia.policy.assertion;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Assertion {
    public static final String POLICY_NS = "http://ixretia.com/2005/10/soa/policy";
    private final AssertionDataDeserializer.ParseResult parseResult;

    public Assertion(AssertionDataDeserializer.ParseResult parseResult) {
        this.parseResult = parseResult;
    }

    /** The pm:Parameter elements of an assertion document. */
    public static List<Element> parseParameterDefinitions(Element root) {
        List<Element> parameters = new ArrayList<Element>();
        NodeList nodes = root.getElementsByTagNameNS(POLICY_NS, "Parameter");
        for (int i = 0; i < nodes.getLength(); i++) {
            parameters.add((Element) nodes.item(i));
        }
        return parameters;
    }

    public QName getQName() {
        return parseResult.getTemplateQName();
    }

    public String getName() {
        return parseResult.getName();
    }

    public List<ValidationDefinition> getValidationDefinitions() {
        return parseResult.getValidationDefinitions();
    }
}
