/*
 * Checks how UserUploadedTSVFileUtil, UserUploadedExcelFileUtil and UserUploadedFileUtil read a
 * user table. They classify the table's subjects, keep its header rows with their row numbers,
 * find the longest common subject URL and split property names into their parts. Every table
 * starts with the same HEADERS block. Data rows are appended after it, and the whole is read from
 * a byte stream or from an Excel file converted out of it.
 */
package org.elteren.common.linkdata.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.elteren.common.entity.linkdata.type.UserUploadedDataFileHeaderValue;
import org.elteren.common.entity.linkdata.type.UserUploadedFileSpecification;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserUploadedFileUtilTest {

	/**
	 * Row 0 is #dmdzipfile, row 1 is blank, row 2 is #property and rows 3 and 4 are two #namespace
	 * rows. The property row has an empty cell between its two values, and only those two values
	 * are expected back.
	 */
	private static final String HEADERS = "#dmdzipfile\tfile:dmd.zip\n\n#property\tacc:name\t\t<http://example.org/ns#age>\n#namespace\tacc\thttp://example.org/acc/\n#namespace\tex\thttp://example.org/ex/\n";

	@TempDir
	Path dir;

	@Test
	void subjectKindComesFromEveryDataRowsSubject() throws IOException {
		// Every subject is an http or https URL, so the kind is "url".
		assertKind("http://example.org/a/1\tx\nhttps://example.org/a/2\ty\n", "url", null, null);
		// Every subject uses the declared prefix acc, so the kind is "namespace", with that prefix
		// and its URL.
		assertKind("acc:1\tx\nacc:2\ty\n", "namespace", "acc", "http://example.org/acc/");
		// A plain name mixed with a URL makes the whole table "literal", and no namespace is
		// reported.
		assertKind("p1\tx\nhttp://example.org/a/2\ty\n", "literal", null, null);
		// Two different declared prefixes also fall back to "literal".
		assertKind("acc:1\tx\nex:2\ty\n", "literal", null, null);
		assertKind("other:1\tx\nother:2\ty\n", "literal", null, null);
		// One empty subject is enough to make the table "literal".
		assertKind("acc:1\tx\n\ty\n", "literal", null, null);
	}

	@Test
	void everyHeaderRowIsKeptWithItsValuesAndRowNumberInTsvAndConvertedExcel() throws IOException {
		// Adds an undeclared "#unknown" header, which must still be kept as a header row.
		byte[] tsv = (HEADERS + "#unknown\tz\np1\tx\n").getBytes(StandardCharsets.UTF_8);
		// The same bytes are converted to Excel so that both readers are checked against the same
		// expectations.
		Path excel = UserUploadedExcelFileUtil.convertTSVToExcel(dir, new ByteArrayInputStream(tsv), "table.xlsx");

		for (UserUploadedFileSpecification specification : List.of(UserUploadedTSVFileUtil.getTSVFileSpecification(new ByteArrayInputStream(tsv)),
				UserUploadedExcelFileUtil.getExcelFileSpecification(Files.newInputStream(excel)))) {
			List<UserUploadedDataFileHeaderValue> headers = specification.getHeaderValues();
			assertEquals(List.of("#dmdzipfile", "#property", "#namespace", "#namespace", "#unknown"), headers.stream().map(UserUploadedDataFileHeaderValue::getHeader).toList());
			// Row numbers count from 0 and include the blank row 1, so "#unknown" sits at row 5.
			assertEquals(List.of(0, 2, 3, 4, 5), headers.stream().map(UserUploadedDataFileHeaderValue::getRowNo).toList());
			assertEquals("file:dmd.zip", UserUploadedFileUtil.getDmdZipFileHeader(headers).getSingleValue());
			assertEquals(List.of("acc:name", "<http://example.org/ns#age>"), UserUploadedFileUtil.getPropertiesHeader(headers).getValues());
			// Only the #property row matches, at row 2.
			assertEquals(List.of(2), UserUploadedExcelFileUtil.getRowNos(headers, new String[] {"#property"}));
		}
		// An empty header list gives null rather than throwing.
		assertNull(UserUploadedFileUtil.getDmdZipFileHeader(List.of()));
	}

	@Test
	void longestCommonSubjectUrlEndsAtItsLastSlashOrHash() throws IOException {
		assertEquals("http://example.org/people/", commonUrl("http://example.org/people/p1\nhttp://example.org/people/p2\n"));
		assertEquals("http://example.org/ns#", commonUrl("http://example.org/ns#p10\nhttp://example.org/ns#p11\n"));
		assertEquals("http://example.org/", commonUrl("http://example.org/people/p1\nhttp://example.org/places/q1\n"));
	}

	@Test
	void propertyPartsOfUrlPrefixedAndPlainProperties() {
		Map<String, String> namespaces = Map.of("acc", "http://example.org/acc/");

		// An angle-bracketed property is a full URL: it has a URL and a local name but no prefix.
		assertEquals("http://x/ns/name", UserUploadedFileUtil.getPropertyURL("<http://x/ns/name>"));
		assertEquals("name", UserUploadedFileUtil.getPropertyNameWithoutURL("<http://x/ns/name>"));
		assertEquals("name", UserUploadedFileUtil.getPropertyNameWithoutURL("<http://x/ns#name>"));
		assertNull(UserUploadedFileUtil.getPropertyNamespaceIdentifier("<http://x/ns/name>"));

		// A prefixed property has a prefix and a name but no URL of its own; the URL comes from
		// the namespace map.
		assertEquals("acc", UserUploadedFileUtil.getPropertyNamespaceIdentifier("acc:name"));
		assertEquals("name", UserUploadedFileUtil.getPropertyNameWithoutNameSpaceIdentifier("acc:name"));
		assertEquals("http://example.org/acc/", UserUploadedFileUtil.getNameSpaceIdentifierURL("acc", namespaces));
		assertNull(UserUploadedFileUtil.getPropertyURL("acc:name"));

		// A plain name has neither a URL nor a prefix, and each name getter returns it unchanged.
		assertNull(UserUploadedFileUtil.getPropertyURL("name"));
		assertNull(UserUploadedFileUtil.getPropertyNamespaceIdentifier("name"));
		assertEquals("name", UserUploadedFileUtil.getPropertyNameWithoutURL("name"));
		assertEquals("name", UserUploadedFileUtil.getPropertyNameWithoutNameSpaceIdentifier("name"));
		assertNull(UserUploadedFileUtil.getNameSpaceIdentifierURL(null, namespaces));
	}

	private static void assertKind(String dataRows, String kind, String nsIdentifier, String nsIdentifierUrl) throws IOException {
		UserUploadedFileSpecification specification = UserUploadedTSVFileUtil.getTSVFileSpecification(new ByteArrayInputStream((HEADERS + dataRows).getBytes(StandardCharsets.UTF_8)));
		// The flags are checked in the order URL, namespace, literal, and "none" stands for none
		// being set. The data rows serve as the failure message.
		assertEquals(kind, specification.isSubjectIsURL() ? "url" : specification.isSubjectWithNameSpace() ? "namespace" : specification.isSubjectLiteral() ? "literal" : "none", dataRows);
		assertEquals(nsIdentifier, specification.getNamespaceIdentifier());
		assertEquals(nsIdentifierUrl, specification.getNsIdentifierURL());
	}

	private static String commonUrl(String dataRows) throws IOException {
		// Passes null as the first argument; only the stream is read here.
		return UserUploadedTSVFileUtil.getSubjectLogestCommonSubjectURL(null, new ByteArrayInputStream((HEADERS + dataRows).getBytes(StandardCharsets.UTF_8)));
	}
}
