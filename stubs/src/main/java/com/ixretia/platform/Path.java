// Stand-in of the host platform's path utilities.
package com.ixretia.platform;

public final class Path {
    private Path() {
    }

    public static String removeLeadingSeparator(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
