// Stand-in of the host platform's XML utilities.
package com.ixretia.platform.utils;

import java.time.Instant;
import java.util.Date;

public final class XMLUtils {
    private XMLUtils() {
    }

    public static String dateToStringXML(Date date) {
        return Instant.ofEpochMilli(date.getTime()).toString();
    }
}
