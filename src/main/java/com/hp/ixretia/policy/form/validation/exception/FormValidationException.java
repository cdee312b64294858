package com.hp.ixretia.policy.form.validation.exception;

import com.hp.ixretia.marker.InvalidUserInput;
import com.hp.ixretia.policy.form.validation.structures.FormValidationFailureInfo;
import com.hp.ixretia.repository.exceptions.RepositoryException;

import org.hp.ixretia.localization.L10n;

/**
 * This exception is thrown when form validation algorithm detects that artifact with assertions is missing some raw
 * assertion property. It carries structured information about the failure.
 */
public class FormValidationException extends RepositoryException implements InvalidUserInput {

	/**
	 * Besides the localized message, carries the structured failure so callers can show each
	 * failed assertion. Marked as invalid user input.
	 */
	private static final long serialVersionUID = -5806095390375295655L;
	private FormValidationFailureInfo formValidationFailureInfo;

	public FormValidationException(L10n message, FormValidationFailureInfo formValidationFailureInfo) {
		super(message);
		// Stored as given; the getter returns this same instance.
		this.formValidationFailureInfo = formValidationFailureInfo;
	}

	public FormValidationFailureInfo getFormValidationFailureInfo() {
		return formValidationFailureInfo;
	}
}
