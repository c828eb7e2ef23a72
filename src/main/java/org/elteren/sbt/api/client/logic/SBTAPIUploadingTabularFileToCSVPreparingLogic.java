/*
 * Converts an uploaded Excel sheet or TSV file into a CSV file written in Shift_JIS inside a given
 * directory. Both public entry points return null unless every argument is present and non-blank.
 * Otherwise they pass each source row, as tab-separated text, to writeLine. writeLine rewrites the
 * first column through getModifiedSubject and pads or cuts the remaining columns to the length of
 * the prepared header. Source rows that are blank or start with '#' are skipped, so the prepared
 * header list replaces the source's own header rows.
 */
package org.elteren.sbt.api.client.logic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;
import org.elteren.common.linkdata.util.MSExcelUtil;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Selected by the qualifier "csv" when several implementations of the interface are injectable.
 */
@Component
@Qualifier("csv")
public class SBTAPIUploadingTabularFileToCSVPreparingLogic implements ISBTAPIUploadingTabularFilePreparingLogic {

	
	@Override
	public Path prepareExcelFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path excellFilePath, String baseFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws InvalidFormatException, IOException{
		Path csvFile = null;
		
		// If any argument is null or blank, nothing is read or written and null is returned.
		if(dirLocation !=null &&
				StringUtils.isNotBlank(mappingJsonBaseURL) &&
				excellFilePath !=null &&
				StringUtils.isNotBlank(baseFileName) &&
				userUploadedFileSpecification !=null &&
				preparedPropHeaderNames !=null){
			
			// Only the first sheet (index 0) is converted. The workbook is closed only after the
			// whole CSV has been written from it.
			try (Workbook workBook = MSExcelUtil.getWorkBook(excellFilePath.toFile())) {
				Sheet excelSheet = MSExcelUtil.getSheet(workBook, 0);
				csvFile =  getCreatedCSVFileContentForExcel(dirLocation, excelSheet, userUploadedFileSpecification, preparedPropHeaderNames, mappingJsonBaseURL, baseFileName);
			}
		}
		
		return csvFile;
	}
	

	@Override
	public Path prepareTSVFileFileForUpload(Path dirLocation, String mappingJsonBaseURL, Path tsvFilePath, String baseFileName, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropHeaderNames) throws FileNotFoundException, InvalidFormatException, IOException {
		Path csvFile = null;
		
		if(dirLocation !=null &&
				StringUtils.isNotBlank(mappingJsonBaseURL) &&
				tsvFilePath !=null &&
				StringUtils.isNotBlank(baseFileName) &&
				userUploadedFileSpecification !=null &&
				preparedPropHeaderNames !=null){			
			// No intermediate workbook is built here; the TSV is streamed line by line and decoded
			// as UTF-8.
			csvFile =  getCreatedCSVFileContentForTSV(dirLocation, tsvFilePath, userUploadedFileSpecification, preparedPropHeaderNames, mappingJsonBaseURL, baseFileName);
		}
		
		return csvFile;
	}
	
	/**
	 * @param dirLocation
	 * @param tsvFilePath
	 * @param userUploadedFileSpecification
	 * @return File object which contains CSV file data.
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	private Path getCreatedCSVFileContentForTSV(Path dirLocation, Path tsvFilePath, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropVals, String workResourceUrl, String baseFileName) throws InvalidFormatException, IOException{
		Path targetCSVFile = null;
		
		if(dirLocation !=null &&
				tsvFilePath !=null &&				
				userUploadedFileSpecification !=null &&
				preparedPropVals !=null &&				
				StringUtils.isNotBlank(baseFileName) && 
				StringUtils.isNotBlank(workResourceUrl)){
			
			// The header array's length fixes how many cells writeLine emits for every data row.
			String[] properties = new String[preparedPropVals.size()];
			preparedPropVals.toArray(properties);
							
			// An existing file with this name is reused, and opening a FileOutputStream on it
			// truncates it, so earlier content is replaced.
			targetCSVFile = createTempFile(dirLocation, baseFileName);
							
			// CSV file is written in shift_jis encoding
			try (
					OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(targetCSVFile.toFile()), "shift_jis");					
    	            BufferedWriter bufferedWriter = new BufferedWriter(writer);
    	            CSVPrinter csvPrinter = new CSVPrinter(bufferedWriter, CSVFormat.DEFAULT);		                	            
			){
    	    	 // Print header
    	    	csvPrinter.printRecord(properties);
    	    	
    	    	// This reader is closed before the outer CSV resources, so the printer can still
    	    	// flush when the input ends.
    	    	try (
						InputStream is = Files.newInputStream(tsvFilePath);
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				) {
					
					String line = null;
					while ((line = reader.readLine()) != null) {						
						// Comment-style rows such as "#property\t..." are dropped here, because
						// the prepared header has already been printed above.
						if (StringUtils.isNotBlank(line) && !line.trim().startsWith("#")) {
							writeLine(csvPrinter, line, properties, workResourceUrl, userUploadedFileSpecification);
						}
					}

				} 
    	    }
		}
		
		return targetCSVFile;
	}
	
	/**
	 * @param dirLocation
	 * @param excelSheet
	 * @param userUploadedFileSpecification
	 * @return File object which contains CSV file data.
	 * @throws InvalidFormatException
	 * @throws IOException
	 */
	private Path getCreatedCSVFileContentForExcel(Path dirLocation, Sheet excelSheet, UserUploadedFileSpecification userUploadedFileSpecification, List<String> preparedPropVals, String workResourceUrl, String baseFileName) throws InvalidFormatException, IOException{
		Path targetCSVFile = null;
		
		if(dirLocation !=null &&
				excelSheet !=null &&				
				userUploadedFileSpecification !=null &&
				preparedPropVals !=null &&				
				StringUtils.isNotBlank(baseFileName) && 
				StringUtils.isNotBlank(workResourceUrl)){
			String[] properties = new String[preparedPropVals.size()];
			preparedPropVals.toArray(properties);
							
			targetCSVFile = createTempFile(dirLocation, baseFileName);
							
			// CSV file is written in shift_jis encoding
			try (
					OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(targetCSVFile.toFile()), "shift_jis");					
    	            BufferedWriter bufferedWriter = new BufferedWriter(writer);
    	            CSVPrinter csvPrinter = new CSVPrinter(bufferedWriter, CSVFormat.DEFAULT);		                	            
			){
    	    	 // Print header
    	    	csvPrinter.printRecord(properties);
    	    	
    	    	// The POI row iterator returns only rows that exist in the sheet, so empty rows
    	    	// that were never created are not seen.
    	    	for (Iterator<Row> rowIt = excelSheet.iterator(); rowIt.hasNext();) {
    	    		Row currentRow = rowIt.next();
    	    		String rowContent = MSExcelUtil.getTabSeperatedRowContent(currentRow);
    	    		// This uses the same skip rule as the TSV path, so both sources produce the
    	    		// same data rows.
    	    		if (StringUtils.isNotBlank(rowContent) && !rowContent.trim().startsWith("#")) {
    	    			writeLine(csvPrinter, rowContent, properties, workResourceUrl, userUploadedFileSpecification);
    	    		}
				}    	    		
    	    }
		}
		
