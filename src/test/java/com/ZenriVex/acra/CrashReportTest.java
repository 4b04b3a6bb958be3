/*
 * Checks crash reporting: the app start sets ACRA to silent mode with MailSenderFactory and one
 * watchdog; a report arrives at the SMTP test server with the expected subject, addresses and
 * crash message; and the toast shows its title, text and icon. With the server stopped, a second
 * report still shows the toast and logs a ConnectException under the Unity tag.
 */
package com.ZenriVex.acra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZenriVex.DivineStone_KOR_Google.R;
import com.ZenriVex.PluginHost;
import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CrashReportTest extends PluginHost
{
	@Test
	public void appStartInitialisesAcraAndStartsWatchdog()
	{
		assertEquals(ReportingInteractionMode.SILENT, ACRA.getConfig().mode());
		assertTrue(ACRA.getConfig().reportSenderFactoryClasses().contains(MailSenderFactory.class));
		assertEquals(1, endedWatchdogs);
	}

	@Test
	public void crashIsMailedAndToastShowsEvenWithMailServerDown() throws Exception
	{
		GreenMail server = startMailServer();
		assertToast(sendReport(new IllegalStateException("crash under test")).getView());
		MimeMessage mail = server.getReceivedMessages()[0];
		// Stopped here so the second report's send cannot connect.
		server.stop();
		assertEquals("Crash Report", mail.getSubject());
		assertEquals("crash.reporter@mail.example", mail.getHeader("From", null));
		assertEquals("crash.reporter@mail.example, developer@mail.example", mail.getHeader("To", null));
		assertTrue(mail.getContent().toString().contains("crash under test"));

		assertToast(sendReport(new IllegalStateException()).getView());
		assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.contains("ConnectException"));
	}

	/**
	 * Shared by both reports, so the toast is the same whether the send worked or failed.
	 */
	static void assertToast(View toast)
	{
		assertEquals("Crash Report", ((TextView) toast.findViewById(R.id.title)).getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getText(R.string.crash_toast_text), ((TextView) toast.findViewById(R.id.text)).getText());
		assertEquals(R.drawable.icon_zenrivex, shadowOf(((ImageView) toast.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}
}
