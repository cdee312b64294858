/*
 * Creates a new ValidationContext for each validation run. It pairs a fresh credentials list with
 * a resource locator from the injected ResourceLocatorFactory, which must be set before use.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.policy.form.validation.security.CredentialsListFactory;
import com.ixretia.policy.validation.ValidationContextImpl;

import org.springframework.beans.factory.annotation.Required;
import org.ixretia.policy.validation.ResourceLocator;
import org.ixretia.policy.validation.ValidationContext;

class ValidationContextFactory {

    private ResourceLocatorFactory resourceLocatorFactory;

    @Required
    public void setResourceLocatorFactory(ResourceLocatorFactory resourceLocatorFactory) {
        this.resourceLocatorFactory = resourceLocatorFactory;
    }

    public ValidationContext createValidationContext() {
        ResourceLocator resourceLocator = resourceLocatorFactory.createResourceLocator();
        // Each call yields its own credentials list and locator, so no context state carries from
        // one validation to the next.
        return new ValidationContextImpl(CredentialsListFactory.createCredentialsList(), resourceLocator, false);
    }
}
