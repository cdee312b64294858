// Stand-in of the policy library's technical policy: its assertion instances and sub-policies,
// resolved against the assertion and technical policy stores.
package org.ixretia.policy.technical;

import java.util.ArrayList;
import java.util.List;

import org.hp.ixretia.http.CredentialsList;
import org.ixretia.policy.StoreException;
import org.ixretia.policy.assertion.AssertionStore;
import org.ixretia.xml.XMLException;

public class TechnicalPolicy {
    private final Metadata metadata;
    private final TechnicalPolicyDataDeserializer.ParseResult parseResult;
    private final List<PolicyAssertion> policyAssertions = new ArrayList<PolicyAssertion>();
    private final List<TechnicalPolicy> subpolicies = new ArrayList<TechnicalPolicy>();

    public TechnicalPolicy(Metadata metadata, TechnicalPolicyDataDeserializer.ParseResult parseResult) {
        this.metadata = metadata;
        this.parseResult = parseResult;
        for (TechnicalPolicyDataDeserializer.AssertionInstanceParseInfo instance : parseResult.getAssertionInstances()) {
            policyAssertions.add(new PolicyAssertion(instance.getQName(), instance.isOptional(), metadata));
        }
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<PolicyAssertion> getPolicyAssertions() {
        return policyAssertions;
    }

    public List<TechnicalPolicy> getSubpolicies() {
        return subpolicies;
    }

    /** Finds each instance's assertion by QName and each sub-policy by path; unknown ones stay unresolved. */
    public void resolve(AssertionStore assertionStore, TechnicalPolicyStore technicalPolicyStore,
            CredentialsList credentials, boolean recursive) throws StoreException, XMLException {
        for (PolicyAssertion policyAssertion : policyAssertions) {
            policyAssertion.setAssertionDefinition(assertionStore.getByQName(policyAssertion.getQName()));
        }
        subpolicies.clear();
        for (TechnicalPolicyDataDeserializer.SubpolicyParseInfo subpolicy : parseResult.getSubpolicies()) {
            TechnicalPolicy resolved = technicalPolicyStore.getByPath(subpolicy.getPath());
            if (resolved != null && !resolved.getMetadata().getUuid().equals(metadata.getUuid())) {
                if (recursive) {
                    resolved.resolve(assertionStore, technicalPolicyStore, credentials, true);
                }
                subpolicies.add(resolved);
            }
        }
    }

    public static class Metadata {
        private final String uuid;
        private final String name;

        public Metadata(String uuid, String name) {
            this.uuid = uuid;
            this.name = name;
        }

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }
}
