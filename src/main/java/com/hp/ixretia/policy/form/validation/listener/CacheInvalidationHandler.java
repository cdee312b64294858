package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.config.ResettableCache;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.handlers.Event;
import com.ixretia.policy.sdm.AbstractEventHandler;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Cache invalidation handler. Invalidates relevant caches when contant of 'assertions' collection or
 * 'hpsoaTechnicalPolicies' collection change (artifact is created or update or removed).
 */
public class CacheInvalidationHandler extends AbstractEventHandler {

	/**
	 * Clears the policy assertion cache whenever a document in the assertions or technical policy
	 * collections changes.
	 */
	private static final Log log = LogFactory.getLog(CacheInvalidationHandler.class);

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
	protected Log getLogger() {
		return log;
	}

	@Override
	protected Collection<String> getActivationArtifactCollection() {
		// Must match the repository collection names; a change to any other collection does not
		// clear the cache.
		return Arrays.asList(new String[]{"assertions", "hpsoaTechnicalPolicies"});
	}

	@Override
	protected Event.Type[] getActivationEventTypes() {
		// Removal is included too, since a deleted assertion or policy must not stay in a cached
		// result.
		return new Event.Type[]{Event.Type.AFTER_ADD_DOCUMENT, Event.Type.AFTER_UPDATE_DOCUMENT,
				Event.Type.AFTER_REMOVE_DOCUMENT};
	}

	@Override
	protected void handleEvent(Event event) throws RepositoryException {
		// Clears the whole cache rather than one entry. A policy built on another one holds that
		// one's assertions too, so a single change can affect several entries.
		tpPolicyAssertionsCache.resetCache();
	}
}
