/*
 * Marks whether a validated artifact was created or updated.
 */
package com.hp.ixretia.policy.form.validation.listener;

enum ArtifactOperationEnum {
	CREATE, UPDATE
}
