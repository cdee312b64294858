// Stand-in of the policy library's validation engine: reads the validated resource through the
// locator, evaluates each assertion's validations that fit the resource (XPath 1.0 on the
// rest:resource document) and reports an ok or an error item to the listener.
package com.ixretia.policy.validation;

import com.ixretia.platform.rest.service.ServerRest;
import com.ixretia.policy.validation.listeners.ErrorAssertionItem;
import com.ixretia.policy.validation.listeners.OkAssertionItem;
import com.ixretia.policy.validation.listeners.ValidationCacheListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

import org.ixretia.policy.assertion.Assertion;
import org.ixretia.policy.assertion.MIMESourceType;
import org.ixretia.policy.assertion.QNameSourceType;
import org.ixretia.policy.assertion.SourceType;
import org.ixretia.policy.assertion.ValidationDefinition;
import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.validation.ValidationContext;
import org.ixretia.xml.DOMHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ValidationEngine {
    private ValidationEngine() {
    }

    public static void validate(String sourceUri, Set<PolicyAssertion> assertions, ValidationContext context,
            ValidationCacheListener listener) throws Exception {
        Document resource = context.getResourceLocator().getResource(sourceUri);
        Set<QName> sourceQNames = new HashSet<QName>();
        for (String part : new String[] {"descriptor", "data"}) {
            NodeList parts = resource.getElementsByTagNameNS(ServerRest.REST_NS, part);
            for (int i = 0; i < parts.getLength(); i++) {
                for (org.w3c.dom.Node n = parts.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        sourceQNames.add(new QName(n.getNamespaceURI() != null ? n.getNamespaceURI() : "", n.getLocalName()));
                    }
                }
            }
        }
        for (PolicyAssertion policyAssertion : assertions) {
            Assertion assertion = policyAssertion.getAssertionDefinition();
            String failedHint = null;
            for (ValidationDefinition validation : assertion.getValidationDefinitions()) {
                if (fits(validation.getSourceType(), sourceQNames) && !(Boolean) DOMHelper.evaluate(resource,
                        validation.getTest(), XPathConstants.BOOLEAN, Collections.singletonMap("rest", ServerRest.REST_NS),
                        validation.getElement())) {
                    failedHint = validation.getHint();
                    break;
                }
            }
            if (failedHint == null) {
                listener.assertionOk(new OkAssertionItem(assertion.getName(), policyAssertion.getTechnicalPolicyMetadata()));
            } else {
                listener.assertionError(new ErrorAssertionItem(assertion.getName(), policyAssertion.isOptional(), failedHint,
                        policyAssertion.getTechnicalPolicyMetadata()));
            }
        }
    }

    private static boolean fits(SourceType sourceType, Set<QName> sourceQNames) {
        if (sourceType instanceof QNameSourceType) {
            return sourceQNames.contains(((QNameSourceType) sourceType).getQName());
        }
        String mime = ((MIMESourceType) sourceType).getMIMEType();
        return "*/*".equals(mime) || mime.endsWith("xml");
    }
}
