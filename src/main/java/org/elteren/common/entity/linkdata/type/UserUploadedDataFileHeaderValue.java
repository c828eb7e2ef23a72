package org.elteren.common.entity.linkdata.type;

import java.util.List;

/**
 * A header row of a user uploaded table: its name (the first cell, e.g. "#property"), its
 * non-blank values and its 0-based row number.
 */
public final class UserUploadedDataFileHeaderValue {

	private final String header;
	private final List<String> values;
	private final int rowNo;

	public UserUploadedDataFileHeaderValue(String header, List<String> values, int rowNo) {
		this.header = header;
		this.values = values;
		this.rowNo = rowNo;
	}

	public String getHeader() {
		return header;
	}

	public List<String> getValues() {
		return values;
	}

	public int getRowNo() {
		return rowNo;
	}

	/**
	 * @return the first value, or null when there is none
	 */
	public String getSingleValue() {
		return values.isEmpty() ? null : values.get(0);
	}
}
