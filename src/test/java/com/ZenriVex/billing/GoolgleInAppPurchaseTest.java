/*
 * Drives GoolgleInAppPurchase against the in-memory store and checks each answer from the Unity
 * messages, taken one at a time in order. JUnit makes a new instance per test, so the field
 * initialisers start a fresh store for each.
 */
package com.ZenriVex.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ZenriVex.PluginHost;
import com.android.vending.billing.PlayStoreBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GoolgleInAppPurchaseTest extends PluginHost
{
	GoolgleInAppPurchase iap = new GoolgleInAppPurchase();
	PlayStoreBillingService store = startStore();
	String pkg = UnityPlayer.currentActivity.getPackageName();

	@Test
	public void purchaseFlowAnswersReachUnityAndDestroyUnbinds() throws Exception
	{
		assertFalse(iap.activityResult(1001, 0, null));
		iap.RequestPurchase("gem", "");
		// Before Initialize, the purchase is expected to fail with 6.
		assertMessage("OnPurchaseFail", 6);

		initialize();
		iap.RequestPurchase("gem", "");
		assertEquals(1001, shadowOf(UnityPlayer.currentActivity).getLastIntentSenderRequest().requestCode);
		assertFalse(iap.activityResult(999, 0, null));
		// resultCode 0 is RESULT_CANCELED, which turns into -1005 before RESPONSE_CODE is read.
		assertTrue(iap.activityResult(1001, 0, new Intent().putExtra("RESPONSE_CODE", 1)));
		assertMessage("OnPurchaseFail", -1005);
		// resultCode -1 is RESULT_OK and the data is real, but PUBLIC_KEY given as the signature
		// cannot verify, so -1003.
		iap.activityResult(1001, -1, new Intent().putExtra("INAPP_PURCHASE_DATA", store.own(pkg, "gem"))
				.putExtra("INAPP_DATA_SIGNATURE", PUBLIC_KEY));
		assertMessage("OnPurchaseFail", -1003);

		iap.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(iap.mServiceConnection));
	}

	@Test
	public void consumesReachUnityOrTheLog() throws Exception
	{
		initialize();
		String receipt = store.own(pkg, "gem");
		iap.RequestConsume(receipt);
		assertMessage("OnConsumeSuccess", 0);
		iap.RequestConsume(receipt);
		// The first consume removed the purchase, so the store answers 8.
		assertMessage("OnConsumeFail", 8);
		iap.RequestConsume("");
		assertMessage("OnConsumeFail", -1002);
		iap.RequestConsumeAlready("");
		assertMessage("OnConsumeFail", -1002);

		store.own(pkg, "gem");
		iap.RequestConsumeAlready("gem");
		// This success is only logged as Consumed, not sent to Unity, so the wait is on the log.
		await(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals("Consumed")));
		store.own(pkg, "sword");
		iap.RequestComsumePurchases();
		// RequestComsumePurchases already consumed sword, so a second consume gets 8.
		assertEquals(8, iap.ConsumeTest("inapp:" + pkg + ":sword", pkg));
		store.own(pkg, "gem");
		assertEquals(0, iap.ConsumeTest("inapp:" + pkg + ":gem", pkg));
	}

	void initialize() throws Exception
	{
		iap.Initialize(PUBLIC_KEY);
		await(() -> iap.mService != null);
	}

	static void assertMessage(String method, int responseCode) throws Exception
	{
		await(() -> !UnityPlayer.messages.isEmpty());
		// Removed so each call reads the next answer.
		String[] message = UnityPlayer.messages.remove(0);
		assertEquals("GoogleInAppPurchase " + method, message[0] + " " + message[1]);
		assertEquals(responseCode, new JSONObject(message[2]).getInt("responseCode"));
	}
}
