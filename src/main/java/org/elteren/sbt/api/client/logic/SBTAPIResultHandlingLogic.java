/*
 * Handles the result of the RDF-conversion API call. On status 200, handleSuccess writes the
 * response body to a local file and copies it into a work file of the matching FileType. The 406,
 * 500, other-status and exception handlers all follow one path: build an args array, turn it into
 * log extra-info for the error code, save it to the external interaction log, then email each
 * listed user. Each email uses a message localized with the args, a subject from
 * SBTAPIOtherMessageProperties and a body rendered from a per-language Velocity template.
 */
package org.elteren.sbt.api.client.logic;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.elteren.common.entitiy.external.interaction.AbstractExternalInteractionLogExtraInfo;
import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.common.logic.external.interaction.ExternalInteractionLogErrorExtraInfoLogic;
import org.elteren.common.logic.external.interaction.ExternalInteractionLogLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.common.util.VelocityUtil;
import org.elteren.imi.sbt.api.client.support.SBTAPIValidationMessageProperties;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.file.local.WorkFileImpl;
import org.elteren.service.entity.type.ExternalyInteractingAction;
import org.elteren.service.entity.type.ExternalyInteractingActionStatus;
import org.elteren.service.entity.type.FileVersion;
import org.elteren.service.entity.type.MailContentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
final class SBTAPIResultHandlingLogic implements ISBTAPIResultHandlingLogic {

	private final MailLogic mailLogic;
	private final ExternalInteractionLogLogic externalInteractionLogLogic;
	private final ExternalInteractionLogErrorExtraInfoLogic externalInteractionLogExtraInfoHandlingLogic;

	@Autowired
	public SBTAPIResultHandlingLogic(MailLogic mailLogic, ExternalInteractionLogLogic externalInteractionLogLogic, ExternalInteractionLogErrorExtraInfoLogic externalInteractionLogExtraInfoHandlingLogic) {

		this.mailLogic = mailLogic;
		this.externalInteractionLogLogic = externalInteractionLogLogic;
		this.externalInteractionLogExtraInfoHandlingLogic = externalInteractionLogExtraInfoHandlingLogic;
	}

	@Override
	public void handleSuccess(long workId, Path dirLocation, String baseFileName, CloseableHttpResponse response, SBTAPIRDFFileType responseFileType) throws IOException {

		if(response != null && responseFileType != null && dirLocation != null && StringUtils.isNotBlank(baseFileName) && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			Path filePath = dirLocation.resolve(baseFileName + "." + responseFileType.getFileExt());
			try(FileOutputStream fileOutputStream = new FileOutputStream(filePath.toFile())) {

				response.getEntity().writeTo(fileOutputStream);	
				// Runs while the stream is still open. FileOutputStream does not buffer, so the
				// bytes from writeTo are already in the file that Files.copy reads.
				this.saveFileToTheFileSystem(workId, filePath, responseFileType);
			}
		}
	}

	/**
	 * The work file is named by the base name without extension ("result.ttl" becomes "result").
	 * The format is carried by the FileType, with version ONE.
	 */
	private void saveFileToTheFileSystem(long workId, Path filePath, SBTAPIRDFFileType fileType) throws IOException {

		if(filePath != null && fileType != null) {

			String fileBaseName = FilenameUtils.getBaseName(filePath.getFileName().toString());
			WorkFile rdfFile = new WorkFileImpl(workId, fileBaseName, fileType.getLinkDataFileType(), FileVersion.ONE);

			try(OutputStream os = rdfFile.create()) {

				Files.copy(filePath, os);
			}
		}
	}

