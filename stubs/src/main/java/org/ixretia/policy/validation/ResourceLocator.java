// Stand-in of the policy library's locator of validated resources.
package org.ixretia.policy.validation;

import org.w3c.dom.Document;

public interface ResourceLocator {
    Document getResource(String uri) throws Exception;
}
