package org.elteren.sbt.api.client.logic;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.linkdata.util.UserUploadedFileUtil;
import org.elteren.sbt.api.client.imi.dmd.logic.ItemDataJsonFieldInfo;

/**
 * Builds the header row of an upload table: the subject column name first, then one name per
 * property.
 */
final class SBTAPIUploadingTableFilePreparingUtil {

	/**
	 * @param properties
	 * @param defaultNamespace namespace identifier to be used in case of property with no name space 
	 * @return list of property who has name space identifier in its property name
	 * Ex. account:account_name
	 */
	@Deprecated
	public static List<String> getPreparedPropertyHeadreValues(List<String> properties, String defaultNamespace){
		// Stays null when properties is null, so callers get null rather than an empty list.
		List<String> preparedProps = null;
		
		if(properties != null){
			preparedProps = new ArrayList<>();
			preparedProps.add("#property");

			for(String property : properties){
				String modifiedProp = null;
				String propNsIdentifier = UserUploadedFileUtil.getPropertyNamespaceIdentifier(property);
				if(StringUtils.isBlank(propNsIdentifier)){
					String url = UserUploadedFileUtil.getPropertyURL(property);
					if(StringUtils.isNotBlank(url)){
						//url var has in the format like "<http://namespace.example/account_number>"
						String propPart = UserUploadedFileUtil.getPropertyNameWithoutURL(property);
						// A property given only as a URL is renamed to its name part under
						// defaultNamespace.
						modifiedProp = defaultNamespace + ":" + propPart;
					}else{
						modifiedProp = property;
					}					
				}else{
					modifiedProp = property;
				}	
				
				preparedProps.add(modifiedProp);
			}
		}
		
		return preparedProps;
	}

	/**
	 * @param properties
	 * @param itemDataJsonFieldInfoList
	 * @return property names in header row, subject column name first
	 */
	public static List<String> getPreparedPropertyHeadreValues(List<String> properties, List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList){
		List<String> preparedProps = null;

		if(properties !=null){
			preparedProps = new ArrayList<String>();
			// Falls back to "#property" when no field has the ID type, so the header always starts
			// with a subject column.
			String subjectColumnName = getSubjectColumnName(itemDataJsonFieldInfoList);			
			if (StringUtils.isBlank(subjectColumnName)){
				subjectColumnName = "#property";	
			}			
			preparedProps.add(subjectColumnName);
			for(String property :properties){
				// A property equal to the subject column name (trimmed, case ignored) is skipped
				// so the subject is not listed twice. Elements of properties must be non-null
				// because of trim().
				if(!property.trim().equalsIgnoreCase(subjectColumnName)){
					property = SBTAPIUploadingTableFilePreparingUtil.getOnlyPropertyActualNamePart(property);
					String modifiedProp = SBTAPIUploadingTableFilePreparingUtil.getMatchingFieldNameFromItemDataJsonFieldNameList(property, itemDataJsonFieldInfoList);
					// With no matching field name, the stripped property name is kept as it is.
					if(StringUtils.isBlank(modifiedProp)){
						modifiedProp = property;
					}
					preparedProps.add(modifiedProp);
				}
			}
		}
		
		return preparedProps;
	}
	
	/**
	 * @param itemDataJsonFieldInfoList
	 * @return subject column name in the csv output file
	 */
	public static String getSubjectColumnName(List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList){
		String subjectColumnName = null;
		
		if(itemDataJsonFieldInfoList != null && itemDataJsonFieldInfoList.size() > 0 ){			
			ItemDataJsonFieldInfo subjectColumnFieldInfo = getSubjectColumnFieldInfo(itemDataJsonFieldInfoList);
			if(subjectColumnFieldInfo !=null){
				subjectColumnName = subjectColumnFieldInfo.getName();					
			}			
		}
		
		return subjectColumnName;
	}
	
	/**
	 * ***************************************************
	 * subject column field name should be identified throgh following conditions.
	 * type: ic:ID型
	 * ***************************************************
	 * 
	 * @param itemDataJsonFieldInfoList
	 * @return first field info of ID type, or null if none
	 */
	public static ItemDataJsonFieldInfo getSubjectColumnFieldInfo(List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList){
		ItemDataJsonFieldInfo subjectColumnFieldInfo = null;		
		
		if(itemDataJsonFieldInfoList != null && itemDataJsonFieldInfoList.size() > 0 ){			
			List<ItemDataJsonFieldInfo> foundIdTypeColumnFieldInfoList = new ArrayList<>();
						
			for(ItemDataJsonFieldInfo itemDataJsonFieldInfo : itemDataJsonFieldInfoList){
				if(StringUtils.isNotBlank(itemDataJsonFieldInfo.getType())){
					// The type is compared ignoring case. Blank types are skipped before this so
					// getType() is never dereferenced as null.
					if(itemDataJsonFieldInfo.getType().equalsIgnoreCase("ic:ID型")){
						foundIdTypeColumnFieldInfoList.add(itemDataJsonFieldInfo);	
					}					
				}
			}
			
			if(foundIdTypeColumnFieldInfoList.size() > 0){
				// When several fields have the ID type, the first in list order wins.
				subjectColumnFieldInfo = foundIdTypeColumnFieldInfoList.get(0);
			}
		}
		
		return subjectColumnFieldInfo;
	}
		
	/**
	 * @param property from select box
	 * @return actual name part of property
	 */
	private static String getOnlyPropertyActualNamePart(String property){
		String actualPropName = null;
		
		// Blank input gives null, which the caller then treats as no match.
		if(StringUtils.isNotBlank(property)){
			String url = UserUploadedFileUtil.getPropertyURL(property);
			
			if(StringUtils.isBlank(url)){
				String namespaceIdentifier = UserUploadedFileUtil.getPropertyNamespaceIdentifier(property);
				if(StringUtils.isBlank(namespaceIdentifier)){
					actualPropName = property;
				}else{
					actualPropName = UserUploadedFileUtil.getPropertyNameWithoutNameSpaceIdentifier(property);				
				}
			}else{
				actualPropName = UserUploadedFileUtil.getPropertyNameWithoutURL(property);				
			}
		}
		
		return actualPropName;
	}	
	
	/**
	 * @param inputFilePropName
	 * @param itemDataJsonFieldInfoList
	 * @return matching field name from ItemDataJsonFieldInfo list
	 */
	private static String getMatchingFieldNameFromItemDataJsonFieldNameList(String inputFilePropName, List<ItemDataJsonFieldInfo> itemDataJsonFieldInfoList){
		String foundPropertyName = null;
		
		if(StringUtils.isNotBlank(inputFilePropName) && itemDataJsonFieldInfoList != null){
			
			for(ItemDataJsonFieldInfo itemDataJsonFieldInfo :itemDataJsonFieldInfoList){
				if(StringUtils.isNotBlank(itemDataJsonFieldInfo.getName())){
					// Suffix match, case ignored, first in list order wins. For input "name" and
					// fields ["account_name", "name"], the result is "account_name".
					if(itemDataJsonFieldInfo.getName().trim().toLowerCase().endsWith(inputFilePropName.toLowerCase())){
						foundPropertyName = itemDataJsonFieldInfo.getName();
						break;
					}
				}
			}
		}
		
		return foundPropertyName;
	}	
}
