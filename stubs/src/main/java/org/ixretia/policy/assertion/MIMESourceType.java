// Stand-in of the policy library's MIME source type.
package org.ixretia.policy.assertion;

public class MIMESourceType extends SourceType {
    private final String mimeType;

    public MIMESourceType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMIMEType() {
        return mimeType;
    }
}
