/*
 * Builds a server resource locator for each validation context, with a fresh credentials list and
 * the current time, and with resource URIs kept.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.policy.form.validation.security.CredentialsListFactory;
import com.ixretia.policy.validation.ServerResourceLocatorImpl;

import java.util.Date;

import org.ixretia.policy.validation.ResourceLocator;

class ResourceLocatorFactory {

    public ResourceLocator createResourceLocator() {
        // The Date is taken when the locator is created, so each validation context carries the
        // moment it was built.
        ServerResourceLocatorImpl resourceLocator = new ServerResourceLocatorImpl(CredentialsListFactory.createCredentialsList(), new Date(), true);
        resourceLocator.setKeepResourceUri(true);
        return resourceLocator;
    }
}
