package org.elteren.service.entity.type;

/**
 * The status of an action with an external system, as kept in the external interaction log.
 */
public enum ExternalyInteractingActionStatus {

	ERROR
}
