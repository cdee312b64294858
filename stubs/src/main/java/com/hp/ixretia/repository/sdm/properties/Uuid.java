// Stand-in of the host repository's artifact identifier.
package com.hp.ixretia.repository.sdm.properties;

import java.io.Serializable;

public final class Uuid implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uuid && ((Uuid) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
