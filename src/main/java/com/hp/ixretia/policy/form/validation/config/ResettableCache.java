package com.hp.ixretia.policy.form.validation.config;

/**
 * Caches that require resetting should implement this common interface.
 *
 */
public interface ResettableCache {
	/**
	 * Resets cache.
	 */
	void resetCache();

}
