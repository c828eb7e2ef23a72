/*
 * Sends one multipart upload, made of a zip, a spreadsheet and a JSON mapping, to one URL once for
 * each requested result type, with a different Accept header each time. Each request runs on a
 * shared pool thread, and its response goes to a result handler chosen by status code. A random
 * boundary string is both the multipart separator and the key of a shared map entry that counts
 * finished requests for that upload. Each queued request counts itself when it ends, whatever the
 * outcome, and the one that reaches the requested total deletes the upload's directory and drops
 * the entry. With an empty type list no request runs, so the entry stays and the directory is
 * kept.
 */
package org.elteren.sbt.api.client.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.elteren.common.entity.type.LinkMailUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class SBTAPIFileUploadHandlingLogic {

	private final ISBTAPIResultHandlingLogic sbtapiResultHandlingLogic;
	/**
	 * Keyed by boundary, one entry per upload; wrapped as synchronized because pool threads read,
	 * update and remove entries while uploadFile adds new ones.
	 */
	private final Map<String, RequestInfo> requestInfoMap;
	/**
	 * Four threads serve the requests of all uploads together, so at most four calls run at once
	 * and the rest wait in the pool's queue.
	 */
	private final ExecutorService executorService;

	@Autowired
	public SBTAPIFileUploadHandlingLogic(final ISBTAPIResultHandlingLogic sbtapiResultHandlingLogic) {

		this.executorService = Executors.newFixedThreadPool(4);
		this.sbtapiResultHandlingLogic = sbtapiResultHandlingLogic;
		this.requestInfoMap = Collections.synchronizedMap(new HashMap<>());
	}

	/**
	 * Returns once the requests are queued, not when they finish; HTTP failures surface on pool
	 * threads and reach the handler there, not this caller. A null parameter does nothing.
	 */
	public void uploadFile(final SBTAPIFileUploadingParameter sbtapiFileUploadingParameter)
			throws ClientProtocolException, IOException {

		if (sbtapiFileUploadingParameter != null) {

			// A random UUID makes each upload's separator and map key distinct, for example
			// fifteen dashes followed by a 36-character UUID.
			final String boundary = "---------------" + UUID.randomUUID().toString();
			// Registered before any task is queued, so the first task to finish already finds its
			// entry; the expected count is the list size, so a type listed twice counts twice.
			requestInfoMap.put(boundary, new RequestInfo(sbtapiFileUploadingParameter.getDirLocation(),
					sbtapiFileUploadingParameter.getRequestingFileTypes().size()));

			// One client serves every request of this upload, across pool threads.
			final CloseableHttpClient client = HttpClients.createDefault();
			final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// The same boundary must appear in the Content-Type header set on each request, or the
			// server cannot split the parts.
			builder.setBoundary(boundary);
			// File parts are read from disk whenever the entity is written, that is once per
			// request, so the files must stay in place until the last request has been sent; this
			// is why deletion waits for the full count.
			builder.addBinaryBody("dmd", sbtapiFileUploadingParameter.getSbtapiUploadingFile().getDmdFile().toFile(), //
			ContentType.create("application/x-zip-compressed"), //
			sbtapiFileUploadingParameter.getSbtapiUploadingFile().getDmdFile().getFileName().toString());
			builder.addBinaryBody("data", sbtapiFileUploadingParameter.getSbtapiUploadingFile().getSourceFile().toFile(), //
			ContentType.create("application/vnd.ms-excel"), //
			sbtapiFileUploadingParameter.getSbtapiUploadingFile().getSourceFile().getFileName().toString());
			builder.addBinaryBody("mapping", sbtapiFileUploadingParameter.getSbtapiUploadingFile().getMappingFile().toFile(), //
			ContentType.create("application/json"), //
			sbtapiFileUploadingParameter.getSbtapiUploadingFile().getMappingFile().getFileName().toString());

			// One entity serves every request; each request writes it out again from the files.
			final HttpEntity multipart = builder.build();

			// One queued task per type; tasks may finish in any order, unrelated to the list
			// order.
			for (SBTAPIRDFFileType sbtapirdfFileType : sbtapiFileUploadingParameter.getRequestingFileTypes()) {

				makeRequestAndHandleResponse(sbtapiFileUploadingParameter.getWorkId(), sbtapiFileUploadingParameter.getDirLocation(),
						sbtapiFileUploadingParameter.getResultBaseFileName(), multipart, client, sbtapirdfFileType,
						sbtapiFileUploadingParameter.getLinkMailUsers(), sbtapiFileUploadingParameter.getWorkUrl(), //
						sbtapiFileUploadingParameter.getSBTAPIUrl(), boundary);
			}
		}
	}

	/**
	 * Queues one POST; a null entity or type queues nothing and adds nothing to the upload's
	 * count.
	 */
	private void makeRequestAndHandleResponse(final long workId, final Path dirLocation, //
			final String baseFileName, final HttpEntity multipart, //
			final CloseableHttpClient client, final SBTAPIRDFFileType responseFileType, final List<LinkMailUser> mailUserList,
			final String workUrl, final String callingUrl, final String boundary) {

		if ((multipart != null) && (responseFileType != null)) {

			executorService.execute(new Runnable() {

				@Override
				public void run() {

					CloseableHttpResponse response = null;
					try { // Making request to API and handling response

						// A fresh request object per task carries that task's headers, while the
						// entity is shared.
						final HttpPost httpPost = new HttpPost(callingUrl);
						httpPost.setEntity(multipart);
						// Gives for example "multipart/form-data;boundary=" followed by the
						// generated boundary.
						httpPost.addHeader(HttpHeaders.CONTENT_TYPE,
								ContentType.MULTIPART_FORM_DATA.getMimeType() + ";boundary=" + boundary);
						// The Accept value picks the result format; a 406 reply means the server
						// refused that format, and the same value is passed on as the header name.
						httpPost.addHeader(HttpHeaders.ACCEPT, responseFileType.getHttpHeaderValue());
						response = client.execute(httpPost);
						final int code = response.getStatusLine().getStatusCode();

						// 200 is success, 406 and 500 get their own handlers, and any other code
						// goes to the generic handler together with its code, reason phrase and
						// body.
						if (code == HttpStatus.SC_OK) {
							// The handler gets the still-open response and must read it here,
							// before the finally block closes it.
							sbtapiResultHandlingLogic.handleSuccess(workId, dirLocation, baseFileName, response, responseFileType);
						} else if (code == HttpStatus.SC_NOT_ACCEPTABLE) {

							final InvalidHeaderErrorResultHandlingParameter methodPara = getInvalidHeaderErrorResultHandlingParameter(workId, //
							baseFileName, mailUserList, responseFileType.getHttpHeaderValue(), workUrl);
							sbtapiResultHandlingLogic.handle406Error(methodPara);

						} else if (code == HttpStatus.SC_INTERNAL_SERVER_ERROR) {

							// The body is read only for 500 and other codes, and may be null when
							// the response has none.
							final String responseBody = getResposeBody(response);
							final APIErrorResultHandlingParameter methodPara = getAPIErrorResultHandlingParameter(workId, //
							baseFileName, mailUserList, responseBody, workUrl);
							sbtapiResultHandlingLogic.handle500Error(methodPara);
						} else {

							final String responseBody = getResposeBody(response);

							final UnknowsStatusHandlingParameter methodPara = getUnknowsStatusHandlingParameter(workId, //
							baseFileName, mailUserList, code, response.getStatusLine().getReasonPhrase(), responseBody, workUrl);
							sbtapiResultHandlingLogic.handleOtherStatusCodes(methodPara);
						}
					} catch (IOException e) {
						// The handler is told of the failure first; the exception, with any failure of
						// the handler, is rethrown afterwards to the pool thread, which prints it, and
						// the finally block runs either way.
						final UnexpectedErrorResultHandlingParameter methosPara = getUnexpectedErrorResultHandlingParameter(workId, //
						baseFileName, mailUserList, e, workUrl);
						try {
							sbtapiResultHandlingLogic.handleException(methosPara);
						} catch (IOException e1) {
							e.addSuppressed(e1);
						}
						throw new RuntimeException(e);
					} finally {
						// Runs whatever the outcome: the response is released, so its pooled connection
						// is free for the next request, and every finished request counts once; the
						// count must come before the deletion check, which reads it.
						HttpClientUtils.closeQuietly(response);
						updateRequestInfoMap(boundary, responseFileType);
						deleteTempDirecoryIfAllRequestsAreFinished(boundary);
					}
				}
			});
		}
	}

	/**
	 * Ignores a blank key, a null type, or a key whose entry is already gone.
	 */
	private void updateRequestInfoMap(final String requestBoundry, final SBTAPIRDFFileType fileType) {

		if (StringUtils.isNotBlank(requestBoundry) && (fileType != null)) {
			final RequestInfo requestInfo = requestInfoMap.get(requestBoundry);

			if (requestInfo != null) {
				requestInfo.addComplitedFileType(fileType);
			}
		}
	}

	/**
	 * Entry missing or count below the total leaves the directory alone.
	 */
	private void deleteTempDirecoryIfAllRequestsAreFinished(final String requestBoundry) {

		if (StringUtils.isNotBlank(requestBoundry)) {

			final RequestInfo requestInfo = requestInfoMap.get(requestBoundry);

			// Only the request that brings the count up to the number requested triggers deletion.
			if (requestInfo != null && requestInfo.isRequestsAreComplited()) {

				try {
					// Deletes the upload's directory and everything in it, including the three
					// uploaded files.
					FileUtils.deleteDirectory(requestInfo.getTempRootFolder().toFile());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The entry is dropped even when the deletion fails, so later lookups for this
					// boundary find nothing.
					requestInfoMap.remove(requestBoundry);
				}
			}
		}
	}

	/**
	 * Reads the whole body into memory; a null response, or one without a body, gives null.
	 */
	private String getResposeBody(final CloseableHttpResponse response) throws IOException {

		String responseBody = null;

		if (response != null && response.getEntity() != null) {
			final ByteArrayOutputStream byteArrOutputStream = new ByteArrayOutputStream();
			response.getEntity().writeTo(byteArrOutputStream);
			// Decodes with the platform default charset.
			responseBody = new String(byteArrOutputStream.toByteArray());
		}

		return responseBody;
	}

	/**
	 * The four builders below only pack their arguments into the handler's parameter object; here
	 * headerName receives the Accept value that was refused.
	 */
	private InvalidHeaderErrorResultHandlingParameter getInvalidHeaderErrorResultHandlingParameter(final long workId,
			final String baseFileName, final List<LinkMailUser> mailUserList,
			final String headerName, final String workUrl) {

		return InvalidHeaderErrorResultHandlingParameter
				.builder().withBaseFileName(baseFileName).withHeaderName(headerName). //
				withMailUserList(mailUserList).withWorkId(workId).withWorkUrl(workUrl).build();
	}

	private APIErrorResultHandlingParameter getAPIErrorResultHandlingParameter(final long workId, final String baseFileName,
			final List<LinkMailUser> mailUserList, final String responseBody, final String workUrl) {

		return APIErrorResultHandlingParameter.builder()
				.withBaseFileName(baseFileName).withResponseBody(responseBody).withMailUserList(mailUserList).withWorkId(workId)
				.withWorkUrl(workUrl).build();
	}

	private UnexpectedErrorResultHandlingParameter getUnexpectedErrorResultHandlingParameter(final long workId,
			final String baseFileName, final List<LinkMailUser> mailUserList, final Exception exception, final String workUrl) {

		return UnexpectedErrorResultHandlingParameter
				.builder().withBaseFileName(baseFileName)
				.withException(exception).withMailUserList(mailUserList).withWorkId(workId).withWorkUrl(workUrl).build();
	}

	private UnknowsStatusHandlingParameter getUnknowsStatusHandlingParameter(final long workId, final String baseFileName,
			final List<LinkMailUser> mailUserList, final int status, final String statusPhrase, final String responseBody,
			final String workUrl) {

		return UnknowsStatusHandlingParameter.builder().withBaseFileName(baseFileName)
				.withMailUserList(mailUserList).withResponseBody(responseBody)
				.withStatus(status).withStatusPhrase(statusPhrase).withWorkId(workId).withWorkUrl(workUrl).build();
	}

	/**
	 * Per-upload record: the directory to delete and how many requests must finish first.
	 */
	final class RequestInfo {

		private final Path tempRootFolder;
		/**
		 * Synchronized because several pool threads add to it at the same time.
		 */
		private final List<SBTAPIRDFFileType> complitedFileTypes;
		private final int requestedCount;

		public RequestInfo(final Path tempRootFolder, final int requestedCount) {

			this.tempRootFolder = tempRootFolder;
			this.requestedCount = requestedCount;
			// Initial capacity is the number of enum constants; the list still grows past it when
			// a type is requested more than once.
			this.complitedFileTypes = Collections.synchronizedList(new ArrayList<>(SBTAPIRDFFileType.values().length));
		}

		public Path getTempRootFolder() {
			return tempRootFolder;
		}

		public List<SBTAPIRDFFileType> getComplitedFileTypes() {
			return complitedFileTypes;
		}

		public void addComplitedFileType(final SBTAPIRDFFileType fileType) {
			this.complitedFileTypes.add(fileType);
		}

		/**
		 * Complete when the finished count equals the number of types requested.
		 */
		public boolean isRequestsAreComplited() {

			// For example, with three types requested the result is false after one or two
			// additions and true after the third; since equality is required, a fourth addition
			// would give false again.
			return requestedCount == complitedFileTypes.size();
		}
	}
}
