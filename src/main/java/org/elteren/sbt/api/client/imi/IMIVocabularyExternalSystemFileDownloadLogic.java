/*
 * Spring component that declares no fields or methods.
 */
package org.elteren.sbt.api.client.imi;

import org.springframework.stereotype.Component;

@Component
public class IMIVocabularyExternalSystemFileDownloadLogic {
}
