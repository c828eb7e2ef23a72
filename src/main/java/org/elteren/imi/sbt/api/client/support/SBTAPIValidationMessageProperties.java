package org.elteren.imi.sbt.api.client.support;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Customize validation messages according to IMI requirement
 */
public class SBTAPIValidationMessageProperties {

	private final Properties properties;
	
	private final static SBTAPIValidationMessageProperties sbtapiMessageProperties = new SBTAPIValidationMessageProperties();

	/**
	 * Use single tone pattern to create and load resource validation properties message.
	 */
	private SBTAPIValidationMessageProperties(){
		synchronized(this) {
			properties  = new Properties();
			try (InputStream is  = getClass().getResourceAsStream("/validation_message.properties")) {
				properties.load(is);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Get single tone object of this class.
	 * @return SBTAPIValidationMessageProperties
	 */
	public static SBTAPIValidationMessageProperties getInstance() {
		return sbtapiMessageProperties;
	}
	
	/**
	 * Get validation message according to language code error code and passed message place holder arguments array.
	 * @param langCode
	 * @param errorCode
	 * @param args
	 * @return String
	 */
	public String getMessage(String langCode, String errorCode, String... args){
		String message = null;
		if(StringUtils.isNotBlank(errorCode) && StringUtils.isNotBlank(langCode)){
			String messageKey =getConstructedMessageKey(langCode, errorCode);
			String  messageVal=properties.getProperty(messageKey);
			if(messageVal != null && args != null && args.length > 0){
			  message = MessageFormat.format(messageVal, (Object[])args);
			}else{
				message = messageVal;
			}
		}
		return message;
	}
	
	/**
	 * Get validation message according to language code error code and passed message place holder arguments list.
	 * @param langCode
	 * @param errorCode
	 * @param args
	 * @return String
	 */
	public String getMessage(String langCode, String errorCode, List<String> args){
		return getMessage(langCode, errorCode, args == null ? null : args.toArray(new String[0]));
	}
	
	
	private String getConstructedMessageKey(String langCode, String errorCode){
		String consturctedKey = null;
		if(StringUtils.isNotBlank(errorCode) && StringUtils.isNotBlank(langCode)){
			StringBuilder builder = new StringBuilder();
			builder.append(langCode);
			builder.append(".validate.msg.");
			builder.append(errorCode);
			consturctedKey = builder.toString();
		}
		return consturctedKey;
	}
	
	
	public static void main(String[] args) {
		System.out.println(SBTAPIValidationMessageProperties.getInstance().getMessage("en", "10007", "sdsdd"));
	}

	
}
