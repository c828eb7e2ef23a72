package org.elteren.sbt.api.client.logic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;
import org.elteren.common.linkdata.util.MSExcelUtil;
import org.elteren.common.linkdata.util.UserUploadedExcelFileUtil;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Spring bean chosen by qualifier "ms_excel". It edits the first sheet of the workbook and saves
 * it as .xlsx.
 */
@Component
@Qualifier("ms_excel")
public class SBTAPIUploadingTabularFileToExcelPreparingLogic implements ISBTAPIUploadingTabularFilePreparingLogic {
	
	public SBTAPIUploadingFile getPreparedUploadingFile(String sourceFilePath){
		SBTAPIUploadingFile uploadingFiles = null;
		
		if(StringUtils.isNotBlank(sourceFilePath)){
		}
		
		return uploadingFiles;
	}	
		
	
	/**
	 * @param dirLocation
	 * @param mappingJsonBaseURL
	 * @param execlFilePath
	 * @param preparedFileName
	 * @param userUploadedFileSpecification
	 * @param preparedPropHeaderNames
	 * @return File 
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	@Override
	public Path prepareExcelFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path execlFilePath, String preparedFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws InvalidFormatException, IOException{
		Path filePath = null;
		
		// Only these two are checked. userUploadedFileSpecification and preparedPropHeaderNames
		// must be non-null, and the list non-empty, or the calls below throw.
		if(execlFilePath !=null && StringUtils.isNotBlank(preparedFileName)){
			try (Workbook workBook = MSExcelUtil.getWorkBook(execlFilePath.toFile())) {
				Sheet excelSheet = MSExcelUtil.getSheet(workBook, 0);
				// Drop the first (subject column) header name
				preparedPropHeaderNames.remove(0);
				// Header names are written into the row marked "#property", without the subject name
				// removed above.
				UserUploadedExcelFileUtil.modifyRowCellContent("#property", preparedPropHeaderNames, excelSheet);
			
				// Next for subject column values in Excel sheet
				if(userUploadedFileSpecification.isSubjectLiteral()){
					// If subject is literal add the mapping JSON base URL to the subject column values
					UserUploadedExcelFileUtil.addDefaultURLForLiteralSubject(mappingJsonBaseURL, excelSheet);
				}else if(userUploadedFileSpecification.isSubjectWithNameSpace()){
					// If subject is of namespace format then replace subject column values with the namespace URL
					UserUploadedExcelFileUtil.replaceSubjectNameSpaceWithNamespaceURL(userUploadedFileSpecification.getNsIdentifierURL(), excelSheet);
				}
			
				// Next delete header-property rows before file upload
				List<Integer> deletingRowNos = UserUploadedExcelFileUtil.getRowNos(userUploadedFileSpecification.getHeaderValues(), new String[]{"#property"});
				UserUploadedExcelFileUtil.deleteRows(deletingRowNos, excelSheet);
			
				// Output goes to dirLocation/preparedFileName.xlsx. FileOutputStream overwrites any
				// existing file there.
				String tempPath = getTempFileSavingPath(dirLocation, preparedFileName, ".xlsx");
			
				try (FileOutputStream os = new FileOutputStream(tempPath)) {
					filePath = Paths.get(tempPath);
					workBook.write(os);
					os.flush();
				}
			}
		}
		
		return filePath;
	}	
	

	@Override
	public Path prepareTSVFileFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path tsvFilePath, String fileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws FileNotFoundException, InvalidFormatException, IOException {
		Path filePath = null;
		
		if(StringUtils.isNotBlank(fileName) && tsvFilePath !=null){
			// At first convert TSV to Excel			
			Path convertedExcelPath = null;
			// The input stream is closed before the converted workbook is prepared.
			try (
					InputStream is = Files.newInputStream(tsvFilePath);
			) {
				convertedExcelPath = UserUploadedExcelFileUtil.convertTSVToExcel(dirLocation, is, fileName + ".xlsx");
			}
			
			// Next prepare the converted excel file
			filePath =  prepareExcelFileForUpload(dirLocation, mappingJsonBaseURL, convertedExcelPath, fileName, userUploadedFileSpecification, preparedPropHeaderNames);
		}
		
		return filePath;
	}
	

	/**
	 * @param dirLocation
	 * @param preparedFileName
	 * @param creatingFileExtension
	 * @return excel file saving path inside dirLocation
	 * @throws IOException
	 */
	private String getTempFileSavingPath(Path dirLocation, String preparedFileName, String creatingFileExtension)throws IOException{
		String resultPath = null;
		
		if(StringUtils.isNotBlank(preparedFileName)&& StringUtils.isNotBlank(creatingFileExtension)&& dirLocation !=null){
			resultPath = dirLocation.resolve(preparedFileName + creatingFileExtension).toString();
		}
		
		return resultPath;
	}	
}
