/*
 * Immutable holder for everything one SBT API conversion of a user file needs, filled through
 * SBTAPIFileHandlingParameterBuilder and read through plain getters. BackEndJobsTest builds one
 * per conversion and passes it to handleUserFileWithSBTApi. The stored work files take their names
 * from uploadingBaseFileName, the RDF subjects take workResourcePageUrl as their base, and only
 * the requestingFileTypes are stored. Both lists are kept as the references the caller passed in.
 */
package org.elteren.sbt.api.client.logic;

import java.nio.file.Path;
import java.util.List;

import org.elteren.common.entity.linkdata.type.UserUploadedFileType;
import org.elteren.common.entity.type.LinkMailUser;

/**
 * Immutable holder for one user file to be handled via the SBT API, built only through its
 * builder. Nothing is validated: unset fields are null and workId is 0.
 */
public final class SBTAPIFileHandlingParameter {

	/**
	 * Numeric work id; it is 0 when withWorkId is never called.
	 */
	private final long workId;
	/**
	 * String form of the work id; the tests pass "7" next to workId 7.
	 */
	private final String formalWorkId;
	private final List<LinkMailUser> linkMailUsers;
	/**
	 * Temporary working folder; BackEndJobsTest waits until the handling has left it empty.
	 */
	private final Path dirLocation;
	private final Path userUploadedFile;
	private final UserUploadedFileType userUploadedFileType;
	/**
	 * Base name of every stored result, so "turtleonly" yields turtleonly.ttl, turtleonly.tsv and
	 * turtleonly.xlsx in the work folder.
	 */
	private final String uploadingBaseFileName;
	/**
	 * Base URL of the work's resources; with BASE set here, the tests read subject p1 back as BASE
	 * + "p1".
	 */
	private final String workResourcePageUrl;
	/**
	 * Endpoint every conversion request is sent to; a wrong path or a closed port makes the
	 * conversion fail and gets it logged.
	 */
	private final String SBTAPIUrl;
	/**
	 * Which RDF formats to request and store; asking for TURTLE alone stores only the .ttl result.
	 */
	private final List<SBTAPIRDFFileType> requestingFileTypes;
	private final String workUrl;

	/**
	 * Copies each builder field by plain assignment. Lists and paths are shared rather than
	 * copied, so the caller should not change a list after building.
	 */
	private SBTAPIFileHandlingParameter(final SBTAPIFileHandlingParameterBuilder sbtapiFileHandlingParameterBuilder) {

		this.workId = sbtapiFileHandlingParameterBuilder.workId;
		this.formalWorkId = sbtapiFileHandlingParameterBuilder.formalWorkId;
		this.linkMailUsers = sbtapiFileHandlingParameterBuilder.linkMailUsers;
		this.dirLocation = sbtapiFileHandlingParameterBuilder.dirLocation;
		this.userUploadedFile = sbtapiFileHandlingParameterBuilder.userUploadedFile;
		this.userUploadedFileType = sbtapiFileHandlingParameterBuilder.userUploadedFileType;
		this.uploadingBaseFileName = sbtapiFileHandlingParameterBuilder.uploadingBaseFileName;
		this.workResourcePageUrl = sbtapiFileHandlingParameterBuilder.workResourcePageUrl;
		this.SBTAPIUrl = sbtapiFileHandlingParameterBuilder.SBTAPIUrl;
		this.requestingFileTypes = sbtapiFileHandlingParameterBuilder.requestingFileTypes;
		this.workUrl = sbtapiFileHandlingParameterBuilder.workUrl;
	}

	public long getWorkId() {
		return workId;
	}

	public String getFormalWorkId() {
		return formalWorkId;
	}

	public List<LinkMailUser> getLinkMailUsers() {
		return linkMailUsers;
	}

	public Path getDirLocation() {
		return dirLocation;
	}

	public Path getUserUploadedFile() {
		return userUploadedFile;
	}

	public UserUploadedFileType getUserUploadedFileType() {
		return userUploadedFileType;
	}

	public String getUploadingBaseFileName() {
		return uploadingBaseFileName;
	}

	public String getWorkResourcePageUrl() {
		return workResourcePageUrl;
	}

	public String getSBTAPIUrl() {
		return SBTAPIUrl;
	}

	public List<SBTAPIRDFFileType> getRequestingFileTypes() {
		return requestingFileTypes;
	}

	public String getWorkUrl() {
		return workUrl;
	}

	public static SBTAPIFileHandlingParameterBuilder builder() {
		return new SBTAPIFileHandlingParameterBuilder();
	}

	public static final class SBTAPIFileHandlingParameterBuilder {

		private long workId;
		private String formalWorkId;
		private List<LinkMailUser> linkMailUsers;
		private Path dirLocation;
		private Path userUploadedFile;
		private UserUploadedFileType userUploadedFileType;
		private String uploadingBaseFileName;
		private String workResourcePageUrl;
		private String SBTAPIUrl;
		private List<SBTAPIRDFFileType> requestingFileTypes;
		private String workUrl;

		private SBTAPIFileHandlingParameterBuilder() {

		}

		public SBTAPIFileHandlingParameterBuilder withWorkId(long workId) {
			this.workId = workId;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withFormalWorkId(String formalWorkId) {
			this.formalWorkId = formalWorkId;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withLinkMailUsers(List<LinkMailUser> linkMailUsers) {
			this.linkMailUsers = linkMailUsers;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withDirLocation(Path dirLocation) {
			this.dirLocation = dirLocation;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withUserUploadedFile(Path userUploadedFile) {
			this.userUploadedFile = userUploadedFile;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withUserUploadedFileType(UserUploadedFileType userUploadedFileType) {
			this.userUploadedFileType = userUploadedFileType;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withUploadingBaseFileName(String uploadingBaseFileName) {
			this.uploadingBaseFileName = uploadingBaseFileName;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withWorkResourcePageUrl(String workResourcePageUrl) {
			this.workResourcePageUrl = workResourcePageUrl;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withSBTAPIUrl(String SBTAPIUrl) {
			this.SBTAPIUrl = SBTAPIUrl;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withRequestingFileTypes(List<SBTAPIRDFFileType> requestingFileTypes) {
			this.requestingFileTypes = requestingFileTypes;
			return this;
		}

		public SBTAPIFileHandlingParameterBuilder withWorkUrl(String workUrl) {
			this.workUrl = workUrl;
			return this;
		}

		/**
		 * Returns a new instance on each call, with no check that any field was set.
		 */
		public SBTAPIFileHandlingParameter build() {
			return new SBTAPIFileHandlingParameter(this);
		}
	}
}
