/*
 * Checks that the CSV prepared for upload from a TSV table, and from the Excel workbook converted
 * from that TSV, holds the same rows. The test also checks that ID cells are rewritten by kind: a
 * bare ID gets the work resource base prefixed, an ex: name expands through the table's namespace
 * line, and an absolute IRI is kept.
 */
package org.elteren.sbt.api.client.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;
import org.elteren.common.linkdata.util.UserUploadedExcelFileUtil;
import org.elteren.common.linkdata.util.UserUploadedTSVFileUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SBTAPIUploadingTabularFileToCSVPreparingLogicTest {

	private static final String BASE = "http://localhost/work/7/resource/";

	@TempDir
	Path dir;

	@Test
	void csvSubjectsAreRewrittenByTheirKindFromTsvAndExcel() throws Exception {
		// A blank middle cell survives as an empty field, so p2's row reads p2,,25.
		assertCsv("p1\t山田太郎\t30\np2\t\t25", BASE + "p1,山田太郎,30", BASE + "p2,,25");
		assertCsv("ex:p1\t山田太郎\t30", "http://example.org/people/p1,山田太郎,30");
		// The row has only two cells, so the CSV pads the missing third column with an empty
		// trailing field.
		assertCsv("http://example.org/person/p1\t山田太郎", "http://example.org/person/p1,山田太郎,");
	}

	private void assertCsv(String dataRows, String... expectedRows) throws IOException, Exception {
		// The # header lines and the blank line come before the data rows, and the specification
		// below is read from this same file.
		Path tsv = Files.writeString(dir.resolve("table.tsv"), "#dmdzipfile\tfile:dmd.zip\n#property\tic:氏名\tic:年齢\n#namespace\tex\thttp://example.org/people/\n\n" + dataRows + "\n");
		Path excel = UserUploadedExcelFileUtil.convertTSVToExcel(dir, Files.newInputStream(tsv), "table.xlsx");
		UserUploadedFileSpecification specification = UserUploadedTSVFileUtil.getTSVFileSpecification(Files.newInputStream(tsv));
		SBTAPIUploadingTabularFileToCSVPreparingLogic csvPreparingLogic = new SBTAPIUploadingTabularFileToCSVPreparingLogic();

		for (Path csv : List.of(csvPreparingLogic.prepareTSVFileFileForUpload(dir, BASE, tsv, "fromtsv", specification, List.of("ID", "氏名", "年齢")),
				csvPreparingLogic.prepareExcelFileForUpload(dir, BASE, excel, "fromexcel", specification, List.of("ID", "氏名", "年齢")))) {
			// The prepared CSV is read as Shift_JIS, and its first line must be the given column
			// names.
			List<String> lines = Files.readAllLines(csv, Charset.forName("Shift_JIS"));
			assertEquals("ID,氏名,年齢", lines.get(0));
			// The file name is the failure message, so a mismatch shows whether the TSV or the
			// Excel path broke.
			assertEquals(List.of(expectedRows), lines.subList(1, lines.size()), csv.getFileName().toString());
		}
	}
}
