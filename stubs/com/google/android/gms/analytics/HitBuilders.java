package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics SDK's hit builder: an event hit as a map of its fields. */
public class HitBuilders
{
	public static class EventBuilder
	{
		/**
		 * Keys are plain field names; the SDK's builder uses its own parameter keys.
		 */
		Map<String, String> mHit = new HashMap<>();

		public EventBuilder setCategory(String category) { return set("category", category); }

		public EventBuilder setAction(String action) { return set("action", action); }

		public EventBuilder setLabel(String label) { return set("label", label); }

		public EventBuilder setValue(long value) { return set("value", "" + value); }

		public EventBuilder addProduct(Product product) { return set("product", product.name + " " + product.price); }

		public EventBuilder setProductAction(ProductAction action) { return set("productAction", action.action + " " + action.transactionId); }

		public Map<String, String> build() { return mHit; }

		EventBuilder set(String field, String value)
		{
			mHit.put(field, value);
			return this;
		}
	}
}
