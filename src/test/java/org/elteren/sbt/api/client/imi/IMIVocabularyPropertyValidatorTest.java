/*
 * Checks IMIVocabularyPropertyValidator two ways: against an XSD read from the path in
 * "imi.xsd.location", and against namespace URLs. The XSD test writes a small schema into the
 * temporary folder first.
 */
package org.elteren.sbt.api.client.imi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IMIVocabularyPropertyValidatorTest {

	@TempDir
	Path dir;

	@Test
	void xsdCheckFindsSimpleTypeElementsOnly() throws Exception {
		// Declares one element of a simple type and one of a complex type, so the two cases can be
		// told apart.
		Path xsd = Files.writeString(dir.resolve("imi.xsd"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ic=\"http://imi.go.jp/ns/core/2\" targetNamespace=\"http://imi.go.jp/ns/core/2\">\n"
				+ "  <xsd:element name=\"氏名\" type=\"ic:氏名型\"/>\n"
				+ "  <xsd:simpleType name=\"氏名型\"><xsd:restriction base=\"xsd:string\"/></xsd:simpleType>\n"
				+ "  <xsd:element name=\"住所\" type=\"ic:住所型\"/>\n"
				+ "  <xsd:complexType name=\"住所型\"><xsd:sequence/></xsd:complexType>\n"
				+ "</xsd:schema>\n");
		// Set before the validator runs, so that the validator reads this schema.
		System.setProperty("imi.xsd.location", xsd.toString());

		List<IMIPropertyValiationInfo> results = new IMIVocabularyPropertyValidator(new IMIXSDFIleCacher())
				.validatePropertiesWithIMIXSD(List.of("ic:氏名", "<http://imi.go.jp/ns/core/2#住所>", "unknown"));

		// The prefixed and the angle-bracketed forms are both reduced to their local names;
		// unknown names are kept as they are.
		assertEquals(List.of("氏名", "住所", "unknown"), results.stream().map(IMIPropertyValiationInfo::getProperty).toList());
		// Only the simple-type element passes; the complex-type element and the name missing from
		// the schema are both in error.
		assertEquals(List.of(false, true, true), results.stream().map(IMIPropertyValiationInfo::isInError).toList());
	}

	@Test
	void imiUrlCheckNeedsEveryPropertyUnderTheImiCoreUrl() {
		IMIVocabularyPropertyValidator validator = new IMIVocabularyPropertyValidator(new IMIXSDFIleCacher());
		Map<String, String> namespaces = Map.of("ic", "http://imi.ipa.go.jp/ns/core/rdf#", "acc", "http://example.org/acc/");

		// A full URL and the ic prefix both resolve to the IMI core URL, so the check passes.
		assertTrue(validator.validatePropertiesHavingIMIURL(List.of("<http://imi.ipa.go.jp/ns/core/rdf#氏名>", "ic:住所"), namespaces));
		// One property under another namespace fails the whole list, as does a property without
		// any namespace in the next line.
		assertFalse(validator.validatePropertiesHavingIMIURL(List.of("ic:住所", "acc:name"), namespaces));
		assertFalse(validator.validatePropertiesHavingIMIURL(List.of("ic:住所", "name"), namespaces));
	}
}
