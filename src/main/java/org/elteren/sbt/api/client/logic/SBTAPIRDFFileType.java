/*
 * Lists three RDF output formats, each pairing an HTTP media type, a file extension and the
 * FileType under which the converted file is stored.
 */
package org.elteren.sbt.api.client.logic;

import org.elteren.service.entity.type.FileType;

public enum SBTAPIRDFFileType {

	RDF_XML ("application/xml",		"xml",	FileType.XML_SBT_API), 
	JSON_LD ("application/json", 	"json", FileType.JSON_SBT_API), 
	TURTLE	("text/turtle", 		"ttl", 	FileType.TURTLE_SBT_API);

	private final String httpHeaderValue;
	private final String fileExt;
	private final FileType linkDataFileType; 

	SBTAPIRDFFileType(String httpHeaderValue, String fileExt, FileType linkDataFileType) {

		this.httpHeaderValue = httpHeaderValue;
		this.fileExt = fileExt;
		this.linkDataFileType = linkDataFileType;
	}

	public String getHttpHeaderValue() {
		return httpHeaderValue;
	}
	/**
	 * Appended after "." to the base file name when the API response is saved in handleSuccess.
	 */
	public String getFileExt() {
		return fileExt;
	}
	public FileType getLinkDataFileType() {
		return linkDataFileType;
	}
}
