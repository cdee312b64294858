// Stand-in of the policy library's assertion instance in a technical policy; its definition is
// known once the policy is resolved. Equal by policy, QName and optionality.
package org.ixretia.policy.technical;

import java.util.Objects;

import javax.xml.namespace.QName;

import org.ixretia.policy.assertion.Assertion;

public class PolicyAssertion {
    private final QName qname;
    private final boolean optional;
    private final TechnicalPolicy.Metadata policy;
    private Assertion definition;

    public PolicyAssertion(QName qname, boolean optional, TechnicalPolicy.Metadata policy) {
        this.qname = qname;
        this.optional = optional;
        this.policy = policy;
    }

    public Assertion getAssertionDefinition() {
        if (definition == null) {
            throw new IllegalStateException("Assertion " + qname + " is not resolved");
        }
        return definition;
    }

    void setAssertionDefinition(Assertion definition) {
        this.definition = definition;
    }

    public QName getQName() {
        return qname;
    }

    public boolean isOptional() {
        return optional;
    }

    public TechnicalPolicy.Metadata getTechnicalPolicyMetadata() {
        return policy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PolicyAssertion)) {
            return false;
        }
        PolicyAssertion other = (PolicyAssertion) o;
        return qname.equals(other.qname) && optional == other.optional && policy.getUuid().equals(other.policy.getUuid());
    }

    @Override
    public int hashCode() {
        return Objects.hash(qname, optional, policy.getUuid());
    }
}
