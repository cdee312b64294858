// Stand-in of the host repository's listener annotation: the event types and placement it listens to.
package com.hp.ixretia.repository.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventListenerDescriptor {
    EventType[] types();

    EventPlacement placement();
}
