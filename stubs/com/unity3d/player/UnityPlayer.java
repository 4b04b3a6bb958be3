package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.Vector;

/** Stand-in for the Unity engine's UnityPlayer: the game's activity, and a record of each message. */
public class UnityPlayer
{
	public static Activity currentActivity;

	/** { gameObject, method, message } of each. */
	public static final List<String[]> messages = new Vector<>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		messages.add(new String[] { gameObject, method, message });
	}
}
