/*
 * Sends one HTML mail through SMTP, with the server, login, addresses and content taken from a
 * MultiMailSenderInfo. The caller fills the info through its setters and then calls sendTextMail
 * on the calling thread.
 */
package com.priralio.mail;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail over SMTP to the To address, the receivers and the copies.
 */
public class MultiMailsender {

	/**
	 * Sends the content as an HTML document.
	 */
	public boolean sendTextMail(final MultiMailSenderInfo info) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", info.mailServerHost);
		props.put("mail.smtp.port", info.mailServerPort);
		// Login is turned on only when validate is set; the Authenticator then supplies userName
		// and password, and with no login the session has no authenticator.
		props.put("mail.smtp.auth", info.validate ? "true" : "false");
		Session session = Session.getInstance(props, info.validate ? new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(info.userName, info.password);
			}
		} : null);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(info.fromAddress));
		// The To list is a LinkedHashSet, so a receiver equal to toAddress or to another receiver
		// is added once, in first-seen order: toAddress "a" with receivers ["b","a"] gives a, b.
		Set<String> to = new LinkedHashSet<String>();
		to.add(info.toAddress);
		if (info.receivers != null) {
			for (String r : info.receivers) {
				to.add(r);
			}
		}
		for (String r : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(r));
		}
		// Copies are not checked against the To list.
		if (info.ccs != null) {
			for (String cc : info.ccs) {
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
			}
		}
		message.setSubject(info.subject, "UTF-8");
		message.setSentDate(new Date());
		message.setContent(info.content, "text/html; charset=UTF-8");
		// Any send failure propagates as an exception, so the method returns true whenever it
		// returns.
		Transport.send(message);
		return true;
	}

	/**
	 * Only setters are exposed; sendTextMail reads the private fields directly.
	 */
	public static class MultiMailSenderInfo {
		private String mailServerHost;
		private String mailServerPort;
		private boolean validate;
		private String userName;
		private String password;
		private String fromAddress;
		private String toAddress;
		private String subject;
		private String content;
		private String[] receivers;
		private String[] ccs;

		public void setMailServerHost(String mailServerHost) {
			this.mailServerHost = mailServerHost;
		}

		public void setMailServerPort(String mailServerPort) {
			this.mailServerPort = mailServerPort;
		}

		public void setValidate(boolean validate) {
			this.validate = validate;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setFromAddress(String fromAddress) {
			this.fromAddress = fromAddress;
		}

		public void setToAddress(String toAddress) {
			this.toAddress = toAddress;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setReceivers(String[] receivers) {
			this.receivers = receivers;
		}

		public void setCcs(String[] ccs) {
			this.ccs = ccs;
		}
	}
}
