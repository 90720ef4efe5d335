package com.valbelio.nineteen;

import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void splashGivesWayToTheMenuAfterFourSeconds() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertSame(org.anddev.andengine.c.a.b.b_2.class, menu.scene.e().getClass());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(menu.mainMenu, menu.scene.e());
	}
}
