/*
 * Stand-in for the outside converter library's LinkFileConverter, which no registry serves. Of
 * all it converts, it only writes the Excel export: the user table read from the reader, one row
 * per line, cells split on tabs, into the Excel work file it was given. See the README.
 */
package jp.riken.database.linkdata.validator.logic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

import jp.riken.database.linkdata.validator.logicalObject.ConvertFileInformation;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class LinkFileConverter {

	private final ConvertFileInformation convertFileInformation;
	private final BufferedReader userFileReader;

	public LinkFileConverter(ConvertFileInformation convertFileInformation, BufferedReader userFileReader) {
		this.convertFileInformation = convertFileInformation;
		this.userFileReader = userFileReader;
	}

	/**
	 * Only excelExportVersion is acted on; every other flag is ignored.
	 */
	public void convertLinkFile(boolean turtleVersion, boolean trigVersion, boolean numericCheck, boolean catVertexNameWriteFlag,
			boolean htmlVersion, boolean excelExportVersion, boolean userCSVFileCopyFlag) throws IOException {
		if (excelExportVersion && convertFileInformation.getExcelFile() != null) {
			try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream os = convertFileInformation.getExcelFile().create()) {
				Sheet sheet = workbook.createSheet(convertFileInformation.getBaseFileName());
				String line;
				for (int rowNo = 0; (line = userFileReader.readLine()) != null; rowNo++) {
					Row row = sheet.createRow(rowNo);
					String[] cells = line.split("\t", -1);
					for (int i = 0; i < cells.length; i++) {
						row.createCell(i).setCellValue(cells[i]);
					}
				}
				workbook.write(os);
			}
		}
	}
}
