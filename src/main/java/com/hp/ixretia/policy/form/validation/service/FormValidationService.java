/*
 * Validates one artifact described by ValidatedArtifactInfo and returns its form validation
 * result.
 */
package com.hp.ixretia.policy.form.validation.service;

public interface FormValidationService {
    FormValidationResult validateArtifact(ValidatedArtifactInfo artifactInfo);
}
