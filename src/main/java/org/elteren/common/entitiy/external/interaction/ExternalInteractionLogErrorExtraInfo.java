package org.elteren.common.entitiy.external.interaction;

/**
 * The extra information of an error entry: the code of its message, a detail text and the
 * message's arguments, stored as the fields' JSON.
 */
public final class ExternalInteractionLogErrorExtraInfo extends AbstractExternalInteractionLogExtraInfo {

	private final String errorCode;
	private final String detail;
	private final String[] arguments;

	public ExternalInteractionLogErrorExtraInfo(String errorCode, String detail, String[] arguments) {
		this.errorCode = errorCode;
		this.detail = detail;
		this.arguments = arguments;
	}
}
