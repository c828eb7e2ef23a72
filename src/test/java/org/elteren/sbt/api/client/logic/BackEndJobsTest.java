/*
 * Runs the back-end jobs through the Spring context of BackEndConfiguration. The SBT API is the
 * local HTTP server from SBTApiStandIn, mail goes to a GreenMail SMTP server, and the error log is
 * an in-memory H2 database. Each conversion stores the table as work 7's USER file, builds a
 * SBTAPIFileHandlingParameter and waits until the temporary folder is empty. The tests then read
 * the stored work files, the log rows and the received mails. All tests share one temporary
 * folder, one dmd.zip and the work folder workfiles/7/1, and mailboxes are purged before each
 * test.
 */
package org.elteren.sbt.api.client.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jakarta.mail.internet.MimeMessage;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.elteren.BackEndConfiguration;
import org.elteren.common.entity.linkdata.type.UserUploadedFileType;
import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.common.linkdata.util.MSExcelUtil;
import org.elteren.common.linkdata.util.UserUploadedExcelFileUtil;
import org.elteren.common.linkdata.util.UserUploadedTSVFileUtil;
import org.elteren.service.entity.file.local.WorkFileImpl;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.BeanFactoryAnnotationUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.SBTApiStandIn;

/**
 * The jobs as the Spring context joins them, against the SBT API stand-in and a GreenMail SMTP
 * server.
 */
class BackEndJobsTest {

	/**
	 * Two items, the first of type ic:ID型; replacing that type produces the "no ID field" case.
	 */
	private static final String ITEM_DATA = "{\"itemList\":[{\"name\":\"ID\",\"mapping\":\"ic:人{@id}>ic:ID{@id}\",\"type\":\"ic:ID型\"},"
			+ "{\"name\":\"氏名\",\"mapping\":\"ic:人{@id}>ic:氏名{@name}\",\"type\":\"ic:文字列型\"}]}";
	/**
	 * Work resource base URL; a subject p1 comes back as BASE + "p1" and the property ic:氏名 as
	 * BASE + "ic:氏名".
	 */
	private static final String BASE = "http://localhost/work/7/resource/";

	/**
	 * Static, so every test of the class shares this one folder.
	 */
	@TempDir
	static Path dir;
	static GreenMail greenMail;
	static HttpServer sbtApi;
	static AnnotationConfigApplicationContext context;
	static SBTApiHandlingLogic sbtApiHandlingLogic;
	static JdbcTemplate jdbcTemplate;

	@BeforeAll
	static void start() throws IOException {
		// A dynamic port avoids clashes with any SMTP server already running.
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		// All system properties are set before the context is created, since beans built when the
		// context starts may read them.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		System.setProperty("workfile.dir", dir.resolve("workfiles").toString());
		System.setProperty("errorlog.jdbc.url", "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1");
		// Port 0 lets the system pick a free port; the tests read it back from the server's
		// address.
		sbtApi = SBTApiStandIn.start(0);
		context = new AnnotationConfigApplicationContext(BackEndConfiguration.class);
		sbtApiHandlingLogic = context.getBean(SBTApiHandlingLogic.class);
		jdbcTemplate = context.getBean(JdbcTemplate.class);
		zip(dir.resolve("dmd.zip"), "item-data.json", ITEM_DATA);
	}

	@AfterAll
	static void stop() {
		// Shuts down in the reverse order of start.
		context.close();
		sbtApi.stop(0);
		greenMail.stop();
	}

	@BeforeEach
	void purgeMails() throws Exception {
		// Each test counts only its own mails.
		greenMail.purgeEmailFromAllMailboxes();
	}

	@Test
	void tsvAndExcelTablesWithADmdZipAreEligible() throws Exception {
		Path tsv = table("eligible", dir.resolve("dmd.zip").toUri().toString(), "p1\t山田太郎");
		// The Excel table comes from the same TSV, so both readers must report the same result:
		// eligible, with no errors.
		Path excel = UserUploadedExcelFileUtil.convertTSVToExcel(dir, Files.newInputStream(tsv), "eligible.xlsx");

		for (SBTAPIFileEligibilityReport report : Arrays.asList(check(tsv, UserUploadedFileType.TSV), check(excel, UserUploadedFileType.MS_EXCEL))) {
			assertTrue(report.isAnEligibleFile());
			assertEquals(Map.of(), report.getErrorDetails());
		}
		// A table without a #dmdzipfile header is not eligible.
		Path withoutDmd = Files.writeString(dir.resolve("nodmd.tsv"), "#property\t氏名\np1\t山田太郎\n");
		assertFalse(check(withoutDmd, UserUploadedFileType.TSV).isAnEligibleFile());
	}

