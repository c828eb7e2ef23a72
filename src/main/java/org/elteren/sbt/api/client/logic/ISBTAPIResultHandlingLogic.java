/*
 * Declares one callback for each outcome of an SBT API request: success, status 406, status 500,
 * any other status, or an exception. Each error callback receives its own parameter object, and
 * every callback may throw IOException.
 */
package org.elteren.sbt.api.client.logic;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Handles each outcome of one SBT API request.
 */
interface ISBTAPIResultHandlingLogic {

	/**
	 * Receives the open response itself, together with the RDF file type expected, not an already
	 * read body.
	 */
	void handleSuccess(long workId, Path dirLocation, String baseFileName, CloseableHttpResponse response, SBTAPIRDFFileType responseFileType) throws IOException;

	void handle406Error(InvalidHeaderErrorResultHandlingParameter invalidHeaderErrorResultHandlingParameter) throws IOException;

	void handle500Error(APIErrorResultHandlingParameter apiErrorResultHandlingParameter) throws IOException;

	void handleException(UnexpectedErrorResultHandlingParameter unexpectedErrorResultHandlingParameter) throws IOException;

	void handleOtherStatusCodes(UnknowsStatusHandlingParameter unknowsStatusHandlingParameter) throws IOException;
}
