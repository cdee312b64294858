package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.configuration.ConfigurationFacade;
import com.hp.ixretia.configuration.ScopeFactory;
import com.hp.ixretia.configuration.scope.Scope;
import com.hp.ixretia.policy.form.validation.policy.TechnicalPolicyGetter;
import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.TechnicalPolicy;

/**
 * {@inheritDoc}
 */
class ArtifactTpConfigurationImpl implements ArtifactTpConfiguration {
	/**
	 * Key prefix for UUIDs of technical policies assigned to an artifact.
	 */
	private static final String PREFIX = "platform.autovalidation.mapping.";


	/**
	 * {@code ConfigurationFacade} service dependency.
	 */
	private ConfigurationFacade configurationFacade;

	/**
	 * {@code ScopeFactory} service dependency.
	 */
	private ScopeFactory scopeFactory;

	/**
	 * TechnicalPolicyGetter service dependency.
	 */
	private TechnicalPolicyGetter technicalPolicyGetter;


	/**
	 * Sets ConfigurationFacade service.
	 *
	 * @param configurationFacade ConfigurationFacade service
	 */
	@Required
	public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
		this.configurationFacade = configurationFacade;
	}

	/**
	 * Sets ScopeFactory service.
	 *
	 * @param scopeFactory ScopeFactory service
	 */
	@Required
	public void setScopeFactory(ScopeFactory scopeFactory) {
		this.scopeFactory = scopeFactory;
	}

	/**
	 * Sets {@code TechnicalPolicyGetter}.
	 *
	 * @param technicalPolicyGetter {@code TechnicalPolicyGetter}
	 */
	@Required
	public void setTechnicalPolicyGetter(TechnicalPolicyGetter technicalPolicyGetter) {
		this.technicalPolicyGetter = technicalPolicyGetter;
	}


	/**
	 * {@inheritDoc}
	 */
	public List<Uuid> getTechnicalPoliciesUuids(String artifactType) {
		// A null artifact type is rejected with IllegalArgumentException.
		Validate.notNull(artifactType);

		String key = getArtifactTypeKey(artifactType);
		// All UUIDs of one artifact type are stored as a single string property. For example, type
		// "x" is read from key "platform.autovalidation.mapping.x".
		String value = (String) configurationFacade.getProperty(getConfigurationScope(), key);
		if (value != null) {
			return UuidSerializer.deserializeUuids(value);
		}

		// An unset property gives a new empty list, never null.
		return new ArrayList<Uuid>();
	}


	/**
	 * {@inheritDoc}
	 */
	public Map<String, List<Uuid>> getTechnicalPoliciesUuids() {
		Map<String, List<Uuid>> tpUuids = new HashMap<String, List<Uuid>>();

		// Every property under PREFIX is taken as the mapping of one artifact type.
		Set<String> propertyKeys = configurationFacade.listProperties(getConfigurationScope(), PREFIX);

		for (String key: propertyKeys) {
			String artifactType = getArtifactType(key);
			// Each listed key is read again through the single-type lookup.
			tpUuids.put(artifactType, getTechnicalPoliciesUuids(artifactType));
		}

		return tpUuids;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<TechnicalPolicy> getTechnicalPolicies(String artifactType) {
		List<Uuid> uuids = getTechnicalPoliciesUuids(artifactType);
		return technicalPolicyGetter.getTechnicalPolicies(uuids, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTechnicalPoliciesUuids(String artifactType, Collection<Uuid> tpUuids) {
		Validate.notNull(artifactType);
		Validate.notNull(tpUuids);

		String key = getArtifactTypeKey(artifactType);
		// The whole collection is serialized into one value, which replaces any earlier assignment
		// for this type.
		String value = UuidSerializer.serializeUuids(tpUuids);
		configurationFacade.setProperty(getConfigurationScope(), key, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTechnicalPolicyCount(String artifactType) {
		return getTechnicalPoliciesUuids(artifactType).size();
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, Integer> getTechnicalPolicyCounts() {
		Map<String, Integer> tpCounts = new HashMap<String, Integer>();

		Set<String> propertyKeys = configurationFacade.listProperties(getConfigurationScope(), PREFIX);

		for (String key: propertyKeys) {
			String artifactType = getArtifactType(key);
			tpCounts.put(artifactType, getTechnicalPoliciesUuids(artifactType).size());
		}

		return tpCounts;
	}


	/**
	 * Extracts artifact type from property key.
	 *
	 * @param propertyKey property key
	 * @return artifact type
	 */
	private static String getArtifactType(String propertyKey) {
		// The key must start with PREFIX. For example, "platform.autovalidation.mapping.x" gives
		// "x". A key shorter than PREFIX throws StringIndexOutOfBoundsException.
		return propertyKey.substring(PREFIX.length());
	}

	/**
	 * Returns property key for technical policies of an artifact type.
	 *
	 * @param artifactType artifact type
	 * @return property key
	 */
	private static String getArtifactTypeKey(String artifactType) {
		// Inverse of getArtifactType, so keys built here are found again by listProperties with
		// PREFIX.
		return PREFIX + artifactType;
	}

	/**
	 * Returns scope used for configuration of form validations.
	 *
	 * @return scope used for configuration of form validations
	 */
	private Scope getConfigurationScope() {
		// All mappings are read and written in the domain scope "topLevelDomain".
		return scopeFactory.getDomainScope("topLevelDomain");
	}

}