		return targetCSVFile;
	}
	
	
	/**
	 * @param csvPrinter
	 * @param tabSeperatedRrowContent
	 * @param properties
	 * @throws IOException
	 */
	private void writeLine(CSVPrinter csvPrinter, String tabSeperatedRrowContent, String[] properties, String workResourceUrl, UserUploadedFileSpecification userUploadedFileSpecification)throws IOException{
		if(csvPrinter != null && StringUtils.isNotBlank(tabSeperatedRrowContent) && 
				StringUtils.isNotBlank(workResourceUrl) && userUploadedFileSpecification !=null){
			// split drops trailing empty strings, so "s\tx\t\t" yields only ["s","x"]. The missing
			// columns are padded in the loop below.
			String[] vals = tabSeperatedRrowContent.split("\\t");
			// A row with only a subject and no tab yields one value, and that row is dropped
			// entirely.
			if (vals.length >= 2) {
				// First tab separated value is the subject value
				String modifiedSubject = getModifiedSubject(vals[0], workResourceUrl, userUploadedFileSpecification);
				csvPrinter.print(modifiedSubject);
				// Index 0 is the subject column already printed above. For example, with 4 headers
				// and values ["s","x"] the output is s,x,"","". Values beyond the header count are
				// discarded.
				for (int i = 1; i < properties.length; i++) {
					if (vals.length > i) {
						String val = vals[i];
						// Whitespace-only cells are written as empty strings rather than kept as
						// they are.
						if (StringUtils.isBlank(val)) {
							csvPrinter.print("");
						} else {
							csvPrinter.print(vals[i]);
						}
					} else {
						csvPrinter.print("");
					}
				}
				
				csvPrinter.println();
			}
		}
	}
	

	/**
	 * @param subject : from TSV/Excel : value may be blank, literal or nsidentifier:value. 
	 * @param mappingJsonBaseURL
	 * @param userUploadedFileSpecification
	 * @return Modified subject column value to be used in import CSV file
	 */
	private String getModifiedSubject(String subject, String mappingJsonBaseURL, UserUploadedFileSpecification userUploadedFileSpecification){
		// The subject is returned unchanged when it is blank, when no subject mode is set, or when
		// its namespace does not match.
		String modifiedSubject = subject;
		
		if(StringUtils.isNotBlank(subject) && userUploadedFileSpecification !=null && StringUtils.isNotBlank(mappingJsonBaseURL)){
			if(userUploadedFileSpecification.isSubjectLiteral()){
				modifiedSubject = mappingJsonBaseURL + subject;
			}else if(userUploadedFileSpecification.isSubjectWithNameSpace()){
				// The split is on every colon, so "acc:a:b" gives three parts and stays unchanged.
				// "acc:123", with namespace identifier "acc" matched case-insensitively, becomes
				// the namespace URL followed by "123".
				String[] parts = subject.split(":");
				if(parts.length == 2){
					// Only the prefix is trimmed; parts[1] keeps any surrounding whitespace in the
					// result.
					String nameSpace = parts[0].trim();
					
					if(nameSpace.equalsIgnoreCase(userUploadedFileSpecification.getNamespaceIdentifier())){
						modifiedSubject = userUploadedFileSpecification.getNsIdentifierURL() + parts[1];
					}
				}
			}
		}
		
		return modifiedSubject;
	}
	
	private Path createTempFile(Path dirLocation, String fileBaseName)throws IOException{
		Path csvFile = null;
		
		if(dirLocation !=null && StringUtils.isNotBlank(fileBaseName)){
			// The output file is always named after the base name plus ".csv", so repeated calls
			// with the same name share one file.
			csvFile = dirLocation.resolve(fileBaseName + ".csv");
			
			// The existence check keeps Files.createFile from throwing FileAlreadyExistsException
			// when a file is reused.
			if(!Files.exists(csvFile)){
				Files.createFile(csvFile);
			}
		}
		
		return csvFile;
	}
}
