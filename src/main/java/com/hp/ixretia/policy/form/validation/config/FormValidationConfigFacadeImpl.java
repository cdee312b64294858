/*
 * Serves form validation configuration by combining two services: the mapping from artifact types
 * to technical policies and the per-policy assertion resolver. Assertions for an artifact type are
 * gathered by listing the UUIDs mapped to that type and uniting the assertions each policy yields.
 * The other calls pass straight to the mapping service.
 */
package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;

/**
 * {@inheritDoc}
 */
public class FormValidationConfigFacadeImpl implements FormValidationConfigFacade {
	/**
	 * ArtifactTpConfiguration service.
	 */
	private ArtifactTpConfiguration artifactTpConfiguration;

	/**
	 * TechnicalPolicyAssertionsResolver service.
	 */
	private TpPolicyAssertionsResolver tpPolicyAssertionsResolver;


	/**
	 * Sets ArtifactTpConfiguration service.
	 *
	 * @param artifactTpConfiguration ArtifactTpConfiguration service
	 */
	@Required
	public void setArtifactTpConfiguration(ArtifactTpConfiguration artifactTpConfiguration) {
		this.artifactTpConfiguration = artifactTpConfiguration;
	}

	/**
	 * Sets TechnicalPolicyAssertionsResolver service.
	 *
	 * @param tpPolicyAssertionsResolver TechnicalPolicyAssertionsResolver service
	 */
	@Required
	public void setTpPolicyAssertionsResolver(TpPolicyAssertionsResolver tpPolicyAssertionsResolver) {
		this.tpPolicyAssertionsResolver = tpPolicyAssertionsResolver;
	}


	/**
	 * {@inheritDoc}
	 */
	public Set<PolicyAssertion> getPolicyAssertions(String artifactType) {
		// A set merges assertions shared by several policies, as PolicyAssertion equality decides;
		// with no mapped policies the result is empty.
		Set<PolicyAssertion> policyAssertions = new HashSet<PolicyAssertion>();

		List<Uuid> uuids = artifactTpConfiguration.getTechnicalPoliciesUuids(artifactType);
		for (Uuid uuid: uuids) {
			// Policies are resolved one at a time, in the order the mapping lists them.
			policyAssertions.addAll(tpPolicyAssertionsResolver.getPolicyAssertions(uuid));
		}

		return policyAssertions;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTechnicalPolicies(String artifactType, Collection<Uuid> technicalPoliciesUuids) {
		// Writes go only to the mapping service; the assertion resolver is not touched here.
		artifactTpConfiguration.setTechnicalPoliciesUuids(artifactType, technicalPoliciesUuids);
	}

	/**
	 * {@inheritDoc}
	 */
	public List<TechnicalPolicy> getTechnicalPolicies(String artifactType) {
		return artifactTpConfiguration.getTechnicalPolicies(artifactType);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTechnicalPolicyCount(String artifactType) {
		return artifactTpConfiguration.getTechnicalPolicyCount(artifactType);
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, Integer> getTechnicalPolicyCounts() {
		return artifactTpConfiguration.getTechnicalPolicyCounts();
	}

}
