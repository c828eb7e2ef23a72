package org.elteren.service.entity.type;

/**
 * The actions the system takes with an external system, as kept in the external interaction log.
 */
public enum ExternalyInteractingAction {

	SBT_API_RDF_CONVERT
}
