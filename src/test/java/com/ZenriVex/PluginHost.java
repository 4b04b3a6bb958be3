/*
 * Shared base for the Robolectric tests. Before each test it interrupts running ANRWatchDog
 * threads and clears recorded Unity messages; after each it clears ACRA's static application.
 * Helpers start the SMTP test server, push a crash report through ACRA's sender, bind the
 * in-memory store to the billing intent, and poll a condition while running the main looper.
 */
package com.ZenriVex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.android.vending.billing.PlayStoreBillingService;
import com.github.anrwatchdog.ANRWatchDog;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.unity3d.player.UnityPlayer;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Robolectric creates the manifest's AcraApplication for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginHost
{
	protected static final String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMaybXADC6NXbYoXt2As1oUqUfdr+uDuQxIJ1gflCIT5n28abNpafnw3cmjoSnYEjKJj0u1k3Pt+Fue5QtiamOsCAwEAAQ==";

	protected int endedWatchdogs;

	/** With the main looper paused, the watchdog would throw and ACRA end the JVM. */
	@Before
	public void endWatchdogs()
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof ANRWatchDog) {
				thread.interrupt();
				endedWatchdogs++;
			}
		// Static, so cleared for each test to start with none from the last.
		UnityPlayer.messages.clear();
	}

	/** Lets the next test's application initialise ACRA. */
	@After
	public void forgetAcra()
	{
		ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
	}

	protected static GreenMail startMailServer()
	{
		// Set before any send; CrashReportMail takes system properties as defaults, so its session
		// uses GreenMail's test SMTP port.
		System.setProperty("mail.smtp.port", "3025");
		GreenMail server = new GreenMail(ServerSetupTest.SMTP);
		server.setUser("crash.reporter@mail.example", "YOUR_MAIL_PASSWORD");
		server.start();
		return server;
	}

	/** Runs ACRA's SenderService as Android would. */
	protected static Toast sendReport(Throwable crash) throws Exception
	{
		int toasts = ShadowToast.shownToastCount();
		ACRA.getErrorReporter().handleSilentException(crash);
		// handleSilentException only starts SenderService, which Robolectric doesn't run, so the
		// started intent is handled here.
		Robolectric.buildIntentService(SenderService.class, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()).create().handleIntent();
		// Counted beforehand so only a new toast ends the wait.
		await(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getLatestToast();
	}

	protected static PlayStoreBillingService startStore()
	{
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayStoreBillingService store = new PlayStoreBillingService(UnityPlayer.currentActivity);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Store"), store);
		return store;
	}

	protected static void await(BooleanSupplier done) throws Exception
	{
		// At most 500 rounds of idling the main looper and a 10 ms sleep, about 5 s, then the
		// assertion fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
