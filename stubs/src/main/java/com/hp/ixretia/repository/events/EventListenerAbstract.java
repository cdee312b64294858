// Stand-in of the host repository's listener base.
package com.hp.ixretia.repository.events;

public abstract class EventListenerAbstract {
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent);
}
