package com.ixretia.policy.db.platform;

/**
 * Thrown when request or assertion data cannot be parsed.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = -3117520474453254126L;

    public ParseException(String message) {
        super(message);
    }
}
