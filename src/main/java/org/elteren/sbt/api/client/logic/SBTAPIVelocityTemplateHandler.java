/*
 * Opens per-language error-mail Velocity templates from the classpath through one shared instance.
 */
package org.elteren.sbt.api.client.logic;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

final class SBTAPIVelocityTemplateHandler {
	private final String sbtapiErrorEmailVelocityTemplatePrefix = "SBTAPIErrorResponseMail";	
	/**
	 * Created eagerly once; the private constructor makes getInstance the only way to obtain it.
	 */
	private static final SBTAPIVelocityTemplateHandler sbtapiVelocityTemplateHandler = new SBTAPIVelocityTemplateHandler();
	
	private SBTAPIVelocityTemplateHandler(){
		
	}
	
	/**
	 * @param langCode
	 * @return SBTAPIErrorEmail velocity template as a stream
	 */
	public InputStream getSBTAPIErrorEmailTemplate(String langCode){
		InputStream is = null;
		
		if(StringUtils.isNotBlank(langCode)){
			// For example, "ja" gives "/velocity/SBTAPIErrorResponseMail_ja.vm". Null is returned
			// when that resource is absent, and callers must close the stream.
			String fileName = sbtapiErrorEmailVelocityTemplatePrefix + "_" + langCode + ".vm";
			is = this.getClass().getResourceAsStream("/velocity/" + fileName);
		}
		
		return is;
	}

	/**
	 * @return instance of SBTAPIVelocityTemplateHandler 
	 */
	public static SBTAPIVelocityTemplateHandler getInstance(){
		return sbtapiVelocityTemplateHandler;
	}
}
