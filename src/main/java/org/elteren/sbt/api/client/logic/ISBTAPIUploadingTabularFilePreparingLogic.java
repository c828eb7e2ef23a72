/*
 * Declares how an uploaded Excel or TSV table becomes the file that is sent. Each method takes a
 * working folder, the mapping JSON base URL, the table's specification and the property header
 * names already prepared, and returns the path of the prepared file.
 */
package org.elteren.sbt.api.client.logic;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;

/**
 * Prepares the user uploaded table as the file that is sent to the SBT API.
 */
public interface ISBTAPIUploadingTabularFilePreparingLogic {

	Path prepareExcelFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path excelFilePath, String baseFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws InvalidFormatException, IOException;

	/**
	 * Takes the same inputs as the Excel variant, but for a TSV path.
	 */
	Path prepareTSVFileFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path tsvFilePath, String baseFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws FileNotFoundException, InvalidFormatException, IOException;
}
