// Stand-in of the host platform's old REST URL helper: parts bit flags 1 data, 2 descriptor, 4 metadata.
package org.ixretia.http;

public final class OldURLHelper {
    public static final long LEAVE_TIMESTAMP = -1L;

    private OldURLHelper() {
    }

    public static String createRestURI(String uri, int revision, long timestamp, int parts) {
        StringBuilder sb = new StringBuilder(uri).append("?parts=").append(parts);
        if (revision >= 0) {
            sb.append("&revision=").append(revision);
        }
        if (timestamp != LEAVE_TIMESTAMP) {
            sb.append("&timestamp=").append(timestamp);
        }
        return sb.toString();
    }
}
