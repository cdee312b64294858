package com.hp.ixretia.policy.form.validation.config;

/**
 * Cache key factory for {@code ArtifactTpCacheKey} objects.
 *
 */
class ArtifactTpCacheKeyFactory {
	/**
	 * Private constructor to prevent from instantiation.
	 */
	private ArtifactTpCacheKeyFactory() {
	}


	/**
	 * Creates a cache key.
	 *
	 * @param artifactType artifact type
	 * @return cache key
	 */
	public static ArtifactTpCacheKey createCacheKey(String artifactType) {
		// Each call returns a new key. Keys for the same artifact type are equal, so they find the
		// same cache entry.
		return new ArtifactTpCacheKey(artifactType);
	}

}