	@Override
	public void handle406Error(InvalidHeaderErrorResultHandlingParameter invalidHeaderErrorResultHandlingParameter) throws IOException {

		if(invalidHeaderErrorResultHandlingParameter != null) {
			//save to the external interaction log

			String[] args = new String[] {invalidHeaderErrorResultHandlingParameter.getHeaderName(), String.valueOf(HttpStatus.SC_NOT_ACCEPTABLE)};
			List<AbstractExternalInteractionLogExtraInfo> errorLogExtraInfoList = this.externalInteractionLogExtraInfoHandlingLogic.getErrorLogExtraInfoList(SBTAPIErrorCode.ERROR_406.getSystemErrorCode(), "", ExternalyInteractingAction.SBT_API_RDF_CONVERT, args);
			// Logging comes before email, so a mail failure cannot prevent the log entry.
			this.saveToExternalInteractionLog(invalidHeaderErrorResultHandlingParameter.getWorkId(), invalidHeaderErrorResultHandlingParameter.getBaseFileName(), ExternalyInteractingActionStatus.ERROR, errorLogExtraInfoList);

			//send informing email to the users
			this.informErrorViaEmail(SBTAPIErrorCode.ERROR_406.getSystemErrorCode(), invalidHeaderErrorResultHandlingParameter.getMailUserList(), invalidHeaderErrorResultHandlingParameter.getWorkUrl(), args);
		}
	}

	@Override
	public void handle500Error(APIErrorResultHandlingParameter apiErrorResultHandlingParameter) throws IOException {

		// With a blank body the whole handler is skipped, so nothing is logged and no email is
		// sent.
		if(apiErrorResultHandlingParameter != null && StringUtils.isNotBlank(apiErrorResultHandlingParameter.getResponseBody())) {

			// The text of the "message" field of a JSON object body, or else the whole body, becomes
			// the first argument, followed by "500".
			JsonElement jsonElement = null;
			try {
				// JsonParseException covers malformed text; IllegalStateException covers a
				// top-level value that is not an object.
				jsonElement = new JsonParser().parse(apiErrorResultHandlingParameter.getResponseBody()).getAsJsonObject().get("message");
			} catch (JsonParseException | IllegalStateException e) {
				// not a JSON object
			}

			// Example: {"message":"bad input"} gives ["bad input", "500"]. A plain-text body, or a
			// "message" that is an object, falls back to the whole body.
			String[] args = new String[] {jsonElement != null && jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : apiErrorResultHandlingParameter.getResponseBody(), String.valueOf(HttpStatus.SC_INTERNAL_SERVER_ERROR)};
			List<AbstractExternalInteractionLogExtraInfo> errorLogExtraInfoList = this.externalInteractionLogExtraInfoHandlingLogic.getErrorLogExtraInfoList(SBTAPIErrorCode.ERROR_500.getSystemErrorCode(), "", ExternalyInteractingAction.SBT_API_RDF_CONVERT, args);
			this.saveToExternalInteractionLog(apiErrorResultHandlingParameter.getWorkId(), apiErrorResultHandlingParameter.getBaseFileName(), ExternalyInteractingActionStatus.ERROR, errorLogExtraInfoList);

			//send informing email to the users
			this.informErrorViaEmail(SBTAPIErrorCode.ERROR_500.getSystemErrorCode(), apiErrorResultHandlingParameter.getMailUserList(), apiErrorResultHandlingParameter.getWorkUrl(), args);
		}
	}

	@Override
	public void handleException(UnexpectedErrorResultHandlingParameter unexpectedErrorResultHandlingParameter) throws IOException {

		if(unexpectedErrorResultHandlingParameter != null) {

			// A single argument holding the exception message, which may be null.
			String[] args = new String[] {unexpectedErrorResultHandlingParameter.getException().getMessage()};
			List<AbstractExternalInteractionLogExtraInfo> errorLogExtraInfoList = this.externalInteractionLogExtraInfoHandlingLogic.getErrorLogExtraInfoList(SBTAPIErrorCode.ERROR_UNEXPECTED.getSystemErrorCode(), "", ExternalyInteractingAction.SBT_API_RDF_CONVERT, args);
			this.saveToExternalInteractionLog(unexpectedErrorResultHandlingParameter.getWorkId(), unexpectedErrorResultHandlingParameter.getBaseFileName(), ExternalyInteractingActionStatus.ERROR, errorLogExtraInfoList);

			//send informing email to the users
			this.informErrorViaEmail(SBTAPIErrorCode.ERROR_UNEXPECTED.getSystemErrorCode(), unexpectedErrorResultHandlingParameter.mailUserList, unexpectedErrorResultHandlingParameter.getWorkUrl(), args);
		}
	}

