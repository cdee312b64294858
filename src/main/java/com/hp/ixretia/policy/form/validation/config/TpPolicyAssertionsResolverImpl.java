package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.policy.form.validation.policy.TechnicalPolicyGetter;
import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;
import org.ixretia.policy.util.TechnicalPoliciesUtil;

/**
 * Resolve all assertions related to a WS-Policy document. Support composite policies that are build on top of other
 * policies. The dependencies between policies (policy is built on another policy) is stored in policy metadata.
 * 
 * Examples:
 * 
 * "AssertionReliableMessaging" technical policy
 * "AssertionReliableMessagingAtLeastOnce" require also "AssertionReliableMessaging"
 * 
 * In this case the reliable messaging form must provide form entries even if form was build using
 * "AssertionReliableMessagingAtLeastOnce" assertion.
 */
class TpPolicyAssertionsResolverImpl implements TpPolicyAssertionsResolver {

	/**
	 * Must be injected before use; getPolicyAssertions dereferences it without a null check.
	 */
	private TechnicalPolicyGetter technicalPolicyGetter;

	@Required
	public void setTechnicalPolicyGetter(TechnicalPolicyGetter technicalPolicyGetter) {
		this.technicalPolicyGetter = technicalPolicyGetter;
	}

	/**
	 * Returns the assertions of one technical policy as a new mutable set, never null. An unknown
	 * policy gives an empty set.
	 */
	@Override
	public Set<PolicyAssertion> getPolicyAssertions(Uuid technicalPolicyUuid) {
		// A null uuid fails here with IllegalArgumentException instead of reaching the getter.
		Validate.notNull(technicalPolicyUuid);

		// Built as a set, so assertions that are equal collapse into one entry.
		Set<PolicyAssertion> policyAssertions = new HashSet<PolicyAssertion>();

		// Get technical policy
		TechnicalPolicy technicalPolicy = technicalPolicyGetter.getTechnicalPolicy(technicalPolicyUuid, true);

		// If parent assertion represents composite policy, then retrieve its form elements as well. Composite policy
		// is
		// a policy that is build on top of other policy. For example AssertionReliableMessagingAtLeastOnce policy is
		// build on AssertionReliableMessaging. Form for AssertionReliableMessagingAtLeastOnce shall contain all form
		// elements related to AssertionReliableMessaging, even if form element is defined in parent AssertionReliable
		// messaging.
		if (technicalPolicy != null) {
			// Runs only when the getter found a policy; otherwise the empty set is returned.
			policyAssertions.addAll(TechnicalPoliciesUtil.getTechnicalPolicyAssertions(technicalPolicy));
		}

		return policyAssertions;
	}
}
