// Stand-in of the policy library's validation context.
package org.ixretia.policy.validation;

public interface ValidationContext {
    ResourceLocator getResourceLocator();
}
