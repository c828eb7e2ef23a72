/*
 * Builds a mapping.json file that pairs table column names with mapping paths, and derives a base
 * URL from an uploaded Excel or TSV file. generateMappingJsonFile gathers a name-to-mapping map:
 * the subject column first, then every other field whose name matches an uploaded header. It
 * passes the map to writeMappingJsonFile, which streams {"base": ..., "mapping": {...}} with
 * Jackson. Each mapping string is split on ">", the trailing "{@...}" of each segment is stripped,
 * and the segments are rejoined with ">". getMappingJsonBaseURL is independent of the others,
 * while generateMappingJsonFile requires a non-blank base URL.
 */
package org.elteren.sbt.api.client.logic;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.elteren.common.entity.linkdata.type.UserUploadedFileType;
import org.elteren.common.linkdata.util.UserUploadedExcelFileUtil;
import org.elteren.common.linkdata.util.UserUploadedTSVFileUtil;
import org.elteren.sbt.api.client.imi.dmd.logic.ItemDataJsonFieldInfo;
import org.springframework.stereotype.Component;

@Component
public class SBTAPIMappingFileGenerationLogic {

	/**
	 * The name is fixed, so a second call on the same directory overwrites the earlier file.
	 */
	private final String MAPPING_FILE_NAME = "mapping.json";

	/**
	 * Returns null and writes nothing when any argument is null or baseUrl is blank; otherwise
	 * returns dirLocation/mapping.json after writing it. Because the map is a HashMap, a repeated
	 * field name keeps its last mapping. The output order follows HashMap iteration, not list
	 * order.
	 */
	public Path generateMappingJsonFile(Path dirLocation, String baseUrl, List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList, List<String> uploadingFilePropHeaderNames) throws IOException {

		Path mappingFile = null;

		if(dirLocation != null && StringUtils.isNotBlank(baseUrl) && itemDataJsonFieldInfoList != null && uploadingFilePropHeaderNames != null) {

			Map<String, String> nameMappingMap = new HashMap<>();
			// May be null; then no key array is written and every field goes through the header
			// check.
			ItemDataJsonFieldInfo subjectColumnFieldInfo = SBTAPIUploadingTableFilePreparingUtil.getSubjectColumnFieldInfo(itemDataJsonFieldInfoList);

			String subjectColummnName = null;
			if(subjectColumnFieldInfo != null) {

				// The subject column is added whether or not its name appears among the uploaded
				// headers.
				nameMappingMap.put(subjectColumnFieldInfo.getName(), subjectColumnFieldInfo.getMapping());
				subjectColummnName = subjectColumnFieldInfo.getName();
			}

			for(ItemDataJsonFieldInfo itemDataJsonFieldInfo : itemDataJsonFieldInfoList) {

				// Skips the subject entry so it is neither filtered against the headers nor
				// written twice.
				if(subjectColumnFieldInfo != null && itemDataJsonFieldInfo.equals(subjectColumnFieldInfo)) {

					//we already added the mapping for subject column
				}else if(isColumnNameExistsWithUploadingFilePropertyNames(itemDataJsonFieldInfo.getName(), uploadingFilePropHeaderNames)) {
					// Fields whose names match no header are left out of the mapping file.
					nameMappingMap.put(itemDataJsonFieldInfo.getName(), itemDataJsonFieldInfo.getMapping());
				}
			}

			mappingFile = dirLocation.resolve(MAPPING_FILE_NAME);
			this.writeMappingJsonFile(mappingFile, baseUrl, nameMappingMap, subjectColummnName);
		}

		return mappingFile;
	}

	/**
	 * Returns null when any argument is null. For a type other than MS_EXCEL or TSV, url stays
	 * null and the blank check below throws. The input stream is closed by try-with-resources.
	 */
	public String getMappingJsonBaseURL(Path tmpDirLocation, Path userUploadedFile, UserUploadedFileType userUploadedFileType) throws IOException, InvalidFormatException {

		String url = null;
		if(userUploadedFile != null && userUploadedFileType != null && tmpDirLocation != null) {

			try(InputStream is = Files.newInputStream(userUploadedFile)) {

				if(userUploadedFileType == UserUploadedFileType.MS_EXCEL) {

					url = UserUploadedExcelFileUtil.getSubjectLogestCommonSubjectURL(tmpDirLocation, is);
				}else if(userUploadedFileType == UserUploadedFileType.TSV) {

					url = UserUploadedTSVFileUtil.getSubjectLogestCommonSubjectURL(tmpDirLocation, is);
				}

				// A blank or missing URL ends in an unchecked exception, not a null return.
				if(StringUtils.isBlank(url)) {

					throw new RuntimeException("Unbale to generate a base url for the mapping json");
				}
			}
		}

		return url;
	}

