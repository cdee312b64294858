package com.hp.ixretia.policy.form.validation.config;

/**
 * Various constants related to configuration of artifact (web) form auto validation.
 *
 */
public final class ConfigurationConstants {
	/**
	 * Key of the TTL of cache with technical policies assigned to artifact types.
	 */
	public static final String ARTIFACT_TP_CACHE_TTL_KEY = "platform.autovalidation.cache.artifact_tp.timeout";

	/**
	 * Key of the TTL of cache with policy assertions derived from technical policies.
	 */
	public static final String TP_ASSERTIONS_CACHE_TTL_KEY = "platform.autovalidation.cache.tp_assertions.timeout";


	/**
	 * Private constructor for a utility class.
	 */
	private ConfigurationConstants() {
	}

}
