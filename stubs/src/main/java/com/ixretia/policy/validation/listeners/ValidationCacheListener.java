// Stand-in of the policy library's listener that keeps the validation results.
package com.ixretia.policy.validation.listeners;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.policy.validation.AssertionStatistics;

public class ValidationCacheListener {
    private final List<OkAssertionItem> okAssertionItems = new ArrayList<OkAssertionItem>();
    private final List<ErrorAssertionItem> errorAssertionItems = new ArrayList<ErrorAssertionItem>();

    public void assertionOk(OkAssertionItem item) {
        okAssertionItems.add(item);
    }

    public void assertionError(ErrorAssertionItem item) {
        errorAssertionItems.add(item);
    }

    public List<OkAssertionItem> getOkAssertionItems() {
        return okAssertionItems;
    }

    public List<ErrorAssertionItem> getErrorAssertionItems() {
        return errorAssertionItems;
    }

    public AssertionStatistics getStatistics() {
        return new AssertionStatistics(okAssertionItems.size(), errorAssertionItems.size());
    }
}
