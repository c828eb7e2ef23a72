/*
 * Checks English and Japanese messages from SBTAPIValidationMessageProperties, with arguments
 * passed either one by one or as a list.
 */
package org.elteren.imi.sbt.api.client.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SBTAPIValidationMessagePropertiesTest {

	@Test
	void messagesInBothLanguagesWithTheirArguments() {
		SBTAPIValidationMessageProperties messages = SBTAPIValidationMessageProperties.getInstance();

		assertEquals("The header #dmdzipfile is missing from the uploaded file.", messages.getMessage("en", "10007", "#dmdzipfile"));
		assertEquals("アップロードされたファイルに #dmdzipfile ヘッダーがありません。", messages.getMessage("ja", "10007", List.of("#dmdzipfile")));
		// The three arguments fill the status code, the reason phrase and the body, in that order.
		assertEquals("The SBT API answered with status 404 Not Found: body", messages.getMessage("en", "10014", List.of("404", "Not Found", "body")));
		assertEquals("SBT API は text/turtle 形式で応答できません (ステータス 406)。", messages.getMessage("ja", "10011", "text/turtle", "406"));
	}
}