	@Override
	public void handleOtherStatusCodes(UnknowsStatusHandlingParameter unknowsStatusHandlingParameter) throws IOException {

		if(unknowsStatusHandlingParameter != null) {

			// Example: ["502", "Bad Gateway", "<body>"].
			String[] args = new String[] {String.valueOf(unknowsStatusHandlingParameter.getStatus()), unknowsStatusHandlingParameter.getStatusPhrase(), unknowsStatusHandlingParameter.getResponseBody()};
			List<AbstractExternalInteractionLogExtraInfo> errorLogExtraInfoList = this.externalInteractionLogExtraInfoHandlingLogic.getErrorLogExtraInfoList(SBTAPIErrorCode.UNKNOWS_STATUS.getSystemErrorCode(), "", ExternalyInteractingAction.SBT_API_RDF_CONVERT, args);
			this.saveToExternalInteractionLog(unknowsStatusHandlingParameter.getWorkId(), unknowsStatusHandlingParameter.getBaseFileName(), ExternalyInteractingActionStatus.ERROR, errorLogExtraInfoList);

			//send informing email to the users
			this.informErrorViaEmail(SBTAPIErrorCode.UNKNOWS_STATUS.getSystemErrorCode(), unknowsStatusHandlingParameter.mailUserList, unknowsStatusHandlingParameter.getWorkUrl(), args);
		}
	}

	/**
	 * Sends nothing if the code is blank, the list is null or workUrl is blank. Each user gets
	 * text in their own language code. An IOException stops the loop, so later users get no mail.
	 */
	private void informErrorViaEmail(String errorCode, List<LinkMailUser> mailUserList, String workUrl, String... args) throws IOException {

		if(StringUtils.isNotBlank(errorCode) && mailUserList != null && StringUtils.isNotBlank(workUrl)) {

			for(LinkMailUser linkMailUser : mailUserList) {

				// This call takes the language first and then the code, with the args filling the
				// message.
				String message = SBTAPIValidationMessageProperties.getInstance().getMessage(linkMailUser.getLangCode(), errorCode, args);

				Map<String, Object> paras = new HashMap<>();
				paras.put("receiverName", linkMailUser.getName());
				paras.put("errorMessage", message);
				paras.put("workUrl", workUrl);

				// This call takes the key first and then the language, the reverse of the call
				// above.
				String emailSubject = SBTAPIOtherMessageProperties.getInstance().getMessage("sbt.api.error.email.subject", linkMailUser.getLangCode());

				// The template stream is closed after each user's text is rendered.
				try(InputStream is = SBTAPIVelocityTemplateHandler.getInstance().getSBTAPIErrorEmailTemplate(linkMailUser.getLangCode())) {

					String text = VelocityUtil.getText(paras, is);
					mailLogic.sendSystemMessage(linkMailUser, emailSubject, text, MailContentType.TEXT_PLAIN);
				}
			}
		}
	}

	/**
	 * Silently skips logging when workId is not positive or another value is missing; the email is
	 * still attempted. The current time is used as the timestamp.
	 */
	private void saveToExternalInteractionLog(long workId, String baseFileName, ExternalyInteractingActionStatus externalActionStatus, List<AbstractExternalInteractionLogExtraInfo> extraInfos) {

		if(workId > 0 && StringUtils.isNotBlank(baseFileName) && externalActionStatus != null && extraInfos != null) {

			this.externalInteractionLogLogic.saveToExternalIntercationLog(workId, baseFileName, ExternalyInteractingAction.SBT_API_RDF_CONVERT, externalActionStatus, Calendar.getInstance().getTime(), extraInfos);
		}
	}
}
