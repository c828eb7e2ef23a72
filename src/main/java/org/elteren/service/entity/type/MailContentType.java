package org.elteren.service.entity.type;

/**
 * The content type a mail's text is sent as.
 */
public enum MailContentType {

	TEXT_PLAIN("text/plain; charset=UTF-8");

	private final String mimeType;

	MailContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
}
