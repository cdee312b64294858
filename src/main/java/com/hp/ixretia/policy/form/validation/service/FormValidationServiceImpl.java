/*
 * Validates an artifact against the assertions configured for its type and its ancestor types.
 * Each call gathers those assertions, builds a REST URI for the artifact, creates a fresh
 * validation context and cache listener, runs ValidationEngine, and wraps the listener in a
 * result. When no assertions apply, it returns EmptyFormValidationResult.INSTANCE without building
 * anything. The validateData flag, bound to a configuration property, decides whether the URI
 * requests the data part.
 */
package com.hp.ixretia.policy.form.validation.service;

import com.hp.ixretia.configuration.annotation.ConfigurationPropertyNameAware;
import com.hp.ixretia.configuration.refresh.ConfigurationRefreshable;
import com.ixretia.platform.Path;
import com.ixretia.policy.Configuration;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.validation.ValidationEngine;
import com.ixretia.policy.validation.listeners.ValidationCacheListener;

import java.util.Set;

import org.apache.commons.lang.Validate;
import org.hp.ixretia.localization.LocalizedRuntimeException;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.http.OldURLHelper;
import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.validation.ValidationContext;

public class FormValidationServiceImpl implements FormValidationService, ConfigurationRefreshable {

    private ConfiguredAssertionsGetter configuredAssertionsGetter;
    private ValidationContextFactory validationContextFactory;

    /**
     * Volatile, so a value changed on configuration refresh becomes visible to threads running
     * validations without locking.
     */
    @ConfigurationPropertyNameAware("platform.autovalidation.validateData")
    private volatile boolean validateData;

    @Required
    public void setConfiguredAssertionsGetter(ConfiguredAssertionsGetter configuredAssertionsGetter) {
        this.configuredAssertionsGetter = configuredAssertionsGetter;
    }

    @Required
    public void setValidationContextFactory(ValidationContextFactory validationContextFactory) {
        this.validationContextFactory = validationContextFactory;
    }

    public FormValidationResult validateArtifact(ValidatedArtifactInfo artifactInfo) {
        Validate.notNull(artifactInfo);
        Set<PolicyAssertion> assertions = configuredAssertionsGetter.getConfiguredAssertions(artifactInfo);
        // An empty set short-circuits before any URI, context or listener is created.
        if (!assertions.isEmpty()) {
            String sourceUri = createSourceUri(artifactInfo);
            ValidationContext validationContext = validationContextFactory.createValidationContext();
            // A new listener per call holds only this run's items and becomes the state of the
            // returned result, so it must not be shared between calls.
            ValidationCacheListener validationListener = new ValidationCacheListener();
            try {
                ValidationEngine.validate(sourceUri, assertions, validationContext, validationListener);
            } catch (Exception e) {
                throw new LocalizedRuntimeException(PmExtensionScL10n.getMessage("form.validation.unrecoverableError"), e);
            }
            return new FormValidationResultImpl(validationListener);
        } else {
            return EmptyFormValidationResult.INSTANCE;
        }
    }

    private String createSourceUri(ValidatedArtifactInfo artifactInfo) {
        // The leading separator is stripped before the path is appended, so the path "/x/y" is
        // concatenated to the repository URI as "x/y".
        String relativePath = Path.removeLeadingSeparator(artifactInfo.getPath());
        String absoluteUri = Configuration.getRestRepositoryURI() + relativePath;
        return OldURLHelper.createRestURI(absoluteUri, -1, OldURLHelper.LEAVE_TIMESTAMP, getReturnedParts());
    }

    // bit flags of the parts returned by the REST URI; data part only when enabled
    private int getReturnedParts() {
        // The base mask is 6; when validateData is true, 6 | 1 gives 7, otherwise the mask stays
        // 6.
        int parts = 6;
        if (validateData) {
            parts |= 1;
        }
        return parts;
    }
}
