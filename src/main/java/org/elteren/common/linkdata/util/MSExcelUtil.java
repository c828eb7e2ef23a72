package org.elteren.common.linkdata.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public final class MSExcelUtil {

	private MSExcelUtil() {

	}

	/**
	 * Reads the whole workbook (.xls or .xlsx) into memory, so the file may be overwritten later.
	 */
	public static Workbook getWorkBook(File excelFile) throws IOException {
		try (InputStream is = new FileInputStream(excelFile)) {
			return WorkbookFactory.create(is);
		}
	}

	public static Sheet getSheet(Workbook workbook, int sheetIndex) {
		return workbook.getSheetAt(sheetIndex);
	}

	/**
	 * @return the row's cells from the first, each as Excel shows it, separated by tabs
	 */
	public static String getTabSeperatedRowContent(Row row) {
		DataFormatter dataFormatter = new DataFormatter();
		StringBuilder rowContent = new StringBuilder();
		for (int i = 0; i < row.getLastCellNum(); i++) {
			if (i > 0) {
				rowContent.append('\t');
			}
			Cell cell = row.getCell(i);
			if (cell != null) {
				rowContent.append(dataFormatter.formatCellValue(cell));
			}
		}
		return rowContent.toString();
	}
}
