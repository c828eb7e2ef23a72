package org.elteren.service.entity.type;

/**
 * The kinds of work file, each with the extension its file is stored under.
 */
public enum FileType {

	USER		("tsv"),
	USER_EXCEL	("xlsx"),
	HTML		("html"),
	XML_SBT_API	("xml"),
	JSON_SBT_API("json"),
	TURTLE_SBT_API("ttl");

	private final String fileExt;

	FileType(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getFileExt() {
		return fileExt;
	}
}
