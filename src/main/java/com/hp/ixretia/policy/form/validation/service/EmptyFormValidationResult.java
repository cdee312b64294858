/*
 * A stateless result for artifacts with no configured assertions: both item lists are empty,
 * isFailure is false and the statistics are null.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.ixretia.policy.validation.listeners.ErrorAssertionItem;
import com.ixretia.policy.validation.listeners.OkAssertionItem;

import java.util.Collections;
import java.util.List;

import org.ixretia.policy.validation.AssertionStatistics;

class EmptyFormValidationResult implements FormValidationResult {

    /**
     * The single instance FormValidationServiceImpl returns whenever the assertion set is empty.
     */
    public static final EmptyFormValidationResult INSTANCE = new EmptyFormValidationResult();

    public List<OkAssertionItem> getOkAssertions() {
        return Collections.emptyList();
    }

    public List<ErrorAssertionItem> getErrorAssertions() {
        return Collections.emptyList();
    }

    /**
     * Null here, unlike FormValidationResultImpl, so callers must check statistics for null before
     * reading them.
     */
    public AssertionStatistics getStatistics() {
        return null;
    }

    public boolean isFailure() {
        return false;
    }
}
