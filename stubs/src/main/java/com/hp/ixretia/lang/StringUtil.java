// Stand-in of the host platform's string utilities.
package com.hp.ixretia.lang;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class StringUtil {
    private StringUtil() {
    }

    public static String createToString(Object object) {
        return ToStringBuilder.reflectionToString(object);
    }
}
