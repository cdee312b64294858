/*
 * Platform event handler that validates documents in every SDM artifact collection after they are
 * added or updated. It turns the event's metadata into artifact info, runs the form validation
 * service on it, and on failure aborts the operation with a RepositoryException that carries the
 * FORM_VALIDATION_ERROR code and a flat localized message. No security context is pushed here, and
 * no structured failure info is built.
 */
package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.service.FormValidationResult;
import com.hp.ixretia.policy.form.validation.service.FormValidationService;
import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfo;
import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfoFactory;
import com.ixretia.platform.Meta;
import com.ixretia.platform.RepositoryException;
import com.ixretia.platform.handlers.Event;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.sdm.AbstractEventHandler;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.ixretia.platform.ClientExceptionCodes;

/**
 * Form validation handler.
 */
public class FormValidationHandler extends AbstractEventHandler {

	private static final Log log = LogFactory.getLog(FormValidationHandler.class);

	private FormValidationService formValidationService;

	@Required
	public void setFormValidationService(FormValidationService formValidationService) {
		this.formValidationService = formValidationService;
	}

	// **************************************************************************
	// * Abstract implementation
	// **************************************************************************

	@Override
	protected Log getLogger() {
		return log;
	}

	@Override
	protected Collection<String> getActivationArtifactCollection() {
		// Activates on all SDM artifact collections, not only the policy ones.
		return getSdmArtifactCollections();
	}

	@Override
	protected Event.Type[] getActivationEventTypes() {
		// Removal events are not registered, so only added or updated documents are validated.
		return new Event.Type[]{Event.Type.AFTER_ADD_DOCUMENT, Event.Type.AFTER_UPDATE_DOCUMENT};
	}

	@Override
	protected void handleEvent(Event event) throws RepositoryException {
		Meta artifactMeta = event.getMeta();
		// Without metadata there is nothing to validate; the handler logs a warning and returns,
		// so the document is accepted unchecked.
		if (artifactMeta == null) {
			log.warn(new PmExtensionScL10n("formvalidationhandler.metadata-null").getString());

			return;
		}
		ValidatedArtifactInfo validatedArtifactInfo = ValidatedArtifactInfoFactory.createArtifactInfo(artifactMeta);
		FormValidationResult formValidationResult = executeFormValidation(validatedArtifactInfo);
		// A passing result returns quietly and lets the operation complete; a failure always ends
		// in an exception.
		if (formValidationResult.isFailure()) {
			handleFormValidationFailure(event, validatedArtifactInfo, formValidationResult);
		}
	}

	// **************************************************************************
	// * Helper methods
	// **************************************************************************

	private FormValidationResult executeFormValidation(ValidatedArtifactInfo validatedArtifactInfo)
			throws RepositoryException {
		FormValidationResult formValidationResult;
		try {
			// Any exception from the service, checked or runtime, is wrapped under the same
			// FORM_VALIDATION_ERROR code as a normal failure, with the cause kept.
			formValidationResult = formValidationService.validateArtifact(validatedArtifactInfo);
		} catch (Exception e) {
			throw new RepositoryException(ClientExceptionCodes.FORM_VALIDATION_ERROR,
					PmExtensionScL10n.getMessage("form.validation.failure.unexpectedException").getString(), e);
		}

		return formValidationResult;
	}

	// **************************************************************************
	// * Helper methods
	// **************************************************************************

	private static void handleFormValidationFailure(Event event, ValidatedArtifactInfo validatedArtifactInfo,
			FormValidationResult formValidationResult) throws RepositoryException {
		// AFTER_ADD_DOCUMENT maps to CREATE and AFTER_UPDATE_DOCUMENT to UPDATE; any other type
		// gives null, which makes the header use the unknown-operation text.
		ArtifactOperationEnum operationType = ArtifactOperationEnumConverter.getArtifactOperation(event.getEventType());

		// The message has a header naming the artifact, then one line per error assertion,
		// optional assertions included.
		throw new RepositoryException(ClientExceptionCodes.FORM_VALIDATION_ERROR, ValidationErrorMsgBuilder
				.getErrorMessage(operationType, validatedArtifactInfo, formValidationResult.getErrorAssertions())
				.getString());
	}
}
