/*
 * Mutable bean that pairs a localized header for a failed form validation with the list of
 * per-condition AssertionFailureInfo entries under it.
 */
package com.hp.ixretia.policy.form.validation.structures;

import com.hp.ixretia.lang.StringUtil;

import java.util.List;

import org.hp.ixretia.localization.L10n;

public final class FormValidationFailureInfo {
		
	private L10n failMessageHeader;
	
	private List<AssertionFailureInfo> assertionFailureInfos;
	
	
	public FormValidationFailureInfo() {
	}
	
	public L10n getFailMessageHeader() {
		return failMessageHeader;
	}
	
	public void setFailMessageHeader(L10n failMessageHeader) {
		this.failMessageHeader = failMessageHeader;
	}
	
	public List<AssertionFailureInfo> getAssertionFailureInfos() {
		return assertionFailureInfos;
	}
	
	public void setAssertionFailureInfos(
			List<AssertionFailureInfo> assertionFailureInfos) {
		// Stores the given list reference itself, so later changes made through the caller's list
		// or through the getter are shared.
		this.assertionFailureInfos = assertionFailureInfos;
	}
			
	
	public String toString() {
		return StringUtil.createToString(this);
	}
}
