/*
 * Base for repository event handlers that attach themselves to named artifact collections and run
 * subclass logic for chosen event types. init needs reflection to be set. It keeps only the
 * requested collections known to the SDM reflection, then, in one admin session, gets or creates
 * each of them and registers this handler there. If no valid collection remains, it marks the
 * handler disabled. onEvent ignores events while the handler is disabled; otherwise it passes
 * events of the listed types to handleEvent. Subclasses supply the logger, collections, event
 * types and handling logic, and can read XML payloads through getResourceDataAsDom.
 */
package com.ixretia.policy.sdm;

import com.ixretia.platform.DocumentData;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.Session;
import com.ixretia.platform.handlers.Event;
import com.ixretia.platform.handlers.EventHandler;
import com.ixretia.platform.sdm.SdmReflection;
import com.ixretia.policy.PmExtensionScL10n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.w3c.dom.Document;

public abstract class AbstractEventHandler implements EventHandler {

    private SdmReflection reflection;
    /**
     * When null, the handler is added without a precedence argument.
     */
    private Integer precedence = null;
    /**
     * Set to true only by init when there is no valid collection; no shown code sets it back to
     * false.
     */
    private boolean disabled = false;

    public void setReflection(SdmReflection reflection) {
        this.reflection = reflection;
    }

    public void setPrecedence(Integer precedence) {
        this.precedence = precedence;
    }

    public void destroy() {
        getLogger().debug("destroy()");
    }

    public void init() throws RepositoryException {

        Log log = getLogger();
        log.debug("Initialize handler for Policy Manager");

        Collection<String> artifactCollections = getActivationArtifactCollection();

        List<String> validArtifactCollections = new ArrayList<String>();
        Set<String> sdmArtifactCollections = getSdmArtifactCollections();
        // A collection name the SDM does not know is dropped with a warning instead of making init
        // fail.
        for (String artifactCollection : artifactCollections) {
            if (sdmArtifactCollections.contains(artifactCollection)) {
                validArtifactCollections.add(artifactCollection);
            } else {
                log.warn("Ignoring invalid artifact collection " + artifactCollection);
            }
        }
        if (!validArtifactCollections.isEmpty()) {
            // The admin session is used to look up or create the collections, and the finally
            // block closes it even if registration throws.
            Session session = null;
            try {

                session = com.ixretia.platform.security.SecurityManager.getAdminSession();
                com.ixretia.platform.Collection rootCollection = session.getRootCollection();

                for (String artifactCollection : validArtifactCollections) {
                    com.ixretia.platform.Collection collection;
                    if (rootCollection.containsCollection(artifactCollection)) {
                        collection = rootCollection.getCollection(artifactCollection);
                    } else {
                        collection = rootCollection.addCollection(artifactCollection);
                    }
                    registerEventHandler(collection);

                }
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        }
        else {
            log.warn("init() : Could not register event handlers. No valid artifact collections were provided");
            disabled = true;
        }
    }

    private void registerEventHandler(com.ixretia.platform.Collection collection) throws RepositoryException {

        // The handler is removed from the collection and then added again, with its precedence
        // when one is set.
        collection.removeHandler(this);
        if (precedence!=null) {
            collection.addHandler(this, precedence.intValue());
        } else {
            collection.addHandler(this);
        }
    }

    protected Set<String> getSdmArtifactCollections() {
        // Dereferences reflection, so setReflection must come first. Duplicate names in the array
        // become one set entry.
        String[] artifactsCollections = reflection.getArtifactCollections();
        Set<String> artifactsCollectionsSet = new HashSet<String>();
        artifactsCollectionsSet.addAll(Arrays.asList(artifactsCollections));
        return artifactsCollectionsSet;
    }

    public void onEvent(Event event) throws RepositoryException {
        Log cat = getLogger();
        Event.Type etype = event.getEventType();
        if (!disabled) {
            // The start time is taken before the type matching, so the logged duration covers the
            // lookup as well as handleEvent.
            long startTime = System.currentTimeMillis();
            Event.Type[] listeningEvents = getActivationEventTypes();
            for (int i = 0; i < listeningEvents.length; i++) {
                // Event types are compared by identity. On the first match the event is handled
                // once and the method returns, so a type listed twice still runs only once.
                if (etype == listeningEvents[i]) {
                    if (cat.isDebugEnabled())
                        cat.debug("onEvent(" + etype + ") : activated");

                    handleEvent(event);

                    if (cat.isDebugEnabled()) {
                        long endTime = System.currentTimeMillis();
                        cat.debug("onEvent(" + etype + ") : done ("
                                + (endTime - startTime) + "ms)");
                    }
                    return;
                }
            }
        } else {
            if (cat.isDebugEnabled())
                cat.debug("onEvent(" + etype + ") : handler is disabled");
        }
    }

    /**
     * Helper method for getting XML content of resource.
     */
    protected final Document getResourceDataAsDom(Event event) {
        // Each failure path logs a warning with the event path and returns null, so callers must
        // check the result for null.
        DocumentData data = event.getData();
        if (data == null) {
            getLogger().warn(
                    new PmExtensionScL10n("resource.resource-no-data").arg(
                            event.getPath()).getString());
            return null;
        }
        if (data.isBinary()) {
            getLogger().warn(
                    new PmExtensionScL10n("resource.resource-binary-data").arg(
                            event.getPath()).getString());
            return null;
        }

        try {
            Document document = data.getXml();
            if (document != null) {
                return document;
            } else {
                getLogger().warn(
                        new PmExtensionScL10n("resource.resource-no-data")
                                .arg(event.getPath()).getString());
                return null;
            }
        } catch (RepositoryException ex) {
            getLogger()
                    .warn(
                            new PmExtensionScL10n("resource.resource-invalid-data")
                                    .arg(event.getPath()).getString());
            return null;
        }
    }

    protected abstract Log getLogger();

    protected abstract Collection<String> getActivationArtifactCollection();

    protected abstract Event.Type[] getActivationEventTypes();

    protected abstract void handleEvent(Event event) throws RepositoryException;
}
