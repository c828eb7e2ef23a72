package org.elteren.sbt.api.client.imi;

import org.w3c.dom.Document;

/**
 * Holder of the IMI XSD document; the document is currently never loaded and stays null.
 */
public final class IMIXSDFIleCacher {
	
	private final Document xsdDoc=null;

	/**
	 * @return the xsdDoc
	 */
	public Document getXsdDoc() {
		return xsdDoc;
	}
	
}
