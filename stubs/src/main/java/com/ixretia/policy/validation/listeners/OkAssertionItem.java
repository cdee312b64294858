// Stand-in of the policy library's passed assertion.
package com.ixretia.policy.validation.listeners;

import org.ixretia.policy.technical.TechnicalPolicy;

public class OkAssertionItem {
    private final String name;
    private final TechnicalPolicy.Metadata technicalPolicyMetadata;

    public OkAssertionItem(String name, TechnicalPolicy.Metadata technicalPolicyMetadata) {
        this.name = name;
        this.technicalPolicyMetadata = technicalPolicyMetadata;
    }

    public String getName() {
        return name;
    }

    public TechnicalPolicy.Metadata getTechnicalPolicyMetadata() {
        return technicalPolicyMetadata;
    }
}
