/*
 * Checks user-uploaded property names against the IMI core vocabulary in two ways: by the
 * namespace URL each property carries or maps to, and by looking up its element in the cached IMI
 * XSD. The XSD document is fetched from the injected IMIXSDFIleCacher on each call. The XPath
 * queries use no prefixes and match only because the cacher parses the XSD without namespace
 * awareness.
 */
package org.elteren.sbt.api.client.imi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.linkdata.util.UserUploadedFileUtil;
import org.elteren.common.util.XMLUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@Component
public final class IMIVocabularyPropertyValidator {
	
	private final IMIXSDFIleCacher imiXsdFIleCacher;
	
	
	
	@Autowired
	public IMIVocabularyPropertyValidator(IMIXSDFIleCacher imiXsdFIleCacher) {
		
		this.imiXsdFIleCacher = imiXsdFIleCacher;
		
	}
	
	/**
	 * Returns true only when the list is non-empty and every property's URL, taken directly or
	 * resolved from its namespace identifier through nsIdentifierurlMap, starts with the IMI core
	 * prefix after trimming and lower-casing. The first non-matching property ends the loop with
	 * false.
	 */
	public boolean validatePropertiesHavingIMIURL(List<String> properties, Map<String,String> nsIdentifierurlMap) {
		
		boolean result = false;
		
		if(properties != null) {
			String url = null;
			for(String property : properties) {
				 url = UserUploadedFileUtil.getPropertyURL(property);
				 if(StringUtils.isBlank(url)) {
					String nsIdentifier = UserUploadedFileUtil.getPropertyNamespaceIdentifier(property);
					url = UserUploadedFileUtil.getNameSpaceIdentifierURL(nsIdentifier, nsIdentifierurlMap);
				 }
				 if(StringUtils.isNotBlank(url) && url.trim().toLowerCase().startsWith("http://imi.ipa.go.jp/ns/core")) {
					 result = true;
				 } else {
					 result = false;
					 break;
				 }
			}
		}
		return result;
	}
	
	
	
	/**
	 * Returns null for a null or empty list; otherwise strips each name's URL and then its
	 * namespace identifier before the lookup, so results carry bare names.
	 */
	public List<IMIPropertyValiationInfo>  validatePropertiesWithIMIXSD(List<String> propertyNames) throws XPathExpressionException{
			
			List<IMIPropertyValiationInfo> imiPropertyValiationInfoList =null;
		
		if(propertyNames != null && propertyNames.size() > 0){
			imiPropertyValiationInfoList = new ArrayList<>();
			Document xsdDoc  = this.imiXsdFIleCacher.getXsdDoc();
			XPath xPath = XMLUtil.getXPath(new IMINamespaceContext());
			for(String propertyName :propertyNames){
				propertyName = UserUploadedFileUtil.getPropertyNameWithoutURL(propertyName);
				propertyName = UserUploadedFileUtil.getPropertyNameWithoutNameSpaceIdentifier(propertyName);
				IMIPropertyValiationInfo imiPropertyValiationInfo = validatePropertyWithXSD(propertyName, xsdDoc, xPath);
				if(imiPropertyValiationInfo != null) {
					imiPropertyValiationInfoList.add(imiPropertyValiationInfo);
				}
			}
		}
		
		return imiPropertyValiationInfoList;
	}
	
	
	/**
	 * No top-level element of that name sets complex; an element whose type, minus its prefix,
	 * names a top-level simpleType sets simple; any other type leaves both flags false. Returns
	 * null when the document or XPath is missing.
	 */
	private IMIPropertyValiationInfo validatePropertyWithXSD(String property,Document xsdDoc,XPath xPath) throws XPathExpressionException{
		IMIPropertyValiationInfo imiPropertyValiationInfo= null;
		if(xsdDoc != null && xPath != null){
			boolean isSimpleType = false;
			boolean isComplexType = false;
			String xPathExp = new StringBuilder().append("/schema/element[@name='").append(property).append("'").append("]").toString();
			Node elementNode = (Node) xPath.evaluate(xPathExp, xsdDoc,
						XPathConstants.NODE);
				if(elementNode != null){
					String type = elementNode.getAttributes().getNamedItem("type").getNodeValue();
					//Remove name space from node attribute value.
					type = removeNameSpaceIdentifier(type);
					xPathExp =  new StringBuilder().append("/schema/simpleType[@name='").append(type).append("'").append("]").toString();
					elementNode = (Node) xPath.evaluate(xPathExp, xsdDoc,
							XPathConstants.NODE);
					if(elementNode != null){
						isSimpleType = true;
					} 
				}else{
				  isComplexType=true;
			    }
				imiPropertyValiationInfo = new IMIPropertyValiationInfo(property,isSimpleType,isComplexType);
			}
		return imiPropertyValiationInfo;
			
	}
	
	/**
	 * Drops a single prefix, so "ic:CodeType" becomes "CodeType"; a value with no colon or more
	 * than one is returned unchanged.
	 */
	private String removeNameSpaceIdentifier(String value){
		String result = value;
        if(StringUtils.isNotBlank(value)){
			String[] parts = value.split(":");
			if(parts !=null && parts.length ==2){
				result = parts[1];
			}
		}
		return result;
	}
	
	
	
	

}
