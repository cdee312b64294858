// Stand-in of the policy library's XQuery extension contract.
package com.ixretia.policy.validation.validator;

public interface XQueryExtension {
    String getNamespace();
}
