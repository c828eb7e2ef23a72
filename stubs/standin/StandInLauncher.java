/*
 * Starts the stand-ins of the conversion's outside services on localhost: the SBT API stand-in
 * (SBTApiStandIn) and an SMTP server (GreenMail), and prints every mail the SMTP server receives.
 * See the README.
 */
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

public final class StandInLauncher {

	private StandInLauncher() {

	}

	/**
	 * @param args the SBT API stand-in's port (default 8089) and the SMTP port (default 3025)
	 */
	public static void main(String[] args) throws Exception {
		int sbtApiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		int smtpPort = args.length > 1 ? Integer.parseInt(args[1]) : 3025;
		GreenMail greenMail = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		SBTApiStandIn.start(sbtApiPort);
		System.out.println("SBT API stand-in: http://localhost:" + sbtApiPort + SBTApiStandIn.PATH);
		System.out.println("SMTP stand-in:    localhost:" + smtpPort);

		int printed = 0;
		while (true) {
			greenMail.waitForIncomingEmail(1000, printed + 1);
			MimeMessage[] messages = greenMail.getReceivedMessages();
			for (; printed < messages.length; printed++) {
				MimeMessage message = messages[printed];
				System.out.println("---- mail " + (printed + 1) + " ----");
				System.out.println("To: " + InternetAddress.toUnicodeString(message.getRecipients(Message.RecipientType.TO)));
				System.out.println("Subject: " + message.getSubject());
				System.out.println();
				System.out.println(message.getContent());
			}
		}
	}
}
