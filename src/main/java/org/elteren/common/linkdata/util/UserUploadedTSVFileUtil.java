/*
 * Splits an uploaded TSV stream into rows of cells and passes them to UserUploadedFileUtil, which
 * finds the header rows and the subjects. The package-visible getRows is also what
 * UserUploadedExcelFileUtil.convertTSVToExcel uses to build an .xlsx, so row i of the sheet is
 * always line i of the file.
 */
package org.elteren.common.linkdata.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;

/**
 * Reads a user uploaded TSV table (UTF-8): line i is row i.
 */
public final class UserUploadedTSVFileUtil {

	private UserUploadedTSVFileUtil() {

	}

	public static UserUploadedFileSpecification getTSVFileSpecification(InputStream tsvFileIs) throws IOException {
		return UserUploadedFileUtil.getFileSpecification(getRows(tsvFileIs));
	}

	public static String getSubjectLogestCommonSubjectURL(Path tmpDirLocation, InputStream tsvFileIs) throws IOException {
		return UserUploadedFileUtil.getLongestCommonSubjectURL(getRows(tsvFileIs));
	}

	static List<String[]> getRows(InputStream tsvFileIs) throws IOException {
		List<String[]> rows = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(tsvFileIs, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			// A blank line becomes an empty array, the form UserUploadedFileUtil takes for a blank
			// row. The -1 limit keeps trailing empty cells, so "a\tb\t" gives three cells: "a",
			// "b" and "".
			rows.add(line.isEmpty() ? new String[0] : line.split("\t", -1));
		}
		return rows;
	}
}
