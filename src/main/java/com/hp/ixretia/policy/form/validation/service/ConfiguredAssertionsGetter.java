/*
 * Collects the policy assertions configured for an artifact's type and for every ancestor type. It
 * combines ArtifactTypeParentsGetter with the form validation configuration facade, and both must
 * be injected first.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.policy.form.validation.config.FormValidationConfigFacade;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.PolicyAssertion;

class ConfiguredAssertionsGetter {

    private FormValidationConfigFacade formValidationConfigReader;
    private ArtifactTypeParentsGetter artifactTypeParentsGetter;

    @Required
    public void setFormValidationConfigReader(FormValidationConfigFacade formValidationConfigReader) {
        this.formValidationConfigReader = formValidationConfigReader;
    }

    @Required
    public void setArtifactTypeParentsGetter(ArtifactTypeParentsGetter artifactTypeParentsGetter) {
        this.artifactTypeParentsGetter = artifactTypeParentsGetter;
    }

    /**
     * The HashSet merges assertions that are equal, so one configured for both a type and its
     * parent is kept once, and it gives no ordering; if no level has configuration the set is
     * empty, and FormValidationServiceImpl then skips validation.
     */
    public Set<PolicyAssertion> getConfiguredAssertions(ValidatedArtifactInfo artifactInfo) {
        Set<PolicyAssertion> policyAssertions = new HashSet<PolicyAssertion>();
        List<String> artifactTypes = artifactTypeParentsGetter.getArtifactTypeParents(artifactInfo.getSdmName());
        for (String artifactType : artifactTypes) {
            policyAssertions.addAll(formValidationConfigReader.getPolicyAssertions(artifactType));
        }
        return policyAssertions;
    }
}
