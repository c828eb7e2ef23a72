package org.elteren.sbt.api.client.imi.dmd.logic;

import com.google.gson.stream.JsonWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

/**
 * 
 * To generate item data file having header names as item list names.
 * 
 *
 */
final class DMDItemDataJsonGenerator extends AbstractDMDFileGenerationLogic {
	
	private final String fileName ="item-data.json";
	
	/**
	 * To generate item data file listing the names of the given properties.
	 * @param dirLocation
	 * @param propertyVals
	 * @throws IOException 
	 */
	public Path generateItemDataJsonFile(Path dirLocation,List<IMIPropertyMetaData> propertyVals) throws IOException{
		Path itemDataFilePath =null;
		 if(dirLocation != null && propertyVals != null && propertyVals.size() > 0){
		  //Remove already created previous item data json file.
		  super.removePreviousFile(dirLocation,fileName);
		  itemDataFilePath = dirLocation.resolve(fileName);
		  JsonWriter jsonWriter = new JsonWriter(new FileWriter(itemDataFilePath.toFile(), StandardCharsets.UTF_8));
		  jsonWriter.beginObject();
		  jsonWriter.name("itemList");
		  jsonWriter.beginArray();
		  for(IMIPropertyMetaData propValue :propertyVals){
			 jsonWriter.beginObject();
			 jsonWriter.name("name");
			 jsonWriter.value(propValue.getName());
			 jsonWriter.endObject();
		   }
	      jsonWriter.endArray();
          jsonWriter.endObject();
          jsonWriter.close();
	    }
		 return itemDataFilePath;
	}

}
