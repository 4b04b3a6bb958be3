package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Play Store's billing service: purchases in memory, unsigned; nothing is paid but by own(). */
public class PlayStoreBillingService extends IInAppBillingService.Stub
{
	Context mContext;
	Map<String, String> mOwned = new ConcurrentHashMap<>();

	public PlayStoreBillingService(Context context)
	{
		mContext = context;
	}

	/** A test's own call. Returns the purchase data, kept by token. */
	public String own(String packageName, String sku) throws Exception
	{
		String token = "inapp:" + packageName + ":" + sku;
		mOwned.put(token, new JSONObject().put("productId", sku).put("purchaseToken", token).toString());
		return mOwned.get(token);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return type.equals("inapp") ? 0 : 3;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		// No RESPONSE_CODE is put, so readers' getInt gives 0; the Play Store includes one.
		Bundle answer = new Bundle();
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE");
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = new Bundle();
		// Package, type and continuation token are ignored; every owned purchase comes back.
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwned.values()));
		return answer;
	}

	/** 0: consumed; 8: not owned. */
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
