package org.elteren.common.entity.linkdata.type;

/**
 * The formats a user may upload a table in.
 */
public enum UserUploadedFileType {

	MS_EXCEL,
	TSV
}
