/*
 * Creates the in-memory Ehcache caches used by form validation and registers them with a shared
 * CacheManager. Spring injects the collaborators, then calls init, which may replace the default
 * time-to-live with a value read from configuration. Each createCache call then builds one LRU
 * cache, so init must run before any cache is created for the configured timeout to take effect.
 */
package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.configuration.ConfigurationFacade;
import com.hp.ixretia.configuration.ScopeFactory;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.springframework.beans.factory.annotation.Required;

class ValidationConfigCacheFactory {

	private CacheManager cacheManager;

	private int maxElementsInMemory = 10000;

	/**
	 * Time-to-live in seconds given to every cache this factory creates; stays 120 unless init
	 * finds a non-empty configured value.
	 */
	private long timeToLive = 120L;

	private String timeoutProperty;
	private ConfigurationFacade configurationFacade;

	private ScopeFactory scopeFactory;

	@Required
	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Required
	public void setTimeoutProperty(String timeoutProperty) {
		this.timeoutProperty = timeoutProperty;
	}

	@Required
	public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
		this.configurationFacade = configurationFacade;
	}

	@Required
	public void setScopeFactory(ScopeFactory scopeFactory) {
		this.scopeFactory = scopeFactory;
	}

	/** Bean init method */
	public void init() {
		// With no property name set, or an empty value, the default is kept; a non-numeric value
		// makes Long.valueOf throw NumberFormatException.
		if (timeoutProperty != null) {
			String value = (String) configurationFacade.getProperty(scopeFactory.getDomainScope("topLevelDomain"),
					timeoutProperty);
			if (value != null && value.length() > 0) {
				timeToLive = Long.valueOf(value);

			}
		}
	}

	public Ehcache createCache(String cacheName) {

		// Cache names must be unique in the manager, so a second request for the same name fails
		// instead of returning the existing cache.
		if (cacheManager.cacheExists(cacheName)) {
			throw new IllegalStateException();
		}

		// Memory-only LRU cache holding up to maxElementsInMemory entries; it is not eternal,
		// entries expire timeToLive seconds after creation, and an idle time of 0 sets no idle
		// limit.
		Ehcache cache = new Cache(cacheName, maxElementsInMemory, MemoryStoreEvictionPolicy.LRU, false, null, false,
				this.timeToLive, 0, false, 0, null, null, 0);
		cacheManager.addCache(cache);

		return cache;
	}
}
