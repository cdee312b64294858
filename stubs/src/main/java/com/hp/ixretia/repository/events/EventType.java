// Stand-in of the host repository's event types.
package com.hp.ixretia.repository.events;

public enum EventType {
    CREATE, UPDATE, SET_PROPERTY, DELETE, PURGE
}
