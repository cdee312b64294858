// Stand-in of the host platform's REST serialization prefixes.
package com.ixretia.platform.rest.schema.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SerializationHelper {
    public static final Map<String, String> tornadoPrefixMap = new LinkedHashMap<String, String>();

    static {
        tornadoPrefixMap.put("rest", "http://ixretia.com/2005/05/soa/resource");
        tornadoPrefixMap.put("xlink", "http://www.w3.org/1999/xlink");
        tornadoPrefixMap.put("p", "http://ixretia.com/2005/05/soa/model/property");
        tornadoPrefixMap.put("g", "http://ixretia.com/2005/05/soa/model/propertyGroup");
        tornadoPrefixMap.put("a", "http://ixretia.com/2005/05/soa/model/artifact");
    }

    private SerializationHelper() {
    }
}
