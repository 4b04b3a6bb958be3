/*
 * Static helpers that send analytics event hits, including purchase hits carrying a product and a
 * transaction id, through one shared Tracker. Nothing is sent while that tracker is null.
 */
package com.ZenriVex.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class GoogleAnalyticsHandler 
{
	/**
	 * It must be assigned from outside before any hit is sent; until then both methods send
	 * nothing.
	 */
	public static Tracker tracker = null;

	public static void SendActionEvent(String _category, String _action, String _label, String _value)
	{
		if(tracker != null)
		{
			// A value that does not parse as a long, such as "1.5", "abc" or null, is sent as 0.
			long numvalue = 0;
			try
			{
				numvalue = Long.parseLong(_value);
			}
			catch(Exception e)
			{
				
			}
			
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory(_category)
			    .setAction(_action)
			    .setLabel(_label)
			    .setValue(numvalue)
			    .build());
		}
	}

	public static void SendPerchaseEvent(String product, String price, String tid, String category, String action)
	{
		// An unparsable price, such as "abc" or null, makes the product's price 0.0.
		double dprice = 0;
		
		try
		{
			dprice = Double.parseDouble(price);
		}
		catch(Exception e)
		{
			
		}
		
		Product p = new Product()
        .setName(product) 
        .setPrice(dprice);
		
		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
    	.setTransactionId(tid);
		
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
			    .setCategory(category)
			    .setAction(action)
			    .addProduct(p)
			    .setProductAction(productAction);
		
		// The hit is built even when there is no tracker, but it is sent only once one is set.
		if(tracker != null)
			tracker.send(builder.build());
	}
}
