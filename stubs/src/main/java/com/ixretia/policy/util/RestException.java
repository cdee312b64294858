// Stand-in of the policy library's REST error codes.
package com.ixretia.policy.util;

import javax.xml.namespace.QName;

public final class RestException {
    private RestException() {
    }

    public static final class Code {
        public static final QName DOCUMENT_NOT_FOUND = new QName("http://ixretia.com/2005/10/soa/policy/error", "DocumentNotFound");

        private Code() {
        }
    }
}
