// Stand-in of the host repository's event placement: before or after the store.
package com.hp.ixretia.repository.events;

public enum EventPlacement {
    PRE, POST
}
