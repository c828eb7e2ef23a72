package org.elteren.common.util;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

public final class XMLUtil {

	private XMLUtil() {

	}

	/**
	 * @return a new XPath that resolves prefixes with the given context
	 */
	public static XPath getXPath(NamespaceContext namespaceContext) {
		XPath xPath = XPathFactory.newInstance().newXPath();
		xPath.setNamespaceContext(namespaceContext);
		return xPath;
	}
}
