package com.hp.ixretia.policy.form.validation.listener;

import com.hp.ixretia.repository.events.EventType;
import com.ixretia.platform.handlers.Event;

/**
 * Utility class for converting various enums to simple enum used within form validation handler.
 */
class ArtifactOperationEnumConverter {

	/**
	 * Maps both event models onto ArtifactOperationEnum so message building needs only one.
	 */
	private ArtifactOperationEnumConverter() {
		// utility class - don't create instances
	}

	public static ArtifactOperationEnum getArtifactOperation(EventType eventType) {
		switch (eventType) {
			case CREATE:
				return ArtifactOperationEnum.CREATE;

			case UPDATE:
				return ArtifactOperationEnum.UPDATE;

			default:
				// DELETE, PURGE and any other type give null, which leads to the unknown-operation
				// message header. A null argument throws NullPointerException in the switch.
				return null;
		}
	}

	public static ArtifactOperationEnum getArtifactOperation(Event.Type eventType) {
		if (eventType == Event.Type.AFTER_ADD_DOCUMENT) {
			return ArtifactOperationEnum.CREATE;
		} else if (eventType == Event.Type.AFTER_UPDATE_DOCUMENT) {
			return ArtifactOperationEnum.UPDATE;
		} else {
			// Every type but after-add and after-update, null included, gives null.
			return null;
		}
	}
}
