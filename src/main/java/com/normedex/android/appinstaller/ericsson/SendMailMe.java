package com.normedex.android.appinstaller.ericsson;

import com.core.config.ConfigStore;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP to the host and port in app.mail_host and app.mail_port. The
 * user and password log in when the server asks for it.
 */
public class SendMailMe {
	private String user;
	private String password;

	public SendMailMe(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Recipients are comma separated; a null or empty bcc, cc or replyTo is left out.
	 */
	public void sendMail(String subject, String body, String sender, String recipients, String bcc, String cc, String replyTo) throws Exception {
		Properties props = new Properties();
		// Both values are read on every call and a new Session is made each time, so a config
		// change applies to the next mail.
		props.put("mail.smtp.host", ConfigStore.getConfigValue("app.mail_host"));
		props.put("mail.smtp.port", ConfigStore.getConfigValue("app.mail_port"));
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		// A sender that is not a valid address throws AddressException here.
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		message.setRecipients(Message.RecipientType.TO, recipients);
		message.setRecipients(Message.RecipientType.CC, cc);
		message.setRecipients(Message.RecipientType.BCC, bcc);
		if (replyTo != null)
			message.setReplyTo(InternetAddress.parse(replyTo));
		// Connects with user and password. Any SMTP failure reaches the caller as a
		// MessagingException.
		Transport.send(message, user, password);
	}
}
