/*
 * Exposes a validation outcome by delegating every getter to the ValidationCacheListener that
 * collected events while ValidationEngine ran. Each call reads the listener afresh instead of
 * keeping a copy.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.lang.StringUtil;
import com.ixretia.policy.validation.listeners.ErrorAssertionItem;
import com.ixretia.policy.validation.listeners.OkAssertionItem;
import com.ixretia.policy.validation.listeners.ValidationCacheListener;

import java.util.List;

import org.ixretia.policy.validation.AssertionStatistics;

class FormValidationResultImpl implements FormValidationResult {

    private final ValidationCacheListener validationCacheListener;

    FormValidationResultImpl(ValidationCacheListener validationCacheListener) {
        this.validationCacheListener = validationCacheListener;
    }

    public List<OkAssertionItem> getOkAssertions() {
        return validationCacheListener.getOkAssertionItems();
    }

    public List<ErrorAssertionItem> getErrorAssertions() {
        return validationCacheListener.getErrorAssertionItems();
    }

    public AssertionStatistics getStatistics() {
        return validationCacheListener.getStatistics();
    }

    /**
     * A failure needs at least one error item whose getOptionality() is false. Errors that are all
     * optional, an empty list or a null list give false. For errors with optionality true then
     * false, the loop returns true at the second.
     */
    public boolean isFailure() {
        List<ErrorAssertionItem> errorAssertions = validationCacheListener.getErrorAssertionItems();
        if (errorAssertions != null) {
            for (ErrorAssertionItem errorAssertion : errorAssertions) {
                if (!errorAssertion.getOptionality()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return StringUtil.createToString(this);
    }
}
