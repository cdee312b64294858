/*
 * Wraps another ArtifactTpConfiguration and keeps each artifact type's list of technical policy
 * UUIDs in an Ehcache keyed by ArtifactTpCacheKey. Single reads check the cache first and load
 * from the delegate on a miss. The bulk read reloads every type and refills the cache, and writes
 * go to the delegate first, then to the cache. A read-write lock orders cache filling against
 * resetCache and setTechnicalPoliciesUuids: loads hold the shared read lock, while reset and set
 * hold the exclusive write lock.
 */
package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.policy.form.validation.policy.TechnicalPolicyGetter;
import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.TechnicalPolicy;

/**
 * Caches {@code ArtifactTpConfiguration} service.
 *
 */
class CachedArtifactTpConfiguration implements ArtifactTpConfiguration, ResettableCache {
	/**
	 * ArtifactTpConfiguration dependency.
	 */
	private ArtifactTpConfiguration artifactTpConfiguration;

	/**
	 * TechnicalPolicyGetter service dependency.
	 */
	private TechnicalPolicyGetter technicalPolicyGetter;

	/**
	 * Cache for technical policies assigned to artifact types.
	 */
	private Ehcache cache;

	/**
	 * Used for synchronization of cache reads and writes. That is required while resetting the cache.
	 */
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();


	/**
	 * Sets ArtifactTpConfiguration service.
	 *
	 * @param artifactTpConfiguration ArtifactTpConfiguration service
	 */
	@Required
	public void setArtifactTpConfiguration(ArtifactTpConfiguration artifactTpConfiguration) {
		this.artifactTpConfiguration = artifactTpConfiguration;
	}

	/**
	 * Sets TechnicalPolicyGetter service.
	 *
	 * @param technicalPolicyGetter TechnicalPolicyGetter service
	 */
	@Required
	public void setTechnicalPolicyGetter(TechnicalPolicyGetter technicalPolicyGetter) {
		this.technicalPolicyGetter = technicalPolicyGetter;
	}

	/**
	 * Sets cache with technical policies assigned to artifact types.
	 *
	 * @param cache technical policies cache
	 */
	@Required
	public void setCache(Ehcache cache) {
		this.cache = cache;
	}


	/**
	 * {@inheritDoc}
	 */
	public List<Uuid> getTechnicalPoliciesUuids(String artifactType) {
		Validate.notNull(artifactType);

		ArtifactTpCacheKey cacheKey = ArtifactTpCacheKeyFactory.createCacheKey(artifactType);
		Element element = cache.get(cacheKey);
		// The hit path takes no lock and returns the stored list object itself.
		if (element != null) {				// cache hit
			return (List<Uuid>) element.getValue();
		} else {						// cache miss
			List<Uuid> tpUuids;
			// Several misses can load at once under the read lock, but a reset or set waits until
			// each load has put its entry. A value loaded before a reset therefore cannot be
			// written into the cache after it.
			rwLock.readLock().lock();
			try {
				tpUuids = artifactTpConfiguration.getTechnicalPoliciesUuids(artifactType);
				cache.put(new Element(cacheKey, tpUuids));
			} finally {
				rwLock.readLock().unlock();
			}

			return tpUuids;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, List<Uuid>> getTechnicalPoliciesUuids() {
		Map<String, List<Uuid>> tpUuidsMap;
		rwLock.readLock().lock();
		try {
			tpUuidsMap = artifactTpConfiguration.getTechnicalPoliciesUuids();

			for (Map.Entry<String, List<Uuid>> tpUuidsEntry: tpUuidsMap.entrySet()) {
				String artifactType = tpUuidsEntry.getKey();
				List<Uuid> tpUuids = tpUuidsEntry.getValue();
				ArtifactTpCacheKey cacheKey = ArtifactTpCacheKeyFactory.createCacheKey(artifactType);
				// Each cache entry holds its own copy of the list, so changing the lists in the
				// returned map does not change the cache.
				cache.put(new Element(cacheKey, new ArrayList<Uuid>(tpUuids)));
			}
		} finally {
			rwLock.readLock().unlock();
		}

		return tpUuidsMap;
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

		// underlying configuration update
		artifactTpConfiguration.setTechnicalPoliciesUuids(artifactType, tpUuids);

		// cache update
		ArtifactTpCacheKey cacheKey = ArtifactTpCacheKeyFactory.createCacheKey(artifactType);
		// The write lock waits for loads already in progress, so their puts land first and this
		// put, carrying the value just saved, is the last one for this key.
		rwLock.writeLock().lock();			// because of cache reset
		try {
			cache.put(new Element(cacheKey, new ArrayList<Uuid>(tpUuids)));
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTechnicalPolicyCount(String artifactType) {
		// Uses the cached lookup, so a miss also fills the cache; an empty list gives zero.
		return getTechnicalPoliciesUuids(artifactType).size();
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, Integer> getTechnicalPolicyCounts() {
		Map<String, Integer> tpCounts = new HashMap<String, Integer>();

		// Counts come from the bulk read, which also refreshes every entry; for example, lists
		// a=[u1, u2] and b=[] give a=2 and b=0.
		Map<String, List<Uuid>> tpUuidsMap = getTechnicalPoliciesUuids();
		for (Map.Entry<String, List<Uuid>> tpUuidsEntry: tpUuidsMap.entrySet()) {
			List<Uuid> tpUuids = tpUuidsEntry.getValue();
			tpCounts.put(tpUuidsEntry.getKey(), tpUuids.size());
		}

		return tpCounts;
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetCache() {
		rwLock.writeLock().lock();
		try {
			// Removes every entry, so the next read of any type goes to the delegate.
			cache.removeAll();
		} finally {
			rwLock.writeLock().unlock();
		}
	}

}
