/*
 * Runs each part of the plugin once as the game would and prints the results: a crash report
 * mailed to a local SMTP server with its toast text, two analytics hits on a recording Tracker,
 * then a purchase and a consume against the in-memory store, read back as Unity messages.
 */
package com.ZenriVex;

import android.content.Intent;
import android.widget.TextView;

import com.ZenriVex.DivineStone_KOR_Google.R;
import com.ZenriVex.analytics.GoogleAnalyticsHandler;
import com.ZenriVex.billing.GoolgleInAppPurchase;
import com.google.android.gms.analytics.Tracker;
import com.icegreen.greenmail.util.GreenMail;
import com.unity3d.player.UnityPlayer;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

/** The start: calls each job as the Unity game would, and prints what came back. */
public class Example extends PluginHost
{
	@Test
	public void run() throws Exception
	{
		GreenMail mailServer = startMailServer();
		TextView toast = sendReport(new IllegalStateException("Example crash")).getView().findViewById(R.id.text);
		MimeMessage mail = mailServer.getReceivedMessages()[0];
		System.out.println("Mail \"" + mail.getSubject() + "\" to " + mail.getHeader("To", null) + ": " + mail.getContent()
				+ "\nToast: " + toast.getText());
		mailServer.stop();

		GoogleAnalyticsHandler.tracker = new Tracker();
		GoogleAnalyticsHandler.SendActionEvent("Stage", "Clear", "Stage 1", "12");
		GoogleAnalyticsHandler.SendPerchaseEvent("gem_100", "1.99", "T-1", "Shop", "Buy");
		System.out.println("Hits: " + GoogleAnalyticsHandler.tracker.hits);

		startStore();
		GoolgleInAppPurchase iap = new GoolgleInAppPurchase();
		iap.Initialize(PUBLIC_KEY);
		// Binding finishes on the main looper, which await keeps idling.
		await(() -> iap.mService != null);
		iap.RequestPurchase("gem_100", "");
		// resultCode 0 is RESULT_CANCELED, so this fails as -1005 whatever RESPONSE_CODE says.
		iap.activityResult(1001, 0, new Intent().putExtra("RESPONSE_CODE", 1)); // unpaid: the buy screen is closed
		iap.RequestConsume("{\"purchaseToken\":\"gem_100\"}");
		// One message each for the purchase and the consume.
		await(() -> UnityPlayer.messages.size() == 2);
		iap.destroy();
		for (String[] message : UnityPlayer.messages)
			System.out.println(message[1] + ": " + message[2]);
	}
}
