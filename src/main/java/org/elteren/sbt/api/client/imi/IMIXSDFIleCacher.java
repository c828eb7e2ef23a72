package org.elteren.sbt.api.client.imi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Holder of the IMI XSD document, loaded once, at first use, from the system property
 * "imi.xsd.location" (a path or a URL; default "imicore.xsd"). It is parsed without namespace
 * awareness, so XPaths without prefixes find its "xsd:" elements.
 */
@Component
public final class IMIXSDFIleCacher {
	
	private Document xsdDoc;

	/**
	 * @return the xsdDoc
	 */
	public synchronized Document getXsdDoc() {
		if (xsdDoc == null) {
			String location = System.getProperty("imi.xsd.location", "imicore.xsd");
			Path path = Paths.get(location);
			try {
				xsdDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Files.exists(path) ? path.toUri().toString() : location);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				throw new RuntimeException("Unable to load the IMI XSD from " + location, e);
			}
		}
		return xsdDoc;
	}
	
}
