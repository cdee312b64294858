/*
 * Returns a newly constructed CredentialsList on each call; the private constructor leaves only
 * the static method.
 */
package com.hp.ixretia.policy.form.validation.security;

import org.hp.ixretia.http.CredentialsList;

public class CredentialsListFactory {

    private CredentialsListFactory() {
    }

    public static CredentialsList createCredentialsList() {
        return new CredentialsList();
    }
}
