// Stand-in of the host platform's REST access mode: bit flags 1 metadata, 2 descriptor, 4 data, 8 acl.
package org.ixretia.platform.rest;

public final class AccessMode {
    public static final int METADATA = 1;
    public static final int DESCRIPTOR = 2;
    public static final int DATA = 4;
    public static final int ACL = 8;
    private final int flags;

    private AccessMode(int flags) {
        this.flags = flags;
    }

    public static AccessMode getAccessMode(int flags) {
        return new AccessMode(flags);
    }

    public boolean has(int flag) {
        return (flags & flag) != 0;
    }
}
