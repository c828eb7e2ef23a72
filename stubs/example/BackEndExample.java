/*
 * Example of the calling web application's part, not part of the back end: stores an uploaded
 * table as the USER work file of work 1, runs the eligibility check and, when the table is
 * eligible and error-free, the conversion via the SBT API, then lists the work's stored files.
 * See the README.
 */
package example;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.BackEndConfiguration;
import org.elteren.common.entity.linkdata.type.UserUploadedFileType;
import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.common.linkdata.util.MSExcelUtil;
import org.elteren.imi.sbt.api.client.support.SBTAPIValidationMessageProperties;
import org.elteren.sbt.api.client.logic.SBTAPIFileEligibilityReport;
import org.elteren.sbt.api.client.logic.SBTAPIFileHandlingParameter;
import org.elteren.sbt.api.client.logic.SBTAPIRDFFileType;
import org.elteren.sbt.api.client.logic.SBTApiHandlingLogic;
import org.elteren.service.entity.file.local.WorkFileImpl;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class BackEndExample {

	private static final long WORK_ID = 1;

	private BackEndExample() {

	}

	/**
	 * @param args the table file (.tsv, or .xls/.xlsx), the SBT API URL and the mail address of the
	 *             work's users (one English, one Japanese)
	 */
	public static void main(String[] args) throws Exception {
		Path table = Paths.get(args[0]);
		String baseFileName = FilenameUtils.getBaseName(table.toString());
		UserUploadedFileType type = table.toString().matches("(?i).*\\.xlsx?") ? UserUploadedFileType.MS_EXCEL : UserUploadedFileType.TSV;
		String workUrl = "http://localhost/work/" + WORK_ID;

		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(BackEndConfiguration.class)) {
			SBTApiHandlingLogic sbtApiHandlingLogic = context.getBean(SBTApiHandlingLogic.class);
			storeUserWorkFile(table, type, baseFileName);

			Path tmpDir = Files.createTempDirectory("back-end-example");
			SBTAPIFileEligibilityReport report = sbtApiHandlingLogic.isUserFileEligibleForHandleViaSBTAPI(tmpDir.toString(), Files.newInputStream(table), type);
			System.out.println("eligible: " + report.isAnEligibleFile());
			for (Map.Entry<String, List<String>> error : report.getErrorDetails().entrySet()) {
				System.out.println("error " + error.getKey() + ": " + SBTAPIValidationMessageProperties.getInstance().getMessage("en", error.getKey(), error.getValue()));
			}

			if (report.isAnEligibleFile() && report.getErrorDetails().isEmpty()) {
				sbtApiHandlingLogic.handleUserFileWithSBTApi(SBTAPIFileHandlingParameter.builder()
						.withWorkId(WORK_ID)
						.withFormalWorkId(String.valueOf(WORK_ID))
						.withLinkMailUsers(Arrays.asList(new LinkMailUser("User", args[2], "en"), new LinkMailUser("ユーザー", args[2], "ja")))
						.withDirLocation(tmpDir)
						.withUserUploadedFile(table)
						.withUserUploadedFileType(type)
						.withUploadingBaseFileName(baseFileName)
						.withWorkResourcePageUrl(workUrl + "/resource/")
						.withSBTAPIUrl(args[1])
						.withRequestingFileTypes(Arrays.asList(SBTAPIRDFFileType.values()))
						.withWorkUrl(workUrl)
						.build());

				// The requests run in the background; their folder goes once all of them are done.
				for (int i = 0; i < 600 && isNotEmpty(tmpDir); i++) {
					Thread.sleep(100);
				}
				System.out.println(isNotEmpty(tmpDir) ? "the requests did not finish within a minute" : "the requests are done");
			}

			System.out.println("work files of work " + WORK_ID + ":");
			try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("workfile.dir", "workfiles"), String.valueOf(WORK_ID)))) {
				files.filter(Files::isRegularFile).sorted().forEach(file -> System.out.println("  " + file + " (" + file.toFile().length() + " bytes)"));
			}
		}
		System.exit(0);
	}

	/**
	 * Stores the table as the USER work file: a TSV as it is, an Excel table as its first sheet's
	 * rows, tab-separated, in UTF-8.
	 */
	private static void storeUserWorkFile(Path table, UserUploadedFileType type, String baseFileName) throws Exception {
		try (OutputStream os = new WorkFileImpl(String.valueOf(WORK_ID), baseFileName, FileType.USER, FileVersion.ONE).create()) {
			if (type == UserUploadedFileType.TSV) {
				Files.copy(table, os);
			} else {
				try (Workbook workbook = MSExcelUtil.getWorkBook(table.toFile()); PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
					for (Row row : MSExcelUtil.getSheet(workbook, 0)) {
						writer.println(MSExcelUtil.getTabSeperatedRowContent(row));
					}
				}
			}
		}
	}

	private static boolean isNotEmpty(Path dir) throws Exception {
		try (Stream<Path> entries = Files.list(dir)) {
			return entries.findAny().isPresent();
		}
	}
}
