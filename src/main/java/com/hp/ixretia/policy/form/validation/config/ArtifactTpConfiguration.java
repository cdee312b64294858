package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ixretia.policy.technical.TechnicalPolicy;

/**
 * Provides access to technical policies that were assigned to artifact types.
 *
 */
public interface ArtifactTpConfiguration {
	/**
	 * Returns UUIDs of technical policies assigned to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return UUIDs of technical policies
	 */
	List<Uuid> getTechnicalPoliciesUuids(String artifactType);

	/**
	 * Returns UUIDs of technical policies assigned to artifact types.
	 *
	 * @return UUIDs of technical policies for which are values map with artifact types as their keys
	 */
	Map<String, List<Uuid>> getTechnicalPoliciesUuids();

	/**
	 * Returns technical policies assigned to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return technical policies
	 */
	List<TechnicalPolicy> getTechnicalPolicies(String artifactType);

	/**
	 * Sets technical policies UUIDs to an artifact type.
	 *
	 * @param artifactType artifact type
	 * @param tpUuids technical policies UUIDs
	 */
	void setTechnicalPoliciesUuids(String artifactType, Collection<Uuid> tpUuids);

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
