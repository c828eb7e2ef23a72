package org.elteren.sbt.api.client.logic;

/**
 * Each outcome of an SBT API request that is logged and mailed, with the code of its message in
 * validation_message.properties.
 */
enum SBTAPIErrorCode {

	ERROR_406			("10011"),
	ERROR_500			("10012"),
	ERROR_UNEXPECTED	("10013"),
	UNKNOWS_STATUS		("10014");

	private final String systemErrorCode;

	SBTAPIErrorCode(String systemErrorCode) {

		this.systemErrorCode = systemErrorCode;
	}

	public String getSystemErrorCode() {
		return systemErrorCode;
	}
}
