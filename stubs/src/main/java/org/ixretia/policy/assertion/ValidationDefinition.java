// Stand-in of the policy library's validation: source type, XPath test, hint; prefixes of the
// test are those in scope of its pm:Validation element.
package org.ixretia.policy.assertion;

import org.w3c.dom.Element;

public class ValidationDefinition {
    private final SourceType sourceType;
    private final String test;
    private final String hint;
    private final Element element;

    public ValidationDefinition(SourceType sourceType, String test, String hint, Element element) {
        this.sourceType = sourceType;
        this.test = test;
        this.hint = hint;
        this.element = element;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getTest() {
        return test;
    }

    public String getHint() {
        return hint;
    }

    public Element getElement() {
        return element;
    }
}
