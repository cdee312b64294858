package com.ixretia.policy.db.platform;

import javax.xml.namespace.QName;

/**
 * Helpers for the search request values.
 */
public final class Helper {

    private Helper() {
    }

    /**
     * Parses {namespace}local or local into a QName. Returns null for a null or empty string, an
     * unclosed brace or an empty local part.
     */
    public static QName parseQNameString(String qname) {
        if (qname == null || qname.length() == 0) {
            return null;
        }
        if (qname.charAt(0) != '{') {
            return new QName(qname);
        }
        int end = qname.indexOf('}');
        if (end < 0 || end == qname.length() - 1) {
            return null;
        }
        return new QName(qname.substring(1, end), qname.substring(end + 1));
    }
}
