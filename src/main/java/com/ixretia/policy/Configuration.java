package com.ixretia.policy;

/**
 * Settings of the plug-in.
 */
public final class Configuration {

    /**
     * System property naming the platform's REST repository URI.
     */
    public static final String REST_REPOSITORY_URI_PROPERTY = "pm.restRepositoryURI";

    private static final String DEFAULT_REST_REPOSITORY_URI = "http://localhost:8080/soa/rest/repository/";

    private Configuration() {
    }

    /**
     * The platform's REST repository URI, ending with a slash; by default on this machine.
     */
    public static String getRestRepositoryURI() {
        return System.getProperty(REST_REPOSITORY_URI_PROPERTY, DEFAULT_REST_REPOSITORY_URI);
    }
}
