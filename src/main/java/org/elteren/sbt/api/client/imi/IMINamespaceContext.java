/*
 * Supplies the fixed prefix-to-namespace table that the validator passes to XMLUtil.getXPath when
 * querying the IMI XSD: xsd, foaf, dct, ic and uncefactISO4217 each map to one URI, and any other
 * prefix maps to null.
 */
package org.elteren.sbt.api.client.imi;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public final class IMINamespaceContext implements NamespaceContext{

	 @Override
	 public String getNamespaceURI(String prefix) {
		 String url = null;
		 if(prefix.equals("xsd")){
			 url="http://www.w3.org/2001/XMLSchema";
		 }else if(prefix.equals("foaf")){
			 url="http://xmlns.com/foaf/0.1/";
		 }else if(prefix.equals("dct")){
			 url="http://purl.org/dc/terms/";
		 }else if(prefix.equals("ic")){
			 url="http://imi.go.jp/ns/core/2";
		 }else if(prefix.equals("uncefactISO4217")){
			 url="urn:un:unece:uncefact:codelist:standard:ISO:ISO3AlphaCurrencyCode:2012-08-31";
		 }
		 
		 return url;
	    
	 }

	/**
	 * Reverse lookups are unsupported: getPrefix and getPrefixes always return null.
	 */
	@Override
	public String getPrefix(String namespaceURI) {
		return null;
	}

	@Override
	public Iterator getPrefixes(String namespaceURI) {
		return null;
	}
}
