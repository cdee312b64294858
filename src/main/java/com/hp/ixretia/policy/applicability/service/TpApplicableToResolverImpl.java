/*
 * Builds the set of source QNames that a technical policy's assertions validate against. It asks
 * the policy-assertions resolver for the policy's assertions. For each assertion definition, it
 * keeps the QName of every validation definition whose source type is a QName source.
 */
package com.hp.ixretia.policy.applicability.service;

import com.hp.ixretia.policy.form.validation.config.TpPolicyAssertionsResolver;
import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.assertion.Assertion;
import org.ixretia.policy.assertion.QNameSourceType;
import org.ixretia.policy.assertion.SourceType;
import org.ixretia.policy.assertion.ValidationDefinition;
import org.ixretia.policy.technical.PolicyAssertion;

/**
 * {@inheritDoc}
 */
public class TpApplicableToResolverImpl implements TpApplicableToResolver {
	/**
	 * TechnicalPolicyAssertionsResolver service.
	 */
	private TpPolicyAssertionsResolver tpPolicyAssertionsResolver;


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
	public Set<String> collectApplicableSourceQNameForTechnicalPolicy(Uuid technicalPolicyUuid) {
		// A set removes duplicates: two assertions whose validation definitions both use the same
		// QName give one entry.
		final Set<String> applicableSourceQNames = new HashSet<String>();

		Set<PolicyAssertion> policyAssertions = tpPolicyAssertionsResolver.getPolicyAssertions(technicalPolicyUuid);
		// A null result is treated as a policy with no assertions and gives an empty set.
		if (policyAssertions != null) {
			for (PolicyAssertion pa : policyAssertions) {
				Assertion assertion = null;
				// A policy assertion whose definition lookup throws IllegalStateException or
				// returns null adds nothing, and the loop moves on.
				try {
					assertion = pa.getAssertionDefinition();
				} catch (IllegalStateException e) {
					// assertion definition not available, the policy assertion is skipped
				}
				if (assertion == null) {
					continue;
				}
				List<ValidationDefinition> validationDefinitionList = assertion.getValidationDefinitions();
				if (validationDefinitionList != null) {
					for (ValidationDefinition vd : validationDefinitionList) {
						SourceType sourceType = vd.getSourceType();
						// Other source types carry no QName here and are skipped.
						if (sourceType instanceof QNameSourceType) {
							String qname = ((QNameSourceType) sourceType).getQName().toString();
							applicableSourceQNames.add(qname);
						}
					}
				}
			}
		}

		return applicableSourceQNames;
	}
}
