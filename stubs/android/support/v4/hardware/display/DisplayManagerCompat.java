package android.support.v4.hardware.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/** Stand-in for the support library's DisplayManagerCompat (not served here), which ACRA calls. */
public class DisplayManagerCompat
{
	DisplayManager mDisplayManager;

	public static DisplayManagerCompat getInstance(Context context)
	{
		DisplayManagerCompat compat = new DisplayManagerCompat();
		compat.mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		return compat;
	}

	public Display[] getDisplays() { return mDisplayManager.getDisplays(); }
}
