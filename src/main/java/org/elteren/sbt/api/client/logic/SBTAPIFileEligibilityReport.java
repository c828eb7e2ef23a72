package org.elteren.sbt.api.client.logic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells whether a user file can be handled via the SBT API, and the errors its check found: each
 * message code with the arguments of its message, in the order they were found.
 */
public final class SBTAPIFileEligibilityReport {

	private final boolean anEligibleFile;
	private final Map<String, List<String>> errorDetails = new LinkedHashMap<>();

	public SBTAPIFileEligibilityReport(boolean anEligibleFile) {

		this.anEligibleFile = anEligibleFile;
	}

	public boolean isAnEligibleFile() {
		return anEligibleFile;
	}

	public void addErrorDetails(int errorCode, String argument) {

		errorDetails.computeIfAbsent(String.valueOf(errorCode), code -> new ArrayList<>()).add(argument);
	}

	public Map<String, List<String>> getErrorDetails() {
		return errorDetails;
	}
}
