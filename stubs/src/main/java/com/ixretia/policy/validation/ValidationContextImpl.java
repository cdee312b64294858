// Stand-in of the policy library's validation context.
package com.ixretia.policy.validation;

import org.hp.ixretia.http.CredentialsList;
import org.ixretia.policy.validation.ResourceLocator;
import org.ixretia.policy.validation.ValidationContext;

public class ValidationContextImpl implements ValidationContext {
    private final ResourceLocator resourceLocator;

    public ValidationContextImpl(CredentialsList credentials, ResourceLocator resourceLocator, boolean cacheResources) {
        this.resourceLocator = resourceLocator;
    }

    public ResourceLocator getResourceLocator() {
        return resourceLocator;
    }
}
