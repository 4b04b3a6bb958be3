package com.google.android.gms.analytics.ecommerce;

/** Stand-in for the Google Analytics SDK's ProductAction. */
public class ProductAction
{
	public static final String ACTION_PURCHASE = "purchase";

	/**
	 * Public fields here, unlike the SDK's.
	 */
	public String action, transactionId;

	public ProductAction(String action) { this.action = action; }

	public ProductAction setTransactionId(String transactionId) { this.transactionId = transactionId; return this; }
}