	@Test
	void eligibilityCheckReportsAnUnreadableZipAMissingItemDataAndNoIdField() throws Exception {
		// other.zip lacks an item-data.json entry, and noid.zip has no item of type ic:ID型.
		zip(dir.resolve("other.zip"), "other.json", ITEM_DATA);
		zip(dir.resolve("noid.zip"), "item-data.json", ITEM_DATA.replace("ic:ID型", "ic:文字列型"));
		String missing = dir.resolve("missing.zip").toUri().toString();

		// A dmd zip that does not exist gives code 10008 with its URI as the argument; the next
		// lines give 10010 for a missing item-data.json and 10015 for a missing ID field.
		assertEquals(Map.of("10008", List.of(missing)), check(table("missing", missing, "p1\tx"), UserUploadedFileType.TSV).getErrorDetails());
		assertEquals(Map.of("10010", List.of("item-data.json")),
				check(table("other", dir.resolve("other.zip").toUri().toString(), "p1\tx"), UserUploadedFileType.TSV).getErrorDetails());
		assertEquals(Map.of("10015", List.of("item-data.json")),
				check(table("noid", dir.resolve("noid.zip").toUri().toString(), "p1\tx"), UserUploadedFileType.TSV).getErrorDetails());
	}

	@Test
	void conversionStoresEachRdfResultAndTheExcelExport() throws Exception {
		Path tsv = table("people", dir.resolve("dmd.zip").toUri().toString(), "p1\t山田太郎", "p2\t鈴木花子");

		String sbtApiUrl = "http://localhost:" + sbtApi.getAddress().getPort() + SBTApiStandIn.PATH;
		// Requests every format, and each must then be readable from the stored work files.
		convert(tsv, sbtApiUrl, SBTAPIRDFFileType.values());

		for (SBTAPIRDFFileType type : SBTAPIRDFFileType.values()) {
			Model model = ModelFactory.createDefaultModel();
			// Every other type is read as JSON-LD.
			Lang lang = type == SBTAPIRDFFileType.TURTLE ? Lang.TURTLE : type == SBTAPIRDFFileType.RDF_XML ? Lang.RDFXML : Lang.JSONLD;
			// Reads workfiles/7/1/people plus the extension of the type's file type.
			try (InputStream is = new WorkFileImpl(7, "people", type.getLinkDataFileType(), FileVersion.ONE).open()) {
				RDFDataMgr.read(model, is, lang);
			}
			// The type name is the failure message, so a failure shows which format broke.
			assertEquals("山田太郎", model.getResource(BASE + "p1").getProperty(model.createProperty(BASE + "ic:氏名")).getString(), type.name());
			assertEquals(BASE + "ic:人", model.getResource(BASE + "p2").getPropertyResourceValue(org.apache.jena.vocabulary.RDF.type).getURI());
		}
		try (Workbook workbook = WorkbookFactory.create(new WorkFileImpl("7", "people", FileType.USER_EXCEL, FileVersion.ONE).open())) {
			// Row 5 holds p2: rows 0 to 2 are the headers, row 3 is blank and row 4 is p1.
			assertEquals("p2\t鈴木花子", MSExcelUtil.getTabSeperatedRowContent(workbook.getSheetAt(0).getRow(5)));
		}
		// A successful conversion sends no mail.
		assertEquals(0, greenMail.getReceivedMessages().length);

		// requesting one type stores just that type and still empties the temporary folder
		Path tmpDir = convert(table("turtleonly", dir.resolve("dmd.zip").toUri().toString(), "p1\t山田太郎"), sbtApiUrl, SBTAPIRDFFileType.TURTLE);
		assertEquals(0, tmpDir.toFile().list().length);
		// Folder "1" is the number of FileVersion.ONE.
		try (Stream<Path> workFiles = Files.list(dir.resolve("workfiles/7/1"))) {
			// The filter is needed because other tests write files for work 7 into the same
			// folder.
			assertEquals(List.of("turtleonly.tsv", "turtleonly.ttl", "turtleonly.xlsx"),
					workFiles.map(file -> file.getFileName().toString()).filter(name -> name.startsWith("turtleonly.")).sorted().toList());
		}
	}

