package com.android.billing.util;

import org.json.JSONObject;

/** A purchase, from the store's purchase data; toJson() gives them back as the receipt. */
public class Purchase
{
	String mOriginalJson;
	String mToken = "";

	public Purchase(String receipt)
	{
		mOriginalJson = receipt;
		try {
			mToken = new JSONObject(receipt).optString("purchaseToken");
		} catch (Exception e) {
		}
	}

	public String getToken() { return mToken; }

	public String toJson() { return mOriginalJson; }
}
