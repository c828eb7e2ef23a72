package org.elteren.common.logic.mail;

import java.io.IOException;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.elteren.common.entity.type.LinkMailUser;
import org.elteren.service.entity.type.MailContentType;
import org.springframework.stereotype.Component;

/**
 * Sends the system's mails over SMTP. The server and the sender are the system properties
 * "mail.smtp.host" (default "localhost"), "mail.smtp.port" (default 25) and "mail.from" (default
 * "noreply@localhost").
 */
@Component
public class MailLogic {

	/**
	 * Sends one mail to the user; a failure to send is thrown as an IOException.
	 */
	public void sendSystemMessage(LinkMailUser linkMailUser, String subject, String text, MailContentType mailContentType) throws IOException {

		Properties mailProperties = new Properties();
		mailProperties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		mailProperties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(mailProperties));
			message.setFrom(new InternetAddress(System.getProperty("mail.from", "noreply@localhost")));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(linkMailUser.getMailAddress(), linkMailUser.getName(), "UTF-8"));
			message.setSubject(subject, "UTF-8");
			message.setContent(text, mailContentType.getMimeType());
			Transport.send(message);
		} catch (MessagingException e) {
			throw new IOException(e);
		}
	}
}
