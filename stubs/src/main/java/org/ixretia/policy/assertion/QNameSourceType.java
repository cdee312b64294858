// Stand-in of the policy library's QName source type.
package org.ixretia.policy.assertion;

import javax.xml.namespace.QName;

public class QNameSourceType extends SourceType {
    private final QName qname;

    public QNameSourceType(QName qname) {
        this.qname = qname;
    }

    public QName getQName() {
        return qname;
    }
}
