/*
 * Obtains and reads a DMD archive. It finds the archive URL in the uploaded file's headers,
 * downloads it to dmd.zip in a working directory, extracts it into a DMD subdirectory and parses
 * item-data.json into ItemDataJsonFieldInfo records. The methods share only this directory layout,
 * so callers pass the same working directory to the download, extraction and path methods and call
 * them in that order.
 */
package org.elteren.sbt.api.client.imi.dmd.logic;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.linkdata.util.UserUploadedFileUtil;
import org.elteren.common.util.ZipUtil;
import org.springframework.stereotype.Component;

@Component
public final class DMDFilesLogic {
	
	
	
	/**
	 * Returns the single value of the header that UserUploadedFileUtil identifies as the DMD zip
	 * header, or null when the list or that header is absent.
	 */
	public String getUserDefinedDMDZipFileURL(List<UserUploadedDataFileHeaderValue> headerList){
		String dmdZipUrl = null;
		if(headerList != null){
			UserUploadedDataFileHeaderValue dmdUrlHeader = UserUploadedFileUtil.getDmdZipFileHeader(headerList);
			if(dmdUrlHeader != null){
				dmdZipUrl = dmdUrlHeader.getSingleValue();
			}
		}
		return dmdZipUrl;
	}
	
	/**
	 * Overwrites dirLocation/dmd.zip; a malformed URL fails with MalformedURLException, an
	 * IOException, before any file is touched.
	 */
	public Path getDownloadedDMDZipFile(Path dirLocation,String DMDZipFileDownloadingUrl)throws IOException{
		Path downloadedZipFile =null;
		if(dirLocation != null && StringUtils.isNotBlank(DMDZipFileDownloadingUrl)){
			URL url = new URL(DMDZipFileDownloadingUrl);
			downloadedZipFile =getDMDZipFilePath(dirLocation);
			// A server that does not connect or answer in time fails the download instead of holding it.
			FileUtils.copyURLToFile(url, downloadedZipFile.toFile(), 10000, 30000);
		}
		return downloadedZipFile;
	}
	
	/**
	 * Extracts the archive into the DMD subdirectory and returns where item-data.json should be;
	 * the file's presence is not checked.
	 */
	public Path getDMDItemDataFilePath(Path tmpDirLocation,Path dmdzipFile) throws IOException{
		Path itemDataJsonFile= null;
		if( tmpDirLocation != null && dmdzipFile != null){
				Path dmdExtractDirLocation = unzipDMDZipFile(tmpDirLocation,dmdzipFile);
				try(InputStream is = Files.newInputStream(dmdzipFile)){
					ZipUtil.unzip(is, dmdExtractDirLocation);
					itemDataJsonFile = dmdExtractDirLocation.resolve("item-data.json");
			 }
		}
		return itemDataJsonFile;
	}
	
	/**
	 * Computes the same DMD/item-data.json path without touching the disk, for archives already
	 * extracted into tmpDirLocation.
	 */
	public Path getDMDItemDataFilePath(Path tmpDirLocation){
		Path itemDataJsonFile= null;
		if( tmpDirLocation != null){
			Path  dmdExtractDirLocation =tmpDirLocation.resolve("DMD");
			itemDataJsonFile = dmdExtractDirLocation.resolve("item-data.json");
		}
		return itemDataJsonFile;
	}
	
	
	public  Path unzipDMDZipFile(Path tmpDirLocation,Path dmdzipFile) throws IOException{
		Path dmdExtractDirLocation =null;
			if(tmpDirLocation != null && dmdzipFile != null){
				dmdExtractDirLocation = tmpDirLocation.resolve("DMD");
				// createDirectory makes only one level, so tmpDirLocation must already exist; an
				// existing DMD directory is reused.
				if(!Files.exists(dmdExtractDirLocation)) {
						Files.createDirectory(dmdExtractDirLocation);
				}
				try(InputStream is = Files.newInputStream(dmdzipFile)){
					ZipUtil.unzip(is, dmdExtractDirLocation);
				}
			 
			}
			return dmdExtractDirLocation;
	 }
	
	
	/**
	 * Returns null for a null stream, and an empty list when there is no itemList array. For
	 * {"itemList":[{"name":"a","mapping":"m"}]} it yields one entry with name "a", mapping "m" and
	 * type null, since an absent mapping or type reads as null.
	 */
	public List<ItemDataJsonFieldInfo>  getReadedAllItemDataJsonContent(InputStream itemDataJsonFileIs) throws IOException{
		List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList =null;
		if(itemDataJsonFileIs != null){
			itemDataJsonFieldInfoList = new ArrayList<>();
			byte[] jsonDataInBytes = IOUtils.toByteArray(itemDataJsonFileIs);
			if(jsonDataInBytes != null){
				ObjectMapper objectMapper =new ObjectMapper();
				JsonNode rootNode =objectMapper.readTree(jsonDataInBytes);
				if(rootNode != null){
					JsonNode itemList = rootNode.path("itemList");
					if(itemList != null && itemList.isArray()){
							Iterator<JsonNode>en =itemList.elements();
							while(en.hasNext()){
								JsonNode elementData = en.next();
								String name =elementData.get("name").textValue();
								String mapping = elementData.path("mapping").textValue();
								String type = null;
								if(elementData.get("type") != null) {
									type =elementData.get("type").textValue();
								}
								ItemDataJsonFieldInfo itemDataJsonFieldInfo = ItemDataJsonFieldInfo.builder()
										.withMapping(mapping)
										.withName(name)
										.withType(type)
										.build();
								itemDataJsonFieldInfoList.add(itemDataJsonFieldInfo);
							}
					}
				}
			}
		}
		return itemDataJsonFieldInfoList;
	}
	
	
	
	private Path getDMDZipFilePath(Path dirLocation){
		Path dmdZipFilePath= null;
		if(dirLocation != null){
			dmdZipFilePath =dirLocation.resolve("dmd.zip");
		}
		return dmdZipFilePath;
	}
	

}
