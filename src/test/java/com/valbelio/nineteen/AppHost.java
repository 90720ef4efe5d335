/*
 * Boots the app the way a launcher would and advances it in 100 ms slices. After each slice it
 * follows any activity the current one started, and once a second it prints which screen is up.
 */
package com.valbelio.nineteen;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on its host, Robolectric: launches the manifest's launcher activity as Android
 * would and lets it run for -Dhost.seconds (10 by default), printing each second what is shown.
 * Not a test: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() {
		// Sends Robolectric's captured log calls to standard output, so the app's own logs show
		// between the [host] lines.
		ShadowLog.stream = System.out;
		Host.prepare();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		Activity current = Host.start(launch);
		int seconds = Integer.getInteger("host.seconds", 10);
		for (int second = 1; second <= seconds; second++) {
			for (int step = 0; step < 10; step++) {
				Host.run(100);
				// Host.next swaps in a newly started activity and tears down the old one once it
				// is finishing, so the next slice runs on the screen now shown.
				current = Host.next(current);
			}
			System.out.println("[host] " + second + " s: " + describe(current));
		}
	}

	private static String describe(Activity activity) {
		if (!(activity instanceof MainMenu)) return activity.getClass().getSimpleName();
		MainMenu menu = (MainMenu) activity;
		return "MainMenu, " + (menu.scene.e() == menu.mainMenu ? "main menu" : menu.scene.e() instanceof org.anddev.andengine.c.a.b.b_2 ? "splash" : "another scene");
	}
}
