package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Set;

import org.ixretia.policy.technical.PolicyAssertion;

/**
 * Resolves policy assertions in TechnicalPolicies.
 *
 */
public interface TpPolicyAssertionsResolver {
	/**
	 * Returns set of policy assertions in TechnicalPolicy.
	 *
	 * @param technicalPolicyUuid TechnicalPolicy UUID
	 * @return set of policy assertions
	 */
	Set<PolicyAssertion> getPolicyAssertions(Uuid technicalPolicyUuid);
}
