/*
 * Resolves XPath prefixes for DMD documents: "ic" maps to the IMI core namespace and "xsd" to XML
 * Schema; any other prefix yields null, and reverse lookups return null.
 */
package org.elteren.sbt.api.client.imi;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class DMDNameSpaceContext implements NamespaceContext{

	 @Override
	 public String getNamespaceURI(String prefix) {
		 String url = null;
		 if(prefix.equals("ic")){
			 url="http://imi.go.jp/ns/core/2";
		 }else if(prefix.equals("xsd")){
			 url="http://www.w3.org/2001/XMLSchema";
		 }
		 
		 return url;
	    
	 }

	@Override
	public String getPrefix(String namespaceURI) {
		return null;
	}

	@Override
	public Iterator getPrefixes(String namespaceURI) {
		return null;
	}
}
