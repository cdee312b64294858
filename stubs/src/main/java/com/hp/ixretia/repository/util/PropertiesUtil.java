// Stand-in of the host repository's property conversions.
package com.hp.ixretia.repository.util;

import com.hp.ixretia.repository.sdm.properties.Uuid;

public final class PropertiesUtil {
    private PropertiesUtil() {
    }

    public static Uuid toUuid(String value) {
        return new Uuid(value);
    }
}
