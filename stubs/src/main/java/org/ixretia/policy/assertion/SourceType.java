// Stand-in of the policy library's validation source type: mime(..), xmlns(p=ns)qname(p:local),
// or empty for */*.
package org.ixretia.policy.assertion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.ixretia.xml.XMLException;

public abstract class SourceType {
    private static final Pattern MIME = Pattern.compile("mime\\(([^()]+)\\)");
    private static final Pattern QNAME = Pattern.compile("(?:xmlns\\(([^=()]+)=([^()]+)\\))?qname\\(([^()]+)\\)");

    public static SourceType parse(String value) throws XMLException {
        if (value == null || value.isEmpty()) {
            return new MIMESourceType("*/*");
        }
        Matcher m = MIME.matcher(value);
        if (m.matches()) {
            return new MIMESourceType(m.group(1));
        }
        m = QNAME.matcher(value);
        if (m.matches()) {
            String[] name = m.group(3).split(":", 2);
            if (name.length == 1) {
                return new QNameSourceType(new QName(name[0]));
            }
            if (name[0].equals(m.group(1))) {
                return new QNameSourceType(new QName(m.group(2), name[1]));
            }
        }
        throw new XMLException("Invalid source type " + value);
    }
}
