package com.hp.ixretia.policy.applicability.service;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Set;

/**
 * Resolves all applicable sources of a TechnicalPolicy.
 *
 */
public interface TpApplicableToResolver {
	/**
	 * Collects all applicable sources of given TechnicalPolicy.
	 *
	 * @param technicalPolicyUuid a TechnicalPolicy UUID
	 * @return set of sources as QName strings
	 */
	Set<String> collectApplicableSourceQNameForTechnicalPolicy(Uuid technicalPolicyUuid);
}
