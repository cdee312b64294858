package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.technical.PolicyAssertion;

/**
 * Caches {@code TpPolicyAssertionsResolver} service.
 *
 */
class CachedTpPolicyAssertionsResolver implements TpPolicyAssertionsResolver, ResettableCache {
	/**
	 * TechnicalPolicyAssertionsResolver dependency.
	 */
	private TpPolicyAssertionsResolver tpPolicyAssertionsResolver;

	/**
	 * Cache for sets of policy assertions derived from technical policies.
	 */
	private Ehcache cache;

	/**
	 * Used for synchronization of cache reads and writes. That is required while resetting the cache.
	 */
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();


	/**
	 * Sets cache with policy assertions.
	 *
	 * @param cache policy assertions cache
	 */
	@Required
	public void setCache(Ehcache cache) {
		this.cache = cache;
	}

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
	public Set<PolicyAssertion> getPolicyAssertions(Uuid technicalPolicyUuid) {
		// A null UUID is rejected with IllegalArgumentException. The UUID itself is the cache key.
		Validate.notNull(technicalPolicyUuid);

		Element element = cache.get(technicalPolicyUuid);		// get element
		// The hit path takes no lock.
		if (element != null) {				// cache hit
			return (Set<PolicyAssertion>) element.getValue();
		} else {							// cache miss
			Set<PolicyAssertion> policyAssertions;
			// The reader side lets concurrent misses load in parallel while resetCache waits for
			// their puts.
			rwLock.readLock().lock();		// because of cache reset
			try {
				policyAssertions = tpPolicyAssertionsResolver.getPolicyAssertions(technicalPolicyUuid);
				// The resolver's result is cached and returned as it is, empty sets included.
				cache.put(new Element(technicalPolicyUuid, policyAssertions));
			} finally {
				rwLock.readLock().unlock();
			}

			return policyAssertions;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void resetCache() {
		rwLock.writeLock().lock();
		try {
			// Once the write lock is held, no load can be between its read and its put, so
			// removeAll is not followed by a stale re-add from those loads.
			cache.removeAll();
		} finally {
			rwLock.writeLock().unlock();
		}
	}

}
