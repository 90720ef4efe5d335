/*
 * Static helpers that play the device's part for the tests. prepare must run before an activity
 * starts, so bindService finds the market. start records each controller so next can later close
 * that activity. deliverServiceCommands turns started service intents into BillingService
 * commands.
 */
package com.valbelio.nineteen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.vending.billing.MarketBillingService;

import java.time.Duration;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part on Robolectric, as a phone would: a media player that plays any asset for
 * MUSIC_MILLIS, the market's billing stand-in handed to bindService, activities started and
 * finished as the app asks, and the market's commands delivered to BillingService.
 */
final class Host {
	static final int MUSIC_MILLIS = 60000;

	private static final HashMap<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	/**
	 * This counter is never reset, so every delivered command in the run gets a distinct start id.
	 */
	private static int nextStartId = 1;

	static MarketBillingService prepare() {
		// Every media source reports a 60 s length with no preparation delay, so music plays
		// without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MUSIC_MILLIS, 0));
		MarketBillingService market = Robolectric.setupService(MarketBillingService.class);
		// Any bindService for this component name receives the binder from onBind.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), market.onBind(null));
		return market;
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity is on screen
		// when it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	static Activity start(Intent intent) {
		try {
			// The intent must name a component, because the activity class is loaded from it.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets time pass on the main thread. */
	static void run(long millis) {
		// idleFor moves the main looper's clock forward and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger put down and lifted at x, y on the screen. */
	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		// 50 ms lets the handlers posted by the touch run.
		run(50);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Starts the activity that current started, if any, and closes current once it finished. */
	static Activity next(Activity current) {
		Application app = RuntimeEnvironment.getApplication();
		deliverServiceCommands();
		Intent started = shadowOf(app).getNextStartedActivity();
		Activity next = current;
		if (started != null && started.getComponent() != null) {
			next = start(started);
		}
		// Only activities started through Host have a controller; any other activity is left as it
		// is.
		if (current.isFinishing() && controllers.containsKey(current)) {
			controllers.remove(current).pause().stop().destroy();
		}
		return next;
	}

	/** Hands the commands started for the app's BillingService to it. */
	static void deliverServiceCommands() {
		Application app = RuntimeEnvironment.getApplication();
		Intent command;
		while ((command = shadowOf(app).getNextStartedService()) != null) {
			if (app.getPackageName().equals(command.getPackage())) {
				// Only commands addressed to this app's package run, each on a freshly created
				// BillingService. Other commands are taken off the queue and dropped.
				Robolectric.buildService(BillingService.class, command).create().startCommand(0, nextStartId++);
			}
		}
	}
}
