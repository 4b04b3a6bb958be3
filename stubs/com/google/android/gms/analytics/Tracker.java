package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Stand-in for the Google Analytics SDK's Tracker: it records each hit that it is sent. */
public class Tracker
{
	public final List<Map<String, String>> hits = new Vector<>();

	public void send(Map<String, String> hit)
	{
		hits.add(hit);
	}
}
