package org.elteren.common.linkdata.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;

/**
 * Reads the parts of a user uploaded table. A row whose first cell starts with "#" is a header row;
 * any other non-blank row is a data row whose first cell is its subject. A property is plain
 * ("name"), prefixed by a namespace identifier ("acc:name") or a URL in angle brackets
 * ("&lt;http://example.org/ns/name&gt;").
 */
public final class UserUploadedFileUtil {

	private UserUploadedFileUtil() {

	}

	public static UserUploadedDataFileHeaderValue getDmdZipFileHeader(List<UserUploadedDataFileHeaderValue> headerValues) {
		return getHeader("#dmdzipfile", headerValues);
	}

	public static UserUploadedDataFileHeaderValue getPropertiesHeader(List<UserUploadedDataFileHeaderValue> headerValues) {
		return getHeader("#property", headerValues);
	}

	/**
	 * @return the URL of a property in angle brackets, or null
	 */
	public static String getPropertyURL(String property) {
		String url = null;
		if (StringUtils.isNotBlank(property)) {
			String trimmedProperty = property.trim();
			if (trimmedProperty.startsWith("<") && trimmedProperty.endsWith(">")) {
				url = trimmedProperty.substring(1, trimmedProperty.length() - 1).trim();
			}
		}
		return url;
	}

	/**
	 * @return the part after the last "/" or "#" of a property's URL; any other property as it is
	 */
	public static String getPropertyNameWithoutURL(String property) {
		String propertyName = property;
		String url = getPropertyURL(property);
		if (url != null) {
			propertyName = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('#')) + 1);
		}
		return propertyName;
	}

	/**
	 * @return the namespace identifier of "identifier:name", or null
	 */
	public static String getPropertyNamespaceIdentifier(String property) {
		String nsIdentifier = null;
		if (StringUtils.isNotBlank(property) && getPropertyURL(property) == null && property.indexOf(':') > 0) {
			nsIdentifier = property.substring(0, property.indexOf(':')).trim();
		}
		return nsIdentifier;
	}

	/**
	 * @return the name of "identifier:name"; any other property as it is
	 */
	public static String getPropertyNameWithoutNameSpaceIdentifier(String property) {
		String propertyName = property;
		if (getPropertyNamespaceIdentifier(property) != null) {
			propertyName = property.substring(property.indexOf(':') + 1).trim();
		}
		return propertyName;
	}

	public static String getNameSpaceIdentifierURL(String nsIdentifier, Map<String, String> nsIdentifierUrlMap) {
		String url = null;
		if (nsIdentifier != null && nsIdentifierUrlMap != null) {
			url = nsIdentifierUrlMap.get(nsIdentifier);
		}
		return url;
	}

	/**
	 * @param rows the cells of each row, by row number; a blank row has none
	 * @return every header row, and the kind of the data rows' subjects
	 */
	public static UserUploadedFileSpecification getFileSpecification(List<String[]> rows) {
		List<UserUploadedDataFileHeaderValue> headerValues = new ArrayList<>();
		Map<String, String> nsIdentifierUrlMap = new HashMap<>();
		for (int rowNo = 0; rowNo < rows.size(); rowNo++) {
			String[] cells = rows.get(rowNo);
			if (isHeaderRow(cells)) {
				List<String> values = new ArrayList<>();
				for (int i = 1; i < cells.length; i++) {
					if (StringUtils.isNotBlank(cells[i])) {
						values.add(cells[i].trim());
					}
				}
				headerValues.add(new UserUploadedDataFileHeaderValue(cells[0].trim(), values, rowNo));
				if (cells[0].trim().equalsIgnoreCase("#namespace") && values.size() >= 2) {
					nsIdentifierUrlMap.put(values.get(0), values.get(1));
				}
			}
		}

		List<String> subjects = getSubjects(rows);
		boolean subjectIsURL = !subjects.isEmpty();
		String nsIdentifier = subjects.isEmpty() ? null : getPropertyNamespaceIdentifier(subjects.get(0));
		for (String subject : subjects) {
			subjectIsURL &= subject.startsWith("http://") || subject.startsWith("https://");
			if (nsIdentifier != null && !nsIdentifier.equals(getPropertyNamespaceIdentifier(subject))) {
				nsIdentifier = null;
			}
		}
		if (subjectIsURL || !nsIdentifierUrlMap.containsKey(nsIdentifier)) {
			nsIdentifier = null;
		}
		return new UserUploadedFileSpecification(headerValues, subjectIsURL, nsIdentifier, nsIdentifierUrlMap.get(nsIdentifier));
	}

	/**
	 * @param rows the cells of each row, by row number; a blank row has none
	 * @return the longest common prefix of the data rows' subjects, cut back to end at its last "/"
	 *         or "#"
	 */
	public static String getLongestCommonSubjectURL(List<String[]> rows) {
		String commonPrefix = StringUtils.getCommonPrefix(getSubjects(rows).toArray(new String[0]));
		return commonPrefix.substring(0, Math.max(commonPrefix.lastIndexOf('/'), commonPrefix.lastIndexOf('#')) + 1);
	}

	private static List<String> getSubjects(List<String[]> rows) {
		List<String> subjects = new ArrayList<>();
		for (String[] cells : rows) {
			if (!isHeaderRow(cells) && StringUtils.isNotBlank(String.join("", cells))) {
				subjects.add(cells[0].trim());
			}
		}
		return subjects;
	}

	private static boolean isHeaderRow(String[] cells) {
		return cells.length > 0 && cells[0].trim().startsWith("#");
	}

	private static UserUploadedDataFileHeaderValue getHeader(String headerName, List<UserUploadedDataFileHeaderValue> headerValues) {
		UserUploadedDataFileHeaderValue foundHeader = null;
		if (headerValues != null) {
			for (UserUploadedDataFileHeaderValue headerValue : headerValues) {
				if (headerValue.getHeader().equalsIgnoreCase(headerName)) {
					foundHeader = headerValue;
					break;
				}
			}
		}
		return foundHeader;
	}
}
