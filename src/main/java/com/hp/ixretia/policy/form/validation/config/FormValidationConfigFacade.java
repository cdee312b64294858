package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;

/**
 * Provides access to form validation configuration.
 *
 */
public interface FormValidationConfigFacade {
	/**
	 * Provides merged set of policy assertions derived from TechnicalPolicies assigned to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return set of assertions
	 */
	Set<PolicyAssertion> getPolicyAssertions(String artifactType);

	/**
	 * Sets TechnicalPolicies UUIDs to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @param technicalPoliciesUuids technical policies UUIDs
	 */
	void setTechnicalPolicies(String artifactType, Collection<Uuid> technicalPoliciesUuids);

	/**
	 * Returns technical policies assigned to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return technical policies
	 */
	List<TechnicalPolicy> getTechnicalPolicies(String artifactType);

	/**
	 * Returns number of technical policies assigned to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return number of technical policies
	 */
	int getTechnicalPolicyCount(String artifactType);

	/**
	 * Return number of technical policies assigned to artifact types.
	 *
	 * @return map with number of technical policies per artifact type
	 */
	Map<String, Integer> getTechnicalPolicyCounts();
}
