package org.elteren.common.linkdata.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;

/**
 * Reads and edits the first sheet of a user uploaded Excel table.
 */
public final class UserUploadedExcelFileUtil {

	private UserUploadedExcelFileUtil() {

	}

	public static UserUploadedFileSpecification getExcelFileSpecification(InputStream excelFileIs) throws IOException {
		return UserUploadedFileUtil.getFileSpecification(getRows(excelFileIs));
	}

	public static String getSubjectLogestCommonSubjectURL(Path tmpDirLocation, InputStream excelFileIs) throws IOException {
		return UserUploadedFileUtil.getLongestCommonSubjectURL(getRows(excelFileIs));
	}

	/**
	 * Writes the TSV as the first sheet of a new .xlsx in dirLocation: line i in row i, blank lines
	 * included, cells split on tabs.
	 */
	public static Path convertTSVToExcel(Path dirLocation, InputStream tsvFileIs, String excelFileName) throws IOException {
		Path excelFile = dirLocation.resolve(excelFileName);
		try (Workbook workbook = new XSSFWorkbook(); OutputStream os = Files.newOutputStream(excelFile)) {
			Sheet sheet = workbook.createSheet();
			List<String[]> rows = UserUploadedTSVFileUtil.getRows(tsvFileIs);
			for (int rowNo = 0; rowNo < rows.size(); rowNo++) {
				Row row = sheet.createRow(rowNo);
				String[] cells = rows.get(rowNo);
				for (int i = 0; i < cells.length; i++) {
					if (!cells[i].isEmpty()) {
						row.createCell(i).setCellValue(cells[i]);
					}
				}
			}
			workbook.write(os);
		}
		return excelFile;
	}

	/**
	 * Writes the values into the cells after the first, in the row whose first cell is the header.
	 */
	public static void modifyRowCellContent(String header, List<String> values, Sheet sheet) {
		for (Row row : sheet) {
			if (getFirstCellValue(row).equalsIgnoreCase(header)) {
				for (int i = 0; i < values.size(); i++) {
					Cell cell = row.getCell(i + 1);
					if (cell == null) {
						cell = row.createCell(i + 1);
					}
					cell.setCellValue(values.get(i));
				}
			}
		}
	}

	/**
	 * Puts the URL before every data row's subject.
	 */
	public static void addDefaultURLForLiteralSubject(String url, Sheet sheet) {
		for (Cell subjectCell : getSubjectCells(sheet)) {
			subjectCell.setCellValue(url + getFirstCellValue(subjectCell.getRow()));
		}
	}

	/**
	 * Replaces the "identifier:" of every data row's subject with the namespace URL.
	 */
	public static void replaceSubjectNameSpaceWithNamespaceURL(String nsIdentifierURL, Sheet sheet) {
		for (Cell subjectCell : getSubjectCells(sheet)) {
			String subject = getFirstCellValue(subjectCell.getRow());
			subjectCell.setCellValue(nsIdentifierURL + subject.substring(subject.indexOf(':') + 1));
		}
	}

	/**
	 * @return the row numbers of the given headers
	 */
	public static List<Integer> getRowNos(List<UserUploadedDataFileHeaderValue> headerValues, String[] headers) {
		List<Integer> rowNos = new ArrayList<>();
		for (UserUploadedDataFileHeaderValue headerValue : headerValues) {
			for (String header : headers) {
				if (headerValue.getHeader().equalsIgnoreCase(header)) {
					rowNos.add(headerValue.getRowNo());
				}
			}
		}
		return rowNos;
	}

	/**
	 * Removes the rows; the rows below each move up.
	 */
	public static void deleteRows(List<Integer> rowNos, Sheet sheet) {
		List<Integer> descendingRowNos = new ArrayList<>(rowNos);
		descendingRowNos.sort(Collections.reverseOrder());
		for (int rowNo : descendingRowNos) {
			Row row = sheet.getRow(rowNo);
			if (row != null) {
				sheet.removeRow(row);
			}
			if (rowNo < sheet.getLastRowNum()) {
				sheet.shiftRows(rowNo + 1, sheet.getLastRowNum(), -1);
			}
		}
	}

	private static List<String[]> getRows(InputStream excelFileIs) throws IOException {
		List<String[]> rows = new ArrayList<>();
		try (Workbook workbook = WorkbookFactory.create(excelFileIs)) {
			for (Row row : MSExcelUtil.getSheet(workbook, 0)) {
				while (rows.size() < row.getRowNum()) {
					rows.add(new String[0]);
				}
				rows.add(MSExcelUtil.getTabSeperatedRowContent(row).split("\t", -1));
			}
		}
		return rows;
	}

	private static String getFirstCellValue(Row row) {
		return new DataFormatter().formatCellValue(row.getCell(0)).trim();
	}

	/**
	 * @return the first cell of every row that is not blank there and is not a header row
	 */
	private static List<Cell> getSubjectCells(Sheet sheet) {
		List<Cell> subjectCells = new ArrayList<>();
		for (Row row : sheet) {
			String subject = getFirstCellValue(row);
			if (StringUtils.isNotBlank(subject) && !subject.startsWith("#")) {
				subjectCells.add(row.getCell(0));
			}
		}
		return subjectCells;
	}
}