	@Test
	void failedConversionsAreLoggedAndMailedToEachUserInTheirLanguage() throws Exception {
		String sbtApiUrl = "http://localhost:" + sbtApi.getAddress().getPort() + SBTApiStandIn.PATH;
		// The socket is closed when the try block ends, so nothing listens on closedPort and a
		// connection to it is refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// answers every request 406 with a body, as a server may
		HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "Not Acceptable".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(406, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		// Each case gives the file name, the URL, the expected message code and a text that must
		// appear in the log and the mail. "blank" relies on the empty subject in the second data
		// row.
		String[][] cases = {
				{"refused", "http://localhost:" + refusing.getAddress().getPort() + "/convert", "10011", "406"},
				{"blank", sbtApiUrl, "10012", "blank key"},
				{"wrongpath", sbtApiUrl + "/wrong", "10014", "404"},
				{"closed", "http://localhost:" + closedPort + "/convert", "10013", "Connect to localhost"}};

		for (String[] failure : cases) {
			greenMail.purgeEmailFromAllMailboxes();
			// Every case's table has one data row with an empty subject.
			convert(table(failure[0], dir.resolve("dmd.zip").toUri().toString(), "p1\t山田太郎", "\t鈴木花子"), failure[1], SBTAPIRDFFileType.values());

			List<String> entries = errorEntries(failure[0]);
			// Three error entries are expected for the file; the first must carry the case's code
			// and text.
			assertEquals(3, entries.size(), failure[0]);
			assertTrue(entries.get(0).contains("\"errorCode\":\"" + failure[2] + "\"") && entries.get(0).contains(failure[3]), entries.get(0));
			MimeMessage[] mails = greenMail.getReceivedMessages();
			// Six mails, three to each of the two users, each subject in that user's language.
			assertEquals(6, mails.length, failure[0]);
			assertEquals(3, Stream.of(mails).filter(mail -> subject(mail).equals("RDF conversion via the SBT API failed")).count());
			assertEquals(3, Stream.of(mails).filter(mail -> subject(mail).equals("SBT API による RDF 変換に失敗しました")).count());
			assertTrue(((String) mails[0].getContent()).contains(failure[3]), failure[0]);
		}
		refusing.stop(0);

		// a new conversion of the same file drops that file's earlier error entries
		convert(table("closed", dir.resolve("dmd.zip").toUri().toString(), "p1\t山田太郎"), cases[3][1], SBTAPIRDFFileType.values());
		// Converting "closed" again still leaves three entries, not six, so the earlier entries
		// for that file were removed.
		assertEquals(3, errorEntries("closed").size());
	}

	@Test
	void a406IsLoggedAndMailedWithTheAcceptHeader() throws Exception {
		ISBTAPIResultHandlingLogic resultHandlingLogic = context.getBean(ISBTAPIResultHandlingLogic.class);

		// Calls the 406 handler directly, with one English user and "text/turtle" as the header.
		resultHandlingLogic.handle406Error(InvalidHeaderErrorResultHandlingParameter.builder().withBaseFileName("refused").withHeaderName("text/turtle")
				.withMailUserList(List.of(new LinkMailUser("User", "user@example.org", "en"))).withWorkId(7).withWorkUrl("http://localhost/work/7").build());

		// The arguments are the header value and then "406".
		assertEquals(List.of("[{\"errorCode\":\"10011\",\"detail\":\"\",\"arguments\":[\"text/turtle\",\"406\"]}]"), errorEntries("refused"));
		assertTrue(((String) greenMail.getReceivedMessages()[0].getContent()).contains("The SBT API cannot answer in the format text/turtle (status 406)."));
	}

	@Test
	void excelUploadTableHasItsSubjectsRewrittenAndNoPropertyRow() throws Exception {
		// Picks the bean qualified "ms_excel" out of the implementations of
		// ISBTAPIUploadingTabularFilePreparingLogic.
		ISBTAPIUploadingTabularFilePreparingLogic excelPreparingLogic = BeanFactoryAnnotationUtils.qualifiedBeanOfType(context.getBeanFactory(),
				ISBTAPIUploadingTabularFilePreparingLogic.class, "ms_excel");
		// A plain id becomes BASE + id, an ex: subject takes the ex namespace URL, and a full URL
		// stays as it is.
		String[][] cases = {
				{"p1", BASE + "p1"},
				{"ex:p1", "http://example.org/people/p1"},
				{"http://example.org/person/p1", "http://example.org/person/p1"}};

		for (String[] subject : cases) {
			Path tsv = table("upload", "file:dmd.zip", subject[0] + "\t山田太郎");
			Path excel = UserUploadedExcelFileUtil.convertTSVToExcel(dir, Files.newInputStream(tsv), "upload-input.xlsx");
			for (Path input : Arrays.asList(tsv, excel)) {
				// Both inputs are prepared with the specification read from the TSV, so TSV and
				// Excel must give the same table.
				Path prepared = input == tsv
						? excelPreparingLogic.prepareTSVFileFileForUpload(dir, BASE, tsv, "upload", UserUploadedTSVFileUtil.getTSVFileSpecification(Files.newInputStream(tsv)), new ArrayList<>(List.of("ID", "氏名")))
						: excelPreparingLogic.prepareExcelFileForUpload(dir, BASE, excel, "upload", UserUploadedTSVFileUtil.getTSVFileSpecification(Files.newInputStream(tsv)), new ArrayList<>(List.of("ID", "氏名")));

				List<String> rows = new ArrayList<>();
				try (Workbook workbook = MSExcelUtil.getWorkBook(prepared.toFile())) {
					Sheet sheet = workbook.getSheetAt(0);
					for (Row row : sheet) {
						rows.add(MSExcelUtil.getTabSeperatedRowContent(row));
					}
				}
				// The #property row is gone, leaving the dmd zip row, the namespace row, the blank
				// row and the rewritten data row.
				assertEquals(List.of("#dmdzipfile\tfile:dmd.zip", "#namespace\tex\thttp://example.org/people/", "", subject[1] + "\t山田太郎"), rows);
			}
		}
	}

	private static SBTAPIFileEligibilityReport check(Path table, UserUploadedFileType type) throws IOException {
		// The folder is passed as a string, alongside a stream over the table.
		return sbtApiHandlingLogic.isUserFileEligibleForHandleViaSBTAPI(dir.toString(), Files.newInputStream(table), type);
	}

	/**
	 * Stores the table as the USER work file, as the web application does, converts it to the
	 * given types and waits until its requests are done; returns the temporary folder.
	 */
	private static Path convert(Path tsv, String sbtApiUrl, SBTAPIRDFFileType... types) throws Exception {
		// "people.tsv" gives the base name "people", which names every stored file.
		String baseFileName = tsv.getFileName().toString().replace(".tsv", "");
		// Stores the table as work 7's USER file first, as the web application does.
		try (OutputStream os = new WorkFileImpl("7", baseFileName, FileType.USER, FileVersion.ONE).create()) {
			Files.copy(tsv, os);
		}
		// Each conversion gets its own folder inside the shared temporary folder.
		Path tmpDir = Files.createTempDirectory(dir, "conversion");
		sbtApiHandlingLogic.handleUserFileWithSBTApi(SBTAPIFileHandlingParameter.builder().withWorkId(7).withFormalWorkId("7")
				.withLinkMailUsers(List.of(new LinkMailUser("User", "user@example.org", "en"), new LinkMailUser("ユーザー", "user@example.org", "ja")))
				.withDirLocation(tmpDir).withUserUploadedFile(tsv).withUserUploadedFileType(UserUploadedFileType.TSV)
				.withUploadingBaseFileName(baseFileName).withWorkResourcePageUrl(BASE).withSBTAPIUrl(sbtApiUrl)
				.withRequestingFileTypes(Arrays.asList(types)).withWorkUrl("http://localhost/work/7").build());
		// Polls at most 300 times, 100 ms apart, about 30 seconds in all, and stops as soon as the
		// folder is empty. After a timeout it simply returns, and the checks that follow then
		// fail.
		for (int i = 0; i < 300 && tmpDir.toFile().list().length > 0; i++) {
			Thread.sleep(100);
		}
		return tmpDir;
	}

	private static Path table(String name, String dmdZipUrl, String... dataRows) throws IOException {
		// Rows 0 to 2 are the headers, with one blank row before the data.
		String header = "#dmdzipfile\t" + dmdZipUrl + "\n#property\tic:氏名\n#namespace\tex\thttp://example.org/people/\n\n";
		return Files.writeString(dir.resolve(name + ".tsv"), header + String.join("\n", dataRows) + "\n");
	}

	private static void zip(Path zipFile, String entryName, String content) throws IOException {
		// Writes a zip with a single entry in UTF-8.
		try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zipFile))) {
			zos.putNextEntry(new ZipEntry(entryName));
			zos.write(content.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static List<String> errorEntries(String fileName) {
		// work_id is always 7 here; ORDER BY id returns the entries in the order they were saved.
		return jdbcTemplate.queryForList("SELECT extra_info FROM external_interaction_log WHERE work_id = 7 AND file_name = ? ORDER BY id", String.class, fileName);
	}

	private static String subject(MimeMessage mail) {
		// getSubject throws the checked MessagingException, which is wrapped so this helper can be
		// used inside stream lambdas.
		try {
			return mail.getSubject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
