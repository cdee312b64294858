package com.hp.ixretia.policy.form.validation.service;

import com.ixretia.policy.validation.listeners.ErrorAssertionItem;
import com.ixretia.policy.validation.listeners.OkAssertionItem;

import java.util.List;

import org.ixretia.policy.validation.AssertionStatistics;

/**
 * Outcome of validating one artifact against its configured assertions.
 */
public interface FormValidationResult {
    List<OkAssertionItem> getOkAssertions();

    List<ErrorAssertionItem> getErrorAssertions();

    /**
     * May be null; EmptyFormValidationResult returns null.
     */
    AssertionStatistics getStatistics();

    /**
     * Returns true if there is error in validation result and at least one
     * validation with not optional warning action.
     */
    boolean isFailure();
}
