// Stand-in of the policy library's parameter definition: a name, the taxonomy of its values and
// where the value sits in an assertion instance (an XPath relative to the instance element).
package org.ixretia.policy.assertion;

import org.w3c.dom.Element;

public class ParameterDefinition {
    private final String name;
    private final String taxonomy;
    private final String location;
    private final Element element;

    public ParameterDefinition(String name, String taxonomy, String location, Element element) {
        this.name = name;
        this.taxonomy = taxonomy;
        this.location = location;
        this.element = element;
    }

    public String getName() {
        return name;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public String getLocation() {
        return location;
    }

    public Element getElement() {
        return element;
    }
}
