/*
 * Carries one store answer: the getters return what the constructor got, isSuccess holds only for
 * 0, and toJson hands the conversion to GoolgleInAppPurchase.
 */
package com.android.billing.util;

import com.ZenriVex.billing.GoolgleInAppPurchase;

/** The store's response code (0 is success) and a message. */
public class IabResult
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() { return mResponse; }

	public String getMessage() { return mMessage; }

	public boolean isSuccess() { return mResponse == 0; }

	public String toJson() { return GoolgleInAppPurchase.ConvertIapResultToJson(this); }
}
