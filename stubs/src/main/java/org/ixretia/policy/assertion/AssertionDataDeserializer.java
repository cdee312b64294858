// Stand-in of the policy library's assertion reader.
package org.ixretia.policy.assertion;

import java.util.List;

import javax.xml.namespace.QName;

import org.ixretia.xml.XMLException;
import org.w3c.dom.Element;

public interface AssertionDataDeserializer {

    ParseResult deserialize(Element root, String id) throws XMLException;

    class ParseResult {
        private final String name;
        private final Element template;
        private final List<ValidationDefinition> validationDefinitions;
        private final List<ParameterDefinition> parameterDefinitions;

        public ParseResult(String name, Element template, List<ValidationDefinition> validationDefinitions,
                List<ParameterDefinition> parameterDefinitions) {
            this.name = name;
            this.template = template;
            this.validationDefinitions = validationDefinitions;
            this.parameterDefinitions = parameterDefinitions;
        }

        public String getName() {
            return name;
        }

        /** The template instance: the first child element of pm:Template. */
        public Element getTemplate() {
            return template;
        }

        public QName getTemplateQName() {
            return new QName(template.getNamespaceURI() != null ? template.getNamespaceURI() : "", template.getLocalName());
        }

        public List<ValidationDefinition> getValidationDefinitions() {
            return validationDefinitions;
        }

        public List<ParameterDefinition> getParameterDefinitions() {
            return parameterDefinitions;
        }
    }
}
