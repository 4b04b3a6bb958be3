/*
 * Sends one plain-text mail with SMTP login: the setters fill sender, recipients, subject and
 * body, then send() opens a session whose host and port come from system properties, with auth
 * switched on. The object is its own Authenticator, so the session gets the user and password
 * given to the constructor.
 */
package com.ZenriVex.acra;

import android.text.TextUtils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

/** A mail sent as the given user to the SMTP server of the mail.smtp.host and mail.smtp.port properties. */
public class CrashReportMail extends Authenticator
{
	PasswordAuthentication mAuthentication;
	String[] mTo;
	String mFrom, mSubject, mBody;

	public CrashReportMail(String user, String password) { mAuthentication = new PasswordAuthentication(user, password); }

	@Override
	protected PasswordAuthentication getPasswordAuthentication() { return mAuthentication; }

	public void SetTo(String[] to) { mTo = to; }

	public void SetFrom(String from) { mFrom = from; }

	public void SetSubject(String subject) { mSubject = subject; }

	public void SetBody(String body) { mBody = body; }

	public void send() throws MessagingException
	{
		// System properties are defaults, not copied, so a port set with System.setProperty before
		// send() still applies.
		Properties props = new Properties(System.getProperties());
		props.setProperty("mail.smtp.auth", "true");
		MimeMessage message = new MimeMessage(Session.getInstance(props, this));
		message.setFrom(mFrom);
		message.setRecipients(Message.RecipientType.TO, TextUtils.join(",", mTo));
		message.setSubject(mSubject);
		message.setText(mBody);
		Transport.send(message);
	}
}
