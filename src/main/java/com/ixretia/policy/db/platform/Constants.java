package com.ixretia.policy.db.platform;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

/**
 * Names of the search result elements and attributes. The QNames carry a prefix, because the REST
 * helpers write it into the qualified name.
 */
public final class Constants {

    public static final String REST_NS = "http://ixretia.com/2005/05/soa/resource";
    public static final String REST_PREFIX = "rest";

    private Constants() {
    }

    public static final class Element {
        public static final QName SEARCH_RESULTS = new QName(REST_NS, "searchResults", REST_PREFIX);
        public static final QName SEARCH_RESULT = new QName(REST_NS, "searchResult", REST_PREFIX);
        public static final QName NOT_FOUND = new QName(REST_NS, "notFound", REST_PREFIX);

        private Element() {
        }
    }

    public static final class Attribute {
        public static final QName XML_BASE = new QName(XMLConstants.XML_NS_URI, "base", XMLConstants.XML_NS_PREFIX);
        public static final QName XLINK_HREF = com.ixretia.policy.sdm.Constants.Attribute.XLINK_HREF;

        private Attribute() {
        }
    }
}
