/*
 * Holds everything one upload needs and is built only through the nested builder. Builder setters
 * may be called in any order and repeatedly, the last value winning. build copies the builder's
 * current field values, so later setter calls do not change an already built object, although the
 * two lists are shared as references rather than copied. Nothing is validated: fields never set
 * stay null, or zero for the work id.
 */
package org.elteren.sbt.api.client.logic;

import java.nio.file.Path;
import java.util.List;

import org.elteren.common.entity.type.LinkMailUser;

final class SBTAPIFileUploadingParameter {
	
	private final long workId;
	private final List<LinkMailUser> linkMailUsers;
	/**
	 * Directory holding the upload; the upload logic deletes it once every requested type has
	 * finished.
	 */
	private final Path dirLocation;
	/**
	 * The URL every request is posted to.
	 */
	private final String SBTAPIUrl;
	/**
	 * One request is made per entry, and the list size is the number of finished requests that
	 * triggers the directory's deletion.
	 */
	private final List<SBTAPIRDFFileType> requestingFileTypes;
	/**
	 * Supplies the three files sent as the dmd, data and mapping parts.
	 */
	private final SBTAPIUploadingFile sbtapiUploadingFile;
	/**
	 * Passed to every result handler, whatever the outcome.
	 */
	private final String resultBaseFileName;
	private final String workUrl;

	/**
	 * Private, so instances come only from build.
	 */
	private SBTAPIFileUploadingParameter(final SBTAPIFileUploadingParameterBuilder sBTAPIFileUploadingParameterBuilder) {

		this.workId = sBTAPIFileUploadingParameterBuilder.workId;
		this.linkMailUsers = sBTAPIFileUploadingParameterBuilder.linkMailUsers;
		this.dirLocation = sBTAPIFileUploadingParameterBuilder.dirLocation;
		this.SBTAPIUrl = sBTAPIFileUploadingParameterBuilder.SBTAPIUrl;
		this.requestingFileTypes = sBTAPIFileUploadingParameterBuilder.requestingFileTypes;
		this.sbtapiUploadingFile = sBTAPIFileUploadingParameterBuilder.sbtapiUploadingFile;
		this.resultBaseFileName = sBTAPIFileUploadingParameterBuilder.resultBaseFileName;
		this.workUrl = sBTAPIFileUploadingParameterBuilder.workUrl;
	}

	public long getWorkId() {
		return workId;
	}

	public Path getDirLocation() {
		return dirLocation;
	}

	public String getSBTAPIUrl() {
		return SBTAPIUrl;
	}

	public List<SBTAPIRDFFileType> getRequestingFileTypes() {
		return requestingFileTypes;
	}

	public SBTAPIUploadingFile getSbtapiUploadingFile() {
		return sbtapiUploadingFile;
	}

	public String getResultBaseFileName() {
		return resultBaseFileName;
	}
	
	public List<LinkMailUser> getLinkMailUsers() {
		return linkMailUsers;
	}
	
	public String getWorkUrl() {
		return this.workUrl;
	}

	public static SBTAPIFileUploadingParameterBuilder builder() {
		return new SBTAPIFileUploadingParameterBuilder();
	}

	public static final class SBTAPIFileUploadingParameterBuilder {
		
		private long workId;
		private List<LinkMailUser> linkMailUsers;
		private Path dirLocation;
		private String SBTAPIUrl;
		private List<SBTAPIRDFFileType> requestingFileTypes;
		private SBTAPIUploadingFile sbtapiUploadingFile;
		private String resultBaseFileName;
		private String workUrl;

		/**
		 * Private, so a builder is obtained only through builder().
		 */
		private SBTAPIFileUploadingParameterBuilder() {

		}

		public SBTAPIFileUploadingParameterBuilder withWorkId(long workId) {
			this.workId = workId;
			return this;
		}

		public SBTAPIFileUploadingParameterBuilder withLinkMailUsers(List<LinkMailUser> linkMailUsers) {
			this.linkMailUsers = linkMailUsers;
			return this;
		}
		
		public SBTAPIFileUploadingParameterBuilder withDirLocation(Path dirLocation) {
			this.dirLocation = dirLocation;
			return this;
		}

		public SBTAPIFileUploadingParameterBuilder withSBTAPIUrl(final String SBTAPIUrl) {
			this.SBTAPIUrl = SBTAPIUrl;
			return this;
		}

		public SBTAPIFileUploadingParameterBuilder withRequestingFileTypes(List<SBTAPIRDFFileType> requestingFileTypes) {
			this.requestingFileTypes = requestingFileTypes;
			return this;
		}

		public SBTAPIFileUploadingParameterBuilder withSbtapiUploadingFile(final SBTAPIUploadingFile sbtapiUploadingFile) {
			this.sbtapiUploadingFile = sbtapiUploadingFile;
			return this;
		}

		public SBTAPIFileUploadingParameterBuilder withResultBaseFileName(final String resultBaseFileName) {
			this.resultBaseFileName = resultBaseFileName;
			return this;
		}
		
		public SBTAPIFileUploadingParameterBuilder withWorkUrl(final String workUrl) {
			this.workUrl = workUrl;
			return this;
		}

		/**
		 * Each call makes a new, separate object from the current values.
		 */
		public SBTAPIFileUploadingParameter build() {
			return new SBTAPIFileUploadingParameter(this);
		}
	}
}
