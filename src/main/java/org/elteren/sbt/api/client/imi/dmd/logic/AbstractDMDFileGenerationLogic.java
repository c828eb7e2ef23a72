/*
 * Shared file helpers for the DMD generators: deleting a stale output file, reading a header's
 * values from the uploaded file's header list, and writing text as UTF-8 into a directory. The
 * helpers skip their work when given no directory, and the readers also skip it when given a blank
 * header name.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;

public abstract class AbstractDMDFileGenerationLogic {
	
	/**
	 * A file that is already absent is not an error, since deleteIfExists just returns false.
	 */
	protected void removePreviousFile(Path dirLocation,String fileName) throws IOException{
		if(dirLocation != null){
			Path fileLocation =dirLocation.resolve(fileName);
			Files.deleteIfExists(fileLocation);
		}
	}
	
	/**
	 * @param headerName
	 * @param userFileHeaderValues
	 * @return values of the first header matching the given name, or null
	 */
	protected List<String> getHeaderValues(String headerName,List<UserUploadedDataFileHeaderValue> userFileHeaderValues){
		List<String> propVals=null;
		 if(StringUtils.isNotBlank(headerName) && userFileHeaderValues != null){
			 for(UserUploadedDataFileHeaderValue userFileHeaderValue: userFileHeaderValues){
				 // Stored headers are trimmed and compared case-insensitively, but headerName
				 // itself is not trimmed, so " #lang" matches nothing.
				 if(userFileHeaderValue.getHeader().trim().equalsIgnoreCase(headerName)){
					 propVals = userFileHeaderValue.getValues();
					 break;
				 }
			 }
		  }
		 return propVals;
	 }
	
	
	/**
	 * @param headerName
	 * @param userFileHeaderValues
	 * @return first value of the first header matching the given name, or null
	 */
	protected String getHeaderValue(String headerName,List<UserUploadedDataFileHeaderValue> userFileHeaderValues){
		String propVal=null;
		 if(StringUtils.isNotBlank(headerName) && userFileHeaderValues != null){
			 for(UserUploadedDataFileHeaderValue userFileHeaderValue: userFileHeaderValues){
				 if(userFileHeaderValue.getHeader().trim().equalsIgnoreCase(headerName)){
					 List<String> propVals = userFileHeaderValue.getValues();
					 // A matching header with no values still ends the search, yielding null
					 // rather than checking later headers.
					 if(propVals != null && propVals.size() > 0){
						 propVal = propVals.get(0);
					 }
					 break;
				 }
			 }
		  }
		 return propVal;
	 }
	
	protected Path writeFileContent(Path dirLocation,String fileName,String content)throws IOException{
		Path filePath=null;
		 if(dirLocation != null && StringUtils.isNotBlank(fileName)){
			  filePath =dirLocation.resolve(fileName);
			  // FileWriter truncates any existing file, so the content replaces earlier output.
			  try(FileWriter writer = new FileWriter(filePath.toFile(), StandardCharsets.UTF_8)){
				  writer.write(content);
			  }
		 }
		
		return filePath;
	}

}
