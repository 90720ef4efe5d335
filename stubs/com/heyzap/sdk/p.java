package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Heyzap social SDK, a third-party service that no registry serves and that is
 * not rebuilt: a(context) loads it, b(context) checks the player in. It only logs both.
 */
public final class p {
	private static boolean loaded;

	public static void a(Context context) {
		loaded = true;
		Log.i("Heyzap", "SDK loaded for " + context.getPackageName());
	}

	public static void b(Context context) {
		Log.i("Heyzap", loaded ? "check-in from " + context.getPackageName() : "check-in before the SDK was loaded");
	}
}
