/*
 * Singleton that loads /other_message.properties from the classpath once, at class initialization,
 * and looks up text by language code and key.
 */
package org.elteren.sbt.api.client.logic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

final class SBTAPIOtherMessageProperties {


	private final Properties properties;
	/**
	 * Built eagerly. An IOException while loading surfaces as a RuntimeException during class
	 * initialization.
	 */
	private static SBTAPIOtherMessageProperties sbtapiOtherMessageProperties = new SBTAPIOtherMessageProperties();

	private SBTAPIOtherMessageProperties() {

		synchronized (this) {
			properties = new Properties();
			try (InputStream is = getClass().getResourceAsStream("/other_message.properties")) {

				properties.load(is);

			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static SBTAPIOtherMessageProperties getInstance() {

		return sbtapiOtherMessageProperties;
	}

	/**
	 * Looks up "<langCode>.<key>", for example "en.sbt.api.error.email.subject". Returns null for
	 * a blank argument or a missing entry.
	 */
	public String getMessage(String key, String langCode) {

		String message = null;
		if(StringUtils.isNotBlank(key) && StringUtils.isNotBlank(langCode)) {

			String messageKey = langCode + "." + key;
			message = properties.getProperty(messageKey);
		}
		return message;
	}
}
