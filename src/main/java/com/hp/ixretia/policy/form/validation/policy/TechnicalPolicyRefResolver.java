/*
 * Resolves a technical policy's references against the assertion and technical policy store
 * instances, using a freshly created credentials list. Every failure, whether getting a store or
 * during resolution, is rethrown as a localized runtime exception whose message carries the
 * policy's metadata UUID.
 */
package com.hp.ixretia.policy.form.validation.policy;

import com.hp.ixretia.policy.form.validation.security.CredentialsListFactory;
import com.ixretia.policy.PmExtensionScL10n;

import org.hp.ixretia.http.CredentialsList;
import org.hp.ixretia.localization.LocalizedRuntimeException;
import org.ixretia.policy.StoreException;
import org.ixretia.policy.assertion.AssertionStore;
import org.ixretia.policy.technical.TechnicalPolicy;
import org.ixretia.policy.technical.TechnicalPolicyStore;

public class TechnicalPolicyRefResolver {

    public void resolveReferences(TechnicalPolicy technicalPolicy) {
        // Both stores are obtained before the try, so a failure there is wrapped by the helpers
        // below with the same resolveFailure message.
        TechnicalPolicyStore technicalPolicyStore = getTechnicalPolicyStore(technicalPolicy);
        CredentialsList credentialsList = CredentialsListFactory.createCredentialsList();
        AssertionStore assertionStore = getAssertionStore(technicalPolicy);
        try {
            // Nothing is returned; TechnicalPolicyGetter goes on to hand the same TechnicalPolicy
            // object to its caller after this call.
            technicalPolicy.resolve(assertionStore, technicalPolicyStore, credentialsList, true);
        } catch (Exception e) {
            throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.resolveFailure", getTechnicalPolicyUuid(technicalPolicy)), e);
        }
    }

    private static AssertionStore getAssertionStore(TechnicalPolicy technicalPolicy) {
        try {
            return AssertionStore.getInstance();
        } catch (StoreException e) {
            throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.resolveFailure", getTechnicalPolicyUuid(technicalPolicy)), e);
        }
    }

    private static TechnicalPolicyStore getTechnicalPolicyStore(TechnicalPolicy technicalPolicy) {
        try {
            return TechnicalPolicyStore.getInstance();
        } catch (StoreException e) {
            throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("policies.technicalPolicy.resolveFailure", getTechnicalPolicyUuid(technicalPolicy)), e);
        }
    }

    /**
     * Reads the UUID from the policy's metadata; it is used only to build error messages.
     */
    private static String getTechnicalPolicyUuid(TechnicalPolicy technicalPolicy) {
        return technicalPolicy.getMetadata().getUuid();
    }
}
