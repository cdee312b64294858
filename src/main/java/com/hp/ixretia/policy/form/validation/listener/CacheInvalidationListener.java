/*
 * Repository listener that runs after an artifact is created, updated, deleted or purged. When the
 * artifact is an assertion or a technical policy, it empties the whole cache of assertions kept
 * per technical policy, so later lookups are rebuilt from current data. Events for other artifacts
 * pass through without touching the cache.
 */
package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.config.ResettableCache;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.AssertionArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaTechnicalPolicyArtifact;

import org.springframework.beans.factory.annotation.Required;

/**
 * Cache invalidation listeners. Invalidates relevant caches when contant of 'assertions' collection or
 * 'hpsoaTechnicalPolicies' collection change (artifact is created or update or removed).
 */
@EventListenerDescriptor(types = {EventType.CREATE, EventType.UPDATE, EventType.DELETE, EventType.PURGE}, placement = EventPlacement.POST)
public class CacheInvalidationListener extends EventListenerAbstract {

	/** Cache of assertion for individual TP */
	private ResettableCache tpPolicyAssertionsCache;

	/**
	 * @param tpPolicyAssertionsCache cache of assertions for individual TP
	 */
	@Required
	public void setTpPolicyAssertionsCache(ResettableCache tpPolicyAssertionsCache) {
		this.tpPolicyAssertionsCache = tpPolicyAssertionsCache;
	}

	// **************************************************************************
	// * Abstract implementation
	// **************************************************************************

	ResettableCache getTpPolicyAssertionsCache() {
		return tpPolicyAssertionsCache;
	}

	@Override
	public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
		ArtifactBase artifact = repositoryEvent.getArtifact();

		// A null artifact fails both instanceof checks, so it leaves the cache as it is.
		if ((artifact instanceof AssertionArtifact) || (artifact instanceof HpsoaTechnicalPolicyArtifact)) {
			// Clears every entry, not just the one for the changed policy, because a policy's
			// assertions can come from the other policies it is built on.
			tpPolicyAssertionsCache.resetCache();
		}

		// Returns the event unchanged so processing continues normally.
		return repositoryEvent;
	}
}
