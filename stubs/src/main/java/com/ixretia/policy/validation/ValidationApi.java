// Stand-in of the policy library's validation API: keeps each request it is handed, with the
// security context it came under, and returns an entry for it.
package com.ixretia.policy.validation;

import com.hp.ixretia.security.auth.SecurityContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixretia.policy.validation.ValidationException;

public class ValidationApi {
    private final List<ValidationEntry> entries = new CopyOnWriteArrayList<ValidationEntry>();

    public ValidationRequest createRequest(ValidationType type) {
        return new ValidationRequest(type);
    }

    public ValidationEntry startValidation(ValidationRequest request) throws ValidationException {
        ValidationEntry entry = new ValidationEntry(request, SecurityContext.current());
        entries.add(entry);
        return entry;
    }

    public List<ValidationEntry> getEntries() {
        return entries;
    }

    public static class ValidationEntry {
        private final ValidationRequest request;
        private final SecurityContext securityContext;

        ValidationEntry(ValidationRequest request, SecurityContext securityContext) {
            this.request = request;
            this.securityContext = securityContext;
        }

        public ValidationRequest getRequest() {
            return request;
        }

        public SecurityContext getSecurityContext() {
            return securityContext;
        }
    }
}