	/**
	 * Only the header is trimmed, and case is ignored. Header " Name " matches field "name", but
	 * field " name" does not match header "name".
	 */
	private boolean isColumnNameExistsWithUploadingFilePropertyNames(String itemDataJsonFieldName, List<String> uploadingFilePropHeaderNames) {

		boolean exists = false;
		if(StringUtils.isNotBlank(itemDataJsonFieldName) && uploadingFilePropHeaderNames != null) {

			for(String propHeaderName : uploadingFilePropHeaderNames) {

				if(propHeaderName.trim().equalsIgnoreCase(itemDataJsonFieldName)) {

					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * Example output: {"base": "...", "mapping": {"label": "Person>label", "id": ["*Person",
	 * "Person>id"]}}. Nothing is written when the guard fails.
	 */
	private void writeMappingJsonFile(Path filePath, String baseUrl, Map<String, String> nameMappingMap, String keyFieldName) throws IOException {

		if(filePath != null && StringUtils.isNotBlank(baseUrl) && nameMappingMap != null) {

			JsonFactory jfactory = new JsonFactory();
			try (JsonGenerator jsonGenerator = jfactory.createJsonGenerator(filePath.toFile(), JsonEncoding.UTF8)) {

				jsonGenerator.writeStartObject();
				jsonGenerator.writeStringField("base", baseUrl);
				jsonGenerator.writeObjectFieldStart("mapping");

				for(Iterator<String> it = nameMappingMap.keySet().iterator(); it.hasNext();) {

					String name = it.next();
					String mapping = nameMappingMap.get(name);

					// Example: "Person{@x}>label{@y}" gives parts ["Person", "label"] and joined
					// value "Person>label".
					List<String> devidedMappingParts = getDevidedMappingParts(mapping);
					String preparedMappingVal = getConcatinatedDevidedMappingParts(devidedMappingParts);

					// The key field's mapping must yield at least one segment, because this branch
					// reads element 0.
					if(StringUtils.isNotBlank(keyFieldName) && name.trim().equalsIgnoreCase(keyFieldName)) {

						jsonGenerator.writeArrayFieldStart(name);
						// The first array element is the first segment marked with "*", followed
						// by the full joined path.
						jsonGenerator.writeString("*"+devidedMappingParts.get(0));
						jsonGenerator.writeString(preparedMappingVal);
						jsonGenerator.writeEndArray();

					}else {

						jsonGenerator.writeStringField(name, preparedMappingVal);
					}
				}

				// The first call closes the "mapping" object and the second closes the root
				// object.
				jsonGenerator.writeEndObject();
				jsonGenerator.writeEndObject();

				jsonGenerator.flush();
			}
		}
	}

	/**
	 * Joins the parts with ">". A null list gives null and an empty list gives "".
	 */
	private String getConcatinatedDevidedMappingParts(List<String> devidedMappingParts) {

		String concatinatedMapping = null;
		if(devidedMappingParts != null) {

			boolean isFirstIterationFinished = false; 
			StringBuilder strBuilder = new StringBuilder();
			for(String devidedMapping : devidedMappingParts) {

				if(isFirstIterationFinished)	strBuilder.append(">");
				strBuilder.append(devidedMapping);

				isFirstIterationFinished = true;
			}

			concatinatedMapping = strBuilder.toString();
		}
		return concatinatedMapping;
	}

	private List<String> getDevidedMappingParts(String definedMapping) {

		List<String> mappingDevidedParts = null;
		if(StringUtils.isNotBlank(definedMapping)) {

			String[] mappingParts = definedMapping.split(">");

			String regEx = "^(.*)\\{@.*\\}$";
			Pattern pattern = Pattern.compile(regEx);
			mappingDevidedParts = new ArrayList<String>();

			for(String mappingPart : mappingParts) {

				Matcher matcher = pattern.matcher(mappingPart);
				// This pattern has one group, so the groupCount check always passes once find
				// succeeds.
				if(matcher.find() && matcher.groupCount() > 0) {

					String elementName = matcher.group(1);
					mappingDevidedParts.add(elementName);
				}
			}
		}

		return mappingDevidedParts;
	}

}
