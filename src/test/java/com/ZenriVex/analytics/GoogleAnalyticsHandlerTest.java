/*
 * Checks that events are dropped while no tracker is set and, once one is, each call sends exactly
 * one hit; a value or price that isn't a number is sent as zero.
 */
package com.ZenriVex.analytics;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;

import java.util.Map;

public class GoogleAnalyticsHandlerTest
{
	@Test
	public void eventsAreOneHitEachOnceTrackerIsSet()
	{
		// Null tracker: these two calls must not throw, and they leave no hit.
		GoogleAnalyticsHandler.tracker = null;
		GoogleAnalyticsHandler.SendActionEvent("c", "a", "l", "12");
		GoogleAnalyticsHandler.SendPerchaseEvent("gem", "1.5", "T0", "c", "a");
		Tracker tracker = GoogleAnalyticsHandler.tracker = new Tracker();
		GoogleAnalyticsHandler.SendActionEvent("c", "a", "l", "12");
		GoogleAnalyticsHandler.SendActionEvent("c", "a", "l", "abc");
		GoogleAnalyticsHandler.SendPerchaseEvent("gem", "1.5", "T1", "c", "a");
		GoogleAnalyticsHandler.SendPerchaseEvent("gem", "abc", "T2", "c", "a");

		assertEquals(4, tracker.hits.size());
		assertEquals(Map.of("category", "c", "action", "a", "label", "l", "value", "12"), tracker.hits.get(0));
		assertEquals("0", tracker.hits.get(1).get("value"));
		assertEquals(Map.of("category", "c", "action", "a", "product", "gem 1.5", "productAction", "purchase T1"), tracker.hits.get(2));
		assertEquals("gem 0.0", tracker.hits.get(3).get("product"));
	}
}
