/*
 * Runs in-app purchases over the Play Store's bound billing service, API version 3. startSetup
 * binds and reports whether in-app items are supported; launchPurchaseFlow starts the store's buy
 * screen and saves the listener and request code that handleActivityResult later checks, verifies
 * and answers. consume() backs consumeAsync and RequestComsumePurchases. Every answer passes
 * through result(), which logs it while a debug tag is set.
 */
package com.android.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** In-app billing (API 3) through the Play Store's billing service; own error codes from -1001 down. */
public class IabHelper
{
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	Context mContext;
	String mSignatureBase64;
	IInAppBillingService mService;
	String mDebugTag;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag)
	{
		mDebugTag = enable ? tag : null;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// From API 21 Android refuses bindService with an implicit intent, so the store's package
		// is named.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		mContext.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// The listener gets the service's code, 0 when in-app billing is supported.
				listener.onIabSetupFinished(result(mService.isBillingSupported(3, mContext.getPackageName(), "inapp"), "Setup"));
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData)
	{
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != 0) {
				listener.onIabPurchaseFinished(result(response, "Buy " + sku), null);
				return;
			}
			// Saved only on a 0 answer; a failed launch leaves any earlier request code and
			// listener in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Any failure, such as a null service before setup or a missing BUY_INTENT, reports
			// -1004.
			listener.onIabPurchaseFinished(result(-1004, "Buy " + sku + ": " + e), null);
		}
	}

	/** False unless it answers launchPurchaseFlow's buy flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;

		// Checked in order: no data is -1002, RESULT_CANCELED -1005, any other non-OK code -1006,
		// and only RESULT_OK reads the store's code, 0 if absent. E.g. resultCode 0 with
		// RESPONSE_CODE 1 gives -1005.
		int response = data == null ? -1002 : resultCode == Activity.RESULT_CANCELED ? -1005
				: resultCode != Activity.RESULT_OK ? -1006 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = response == 0 ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		// A success whose data fails verification becomes -1003, so no unverified Purchase reaches
		// the listener.
		if (response == 0 && !verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")))
			response = -1003;
		mPurchaseListener.onIabPurchaseFinished(result(response, "Purchase"), response == 0 ? new Purchase(purchaseData) : null);
		return true;
	}

	/** The listener is called on the UI thread. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		// Bound to the main looper, not the caller's, so the post runs on the UI thread from any
		// caller.
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			IabResult result = consume(purchase);
			handler.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}

	public void RequestComsumePurchases()
	{
		// Results are dropped, so a failed consume shows only in the debug log.
		for (String purchaseData : mService.getPurchases(3, mContext.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
			consume(new Purchase(purchaseData));
	}

	IabResult consume(Purchase purchase)
	{
		try {
			// An empty token, which Purchase keeps when its JSON won't parse or lacks
			// purchaseToken, gives -1007 without asking the store.
			return result(purchase.getToken().isEmpty() ? -1007
					: mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()), "Consume " + purchase.getToken());
		} catch (Exception e) {
			return result(-1001, "Consume: " + e);
		}
	}

	boolean verifyPurchase(String purchaseData, String signature)
	{
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any exception, such as a malformed key, null data or an undecodable signature,
			// counts as not verified.
			return false;
		}
	}

	IabResult result(int response, String message)
	{
		if (mDebugTag != null)
			Log.d(mDebugTag, message + ": " + response);
		return new IabResult(response, message);
	}
}
