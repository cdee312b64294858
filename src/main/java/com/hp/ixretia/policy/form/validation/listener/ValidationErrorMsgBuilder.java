package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfo;
import com.ixretia.policy.PmExtensionScL10n;
import com.ixretia.policy.validation.listeners.ErrorAssertionItem;

import java.util.Collection;

import org.apache.commons.lang.Validate;
import org.hp.ixretia.localization.CompositeL10n;
import org.hp.ixretia.localization.L10n;

/**
 * Factory for building error messages from failed validation result. Message hint and whole message is constructed
 * here. This class is needed because message building is used in more places. It is used during creation of structures
 * containing info about the reason why form validation failed and also during creation of raw exception message.
 */
class ValidationErrorMsgBuilder {

	/**
	 * Message parts are composed as L10n objects; callers call getString only where they need
	 * text.
	 */
	private ValidationErrorMsgBuilder() {
		// Utility class
	}

	// **************************************************************************
	// * Creating error hint
	// **************************************************************************

	/**
	 * Provides hint text for error message.
	 * 
	 * @param errorAssertionItem error assertion item, must be not null
	 * @return error hint, never returns null
	 */
	public static L10n getErrorHint(ErrorAssertionItem errorAssertionItem) {
		// A null item throws IllegalArgumentException.
		Validate.notNull(errorAssertionItem);

		// The item's own hint is inserted into the localized hint template.
		return PmExtensionScL10n.getMessage("form.validation.failure.hint", errorAssertionItem.getErrorHint());
	}

	// **************************************************************************
	// * Creating error message
	// **************************************************************************

	/**
	 * Creates error message from error assertion item. Message is composition of hint and assertion name reference.
	 * Never returns an empty message.
	 * 
	 * @param errorAssertionItem error assertion item, must be not null
	 * @return error message, never returns null
	 */
	public static L10n getErrorMessage(ErrorAssertionItem errorAssertionItem) {
		// A null item throws IllegalArgumentException.
		Validate.notNull(errorAssertionItem);

		// Always holds the hint and optionally an assertion name reference, so it is never empty.
		CompositeL10n compositeL10n = new CompositeL10n();

		// Error hint is never null
		compositeL10n.addMessage(getErrorHint(errorAssertionItem));

		// Assertion name may be null
		String assertionName = errorAssertionItem.getName();
		if (assertionName != null) {
			compositeL10n.addMessage(PmExtensionScL10n.getMessage(
					"form.validation.failure.message.assertionNameRef", assertionName));
		}

		return compositeL10n;
	}

	/**
	 * Creates error message from list of error assertion items. Never returns an empty message, returns
	 * <code>null</code> if collection of error assertion items is empty.
	 * 
	 * @param validatedArtifactInfo validated artifact, must be not null
	 * @param errorAssertionItems collection of error assertion items, must be not null
	 * @return error message, <code>null</code> if collection of error assertion items is empty
	 */
	public static L10n getErrorMessage(ValidatedArtifactInfo validatedArtifactInfo,
			Collection<ErrorAssertionItem> errorAssertionItems) {
		// Passing no operation gives the unknown-operation header.
		return getErrorMessage(null, validatedArtifactInfo, errorAssertionItems);
	}

	/**
	 * Creates error message from list of error assertion items. Never returns an empty message, returns
	 * <code>null</code> if collection of error assertion items is empty.
	 * 
	 * @param artifactOperation type of artifact operation, can be null
	 * @param validatedArtifactInfo validated artifact, must be not null
	 * @param errorAssertionItems collection of error assertion items, must be not null
	 * @return error message, <code>null</code> if collection of error assertion items is empty
	 */
	public static L10n getErrorMessage(ArtifactOperationEnum artifactOperation,
			ValidatedArtifactInfo validatedArtifactInfo, Collection<ErrorAssertionItem> errorAssertionItems) {
		// Both checks throw IllegalArgumentException on null, before the empty check.
		Validate.notNull(validatedArtifactInfo);
		Validate.notNull(errorAssertionItems);

		// An empty collection gives null, not a header-only message; callers must cope with null.
		if (!errorAssertionItems.isEmpty()) {
			CompositeL10n compositeL10n = new CompositeL10n();

			// Layout: the header, then a separator and message per item. For example, two items
			// give five parts: header, separator, item 1, separator, item 2.
			compositeL10n.addMessage(getErrorMessageHeader(artifactOperation, validatedArtifactInfo));

			for (ErrorAssertionItem errorAssertionItem : errorAssertionItems) {
				// The separator comes before each item, the first included, so the header never
				// runs into the first item and nothing trails the last.
				compositeL10n.addMessage(PmExtensionScL10n.getMessage("form.validation.failure.message.lineSeparator"));
				compositeL10n.addMessage(getErrorMessage(errorAssertionItem));
			}

			return compositeL10n;
		} else {
			return null;
		}
	}

	/**
	 * Creates error message header.
	 * 
	 * @param artifactOperation type of artifact operation, can be null
	 * @param validatedArtifactInfo validated artifact, must be not null
	 * @return error message header
	 */
	public static L10n getErrorMessageHeader(ArtifactOperationEnum artifactOperation,
			ValidatedArtifactInfo validatedArtifactInfo) {

		// validatedArtifactInfo is not checked here; null throws NullPointerException on getName.
		if (artifactOperation != null) {
			// Any operation other than CREATE, in practice UPDATE, uses the "updated" wording.
			final PmExtensionScL10n createdOrUpdated = (artifactOperation == ArtifactOperationEnum.CREATE) ? PmExtensionScL10n
					.getMessage("form.validation.failure.created")
					: PmExtensionScL10n.getMessage("form.validation.failure.updated");

			// The wording is resolved to a string now and inserted as a template argument.
			return PmExtensionScL10n.getMessage("form.validation.failure.message.header.knownOperation",
					validatedArtifactInfo.getName(), createdOrUpdated.getString());
		} else {
			return PmExtensionScL10n.getMessage("form.validation.failure.message.header.unknownOperation",
					validatedArtifactInfo.getName());
		}
	}
}
