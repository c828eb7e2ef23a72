/*
 * Stand-in for the outside converter library's ConvertFileInformation, which no registry serves:
 * it only keeps what the converter's stand-in uses. See the README.
 */
package jp.riken.database.linkdata.validator.logicalObject;

import org.elteren.service.entity.file.WorkFile;

public class ConvertFileInformation {

	private final String baseFileName;
	private final WorkFile excelFile;

	/**
	 * Only the base file name and the Excel file are kept.
	 */
	public ConvertFileInformation(String baseFileName, WorkFile userFile, WorkFile file3, WorkFile file4, WorkFile file5,
			WorkFile file6, WorkFile file7, WorkFile file8, WorkFile htmlFile, WorkFile file10, WorkFile file11,
			WorkFile excelFile, WorkFile file13, String formalWorkId) {
		this.baseFileName = baseFileName;
		this.excelFile = excelFile;
	}

	public String getBaseFileName() {
		return baseFileName;
	}

	public WorkFile getExcelFile() {
		return excelFile;
	}
}
