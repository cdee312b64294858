// Stand-in of the policy library's failed assertion: name, optionality, hint and its policy.
package com.ixretia.policy.validation.listeners;

import org.ixretia.policy.technical.TechnicalPolicy;

public class ErrorAssertionItem extends OkAssertionItem {
    private final boolean optionality;
    private final String errorHint;

    public ErrorAssertionItem(String name, boolean optionality, String errorHint, TechnicalPolicy.Metadata technicalPolicyMetadata) {
        super(name, technicalPolicyMetadata);
        this.optionality = optionality;
        this.errorHint = errorHint;
    }

    public boolean getOptionality() {
        return optionality;
    }

    public String getErrorHint() {
        return errorHint;
    }
}
