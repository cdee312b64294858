/*
 * Mutable bean that records why one condition failed: a localized hint, the assertion's name, and
 * the name and uuid of the technical policy the assertion belongs to. It is filled through setters
 * after the no-argument constructor, and any field may stay null.
 */
package com.hp.ixretia.policy.form.validation.structures;

import com.hp.ixretia.lang.StringUtil;
import com.hp.ixretia.repository.sdm.properties.Uuid;

import org.apache.commons.lang.ObjectUtils;
import org.hp.ixretia.localization.L10n;

/**
 * Helper structure to keep information about failure cause of single condition.
 * 
 */
public final class AssertionFailureInfo {

	private L10n hint;
	
	private String assertionName;
	
	private String technicalPolicyName;

	/**
	 * Kept as a Uuid; getTechnicalPolicyUuidString gives its text form for callers that need a
	 * string.
	 */
	private Uuid technicalPolicyUuid;
	
	public AssertionFailureInfo() {
	}
		
	public L10n getHint() {
		return hint;
	}
	
	public void setHint(L10n hint) {
		this.hint = hint;
	}

	public String getAssertionName() {
		return assertionName;
	}
	
	public void setAssertionName(String assertionName) {
		this.assertionName = assertionName;
	}
	
	public String getTechnicalPolicyName() {
		return technicalPolicyName;
	}
	
	public void setTechnicalPolicyName(String technicalPolicyName) {
		this.technicalPolicyName = technicalPolicyName;
	}
	
	public Uuid getTechnicalPolicyUuid() {
		return technicalPolicyUuid;
	}
	
	public void setTechnicalPolicyUuid(Uuid technicalPolicyUuid) {
		this.technicalPolicyUuid = technicalPolicyUuid;
	}
	
	/**
	 * @return technical policy uuid string representation, or empty string if technicalPolicyUuid is null 
	 */
	public String getTechnicalPolicyUuidString() {
		return ObjectUtils.toString(technicalPolicyUuid);
	}
	
	public String toString() {
		// All text formatting is left to StringUtil.createToString.
		return StringUtil.createToString(this);
	}

}
