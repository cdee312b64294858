/*
 * Repository listener that validates an artifact after it is created or updated. Validation runs
 * under an injected admin security context, pushed just before the service call and popped
 * afterwards. A failed result is turned into a FormValidationException that carries both a
 * localized message and a structured FormValidationFailureInfo, so callers can show each failing
 * assertion separately.
 */
package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.exception.FormValidationException;
import com.hp.ixretia.policy.form.validation.service.FormValidationResult;
import com.hp.ixretia.policy.form.validation.service.FormValidationService;
import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfo;
import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfoFactory;
import com.hp.ixretia.policy.form.validation.structures.FormValidationFailureInfo;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.policy.PmExtensionScL10n;

import org.hp.ixretia.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Form validation listener.
 */
@EventListenerDescriptor(types = {EventType.CREATE, EventType.UPDATE}, placement = EventPlacement.POST)
public class FormValidationListener extends EventListenerAbstract {

	private FormValidationService formValidationService;

	// Spring injects the admin context by the qualifier "security.adminContext"; it is the only
	// context this listener pushes.
	@Autowired
	@Qualifier("security.adminContext")
	private SecurityContext ADMIN_SECURITY_CONTEXT;

	@Required
	public void setFormValidationService(FormValidationService formValidationService) {
		this.formValidationService = formValidationService;
	}

	// **************************************************************************
	// * Abstract implementation
	// **************************************************************************

	@Override
	public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
		ArtifactBase artifact = repositoryEvent.getArtifact();
		ValidatedArtifactInfo validatedArtifactInfo = ValidatedArtifactInfoFactory.createArtifactInfo(artifact);
		FormValidationResult formValidationResult = executeFormValidation(validatedArtifactInfo);
		// On success the event is returned unchanged; on failure handleFormValidationFailure
		// always throws, so the return is never reached.
		if (formValidationResult.isFailure()) {
			handleFormValidationFailure(repositoryEvent, validatedArtifactInfo, formValidationResult);
		}

		return repositoryEvent;
	}

	// **************************************************************************
	// * Helper methods
	// **************************************************************************

	private FormValidationResult executeFormValidation(ValidatedArtifactInfo validatedArtifactInfo) {
		// The push happens before the try, and the finally pops exactly once, so the caller's
		// security context is restored whether validation returns or throws.
		pushAdminSecurityContext();
		FormValidationResult formValidationResult;
		try {
			formValidationResult = formValidationService.validateArtifact(validatedArtifactInfo);
		} catch (Exception e) {
			// Any exception is wrapped with a generic localized message and kept as the cause; the
			// result is never a partial validation.
			throw new RepositoryException(PmExtensionScL10n.getMessage("form.validation.failure.unexpectedException"),
					e);
		} finally {
			popSecurityContext();
		}

		return formValidationResult;
	}

	// **************************************************************************
	// * Helper methods
	// **************************************************************************

	private static void handleFormValidationFailure(RepositoryEvent repositoryEvent,
			ValidatedArtifactInfo validatedArtifactInfo, FormValidationResult formValidationResult) {
		// CREATE and UPDATE map directly; any other type would give null and the unknown-operation
		// header, though the descriptor registers only CREATE and UPDATE.
		ArtifactOperationEnum operationType = ArtifactOperationEnumConverter.getArtifactOperation(repositoryEvent
				.getType());

		// The structured info leaves out assertions marked optional, while the message built next
		// lists every error assertion.
		FormValidationFailureInfo formValidationFailureInfo = FormValidationFailureInfoFactory
				.createAssertionFailureInfo(operationType, validatedArtifactInfo, formValidationResult);

		L10n exceptionMessage = ValidationErrorMsgBuilder.getErrorMessage(operationType, validatedArtifactInfo,
				formValidationResult.getErrorAssertions());

		// The method declares no checked exceptions, so this exception type must be unchecked; it
		// aborts the create or update.
		throw new FormValidationException(exceptionMessage, formValidationFailureInfo);

	}

	private void pushAdminSecurityContext() {
		// Pushes onto the security stack held by the SecurityManagerImpl singleton; every push
		// must be matched by popSecurityContext.
		SecurityManagerImpl.instance().pushSecurityContext(ADMIN_SECURITY_CONTEXT);
	}

	private void popSecurityContext() {
		SecurityManagerImpl.instance().popSecurityContext();
	}
}
