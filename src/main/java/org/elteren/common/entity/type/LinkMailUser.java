package org.elteren.common.entity.type;

/**
 * A user who is mailed about a work, in the language of their language code.
 */
public final class LinkMailUser {

	private final String name;
	private final String mailAddress;
	private final String langCode;

	public LinkMailUser(String name, String mailAddress, String langCode) {
		this.name = name;
		this.mailAddress = mailAddress;
		this.langCode = langCode;
	}

	public String getName() {
		return name;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public String getLangCode() {
		return langCode;
	}
}
