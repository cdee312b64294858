// Stand-in of the host platform's REST representation base; the stand-in host sends no query string.
package com.ixretia.platform.rest.resource;

public abstract class AbstractDataResourceRepresentation {
    protected String getQuery() {
        return null;
    }
}
