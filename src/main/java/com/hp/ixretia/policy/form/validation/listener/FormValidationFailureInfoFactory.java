package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.policy.form.validation.service.FormValidationResult;
import com.hp.ixretia.policy.form.validation.service.ValidatedArtifactInfo;
import com.hp.ixretia.policy.form.validation.structures.AssertionFailureInfo;
import com.hp.ixretia.policy.form.validation.structures.FormValidationFailureInfo;
import com.hp.ixretia.repository.util.PropertiesUtil;
import com.ixretia.policy.validation.listeners.ErrorAssertionItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Factory for creating structures containing information about the reason why form validation failed.
 */
class FormValidationFailureInfoFactory {

	/**
	 * Builds the structured failure carried by FormValidationException.
	 */
	private FormValidationFailureInfoFactory() {
		// Utility class
	}

	public static FormValidationFailureInfo createAssertionFailureInfo(ArtifactOperationEnum artifactOperation,
			ValidatedArtifactInfo validatedArtifactInfo, FormValidationResult formValidationResult) {
		// Accepts only a failed result; a successful one throws IllegalArgumentException.
		Validate.isTrue(formValidationResult.isFailure());

		FormValidationFailureInfo failureInfo = new FormValidationFailureInfo();
		// We do not want show to users assertions marked as 'optional' since optional assertions are not displayed in
		// form, so it can be strange for users when they see assertions that have no form element associated.
		List<ErrorAssertionItem> errorAssertionItems = formValidationResult.getErrorAssertions();
		// A null operation gives the unknown-operation header.
		failureInfo.setFailMessageHeader(ValidationErrorMsgBuilder.getErrorMessageHeader(artifactOperation,
				validatedArtifactInfo));
		failureInfo.setAssertionFailureInfos(getAssertionFailureInfos(errorAssertionItems));

		return failureInfo;
	}

	private static List<AssertionFailureInfo> getAssertionFailureInfos(
			Iterable<ErrorAssertionItem> errorAssertionItems) {
		List<AssertionFailureInfo> assertionFailureInfos = new ArrayList<AssertionFailureInfo>();
		for (ErrorAssertionItem errorAssertionItem : errorAssertionItems) {
			// Optional assertions are dropped only here. The plain exception message from
			// ValidationErrorMsgBuilder still lists every error assertion, optional ones included.
			if (!errorAssertionItem.getOptionality()) {
				assertionFailureInfos.add(createAssertionFailureInfo(errorAssertionItem));
			}
		}

		return assertionFailureInfos;
	}

	private static AssertionFailureInfo createAssertionFailureInfo(ErrorAssertionItem errorAssertionItem) {
		AssertionFailureInfo assertionFailureInfo = new AssertionFailureInfo();
		assertionFailureInfo.setHint(ValidationErrorMsgBuilder.getErrorHint(errorAssertionItem));
		assertionFailureInfo.setAssertionName(errorAssertionItem.getName());
		// Each error item must carry technical policy metadata, or this throws
		// NullPointerException.
		assertionFailureInfo.setTechnicalPolicyName(errorAssertionItem.getTechnicalPolicyMetadata().getName());
		// The metadata holds the uuid as a string; it is converted for the structure.
		assertionFailureInfo.setTechnicalPolicyUuid(PropertiesUtil.toUuid(errorAssertionItem
				.getTechnicalPolicyMetadata().getUuid()));

		return assertionFailureInfo;
	}
}
