/*
 * Starts each screen through Host with prefs and extras already set, reads its TextViews, clicks
 * its buttons or presses back, and checks the texts and the intent started next. AssertMenu
 * requires a MainMenu intent with skipsplash true, so every way back to the menu is expected to
 * skip the splash.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LevelupScreen, HighScoreScreen and LikeUsScreen. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultPref", 0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// This gives null when the click starts nothing, and a later getComponent call on it would
		// then throw.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent back(Activity screen) {
		// Back must be handled and must finish the screen before the started intent is read.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void assertMenu(Intent intent) {
		assertEquals(".MainMenu", intent.getComponent().getShortClassName());
		assertTrue(intent.getBooleanExtra("skipsplash", false));
	}

	private static LevelupScreen levelup(int beatCount) {
		prefs().edit().putInt("beatcount", beatCount).commit();
		// Progress 40 and lastarea 3 come back in the record text as "Wave 3 - 40%".
		return Host.start(LevelupScreen.class, new Intent().putExtra("progress", 40).putExtra("lastarea", 3));
	}

	@Test
	public void levelupTellsTheBonusAndTheRecordThenGoesToTheMenu() {
		LevelupScreen screen = levelup(1);
		assertEquals("The HEALTH of your spaceship has been increased!", text(screen, R.id.midText));
		assertEquals("Keep beating your best record to power up your spaceship. Your best record is now: Wave 3 - 40% ",
				text(screen, R.id.lowText));
		assertMenu(click(screen, R.id.continueButton));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void levelupBonusAlternatesAndTheStoreIsOfferedWithoutThePack() {
		// Beatcount 1 and 5 give health and 6 gives missile damage, so odd counts give one bonus
		// and even counts the other here.
		assertEquals("The HEALTH of your spaceship has been increased!", text(levelup(5), R.id.midText));
		LevelupScreen screen = levelup(6);
		assertEquals("The MISSLE DAMAGE of your spaceship has been increased!", text(screen, R.id.midText));
		// Without hasweapons in the Nineteen prefs, continue leads to the store; once it is set,
		// it leads to the menu.
		assertEquals(".BuyWeaponsScreen", click(screen, R.id.continueButton).getComponent().getShortClassName());
		RuntimeEnvironment.getApplication().getSharedPreferences("Nineteen", 0).edit().putBoolean("hasweapons", true).commit();
		assertMenu(click(levelup(6), R.id.continueButton));
	}

	private static HighScoreScreen highScore(float highScore, int beatCount) {
		prefs().edit().putFloat("highscore", highScore).putInt("beatcount", beatCount).commit();
		return Host.start(HighScoreScreen.class, new Intent());
	}

	@Test
	public void highScoreShowsTheRecordThenAsksForSupportOrGoesToTheMenu() {
		HighScoreScreen screen = highScore(3.0f, 3);
		// Highscore 3.0 shows as 100% of wave 2, not 0% of wave 3, and 2.35 shows as 35% of wave
		// 2.
		assertEquals("100% OF WAVE 2", text(screen, R.id.midText));
		Intent next = click(screen, R.id.continueButton);
		assertEquals(".LikeUsScreen", next.getComponent().getShortClassName());
		// Beatcount 3 leads to LikeUsScreen with specialmessage 0, while 4 goes straight to the
		// menu.
		assertEquals(0, next.getIntExtra("specialmessage", -1));

		screen = highScore(2.35f, 4);
		assertEquals("35% OF WAVE 2", text(screen, R.id.midText));
		assertMenu(click(screen, R.id.continueButton));
		assertMenu(back(highScore(7.25f, 3)));
	}

	@Test
	public void highScoreDoesNotAskForSupportOnceAMissionIsWon() {
		prefs().edit().putBoolean("easywon", true).commit();
		// With easywon set, beatcount 9 goes straight to the menu.
		assertMenu(click(highScore(3.0f, 9), R.id.continueButton));
	}

	private static LikeUsScreen likeUs(int message) {
		return Host.start(LikeUsScreen.class, new Intent().putExtra("specialmessage", message));
	}

	@Test
	public void likeUsOpensTheMarketAndFacebookThenGoesToTheMenu() {
		LikeUsScreen screen = likeUs(1);
		assertEquals("Your next mission has been unlocked!", text(screen, R.id.topText));
		// The market button opens this app's market page, and the facebook button opens a
		// touch.facebook.com page.
		assertEquals("market://details?id=com.valbelio.nineteen", click(screen, R.id.marketButton).getDataString());
		assertTrue(click(screen, R.id.facebookButton).getDataString().startsWith("http://touch.facebook.com/pages/"));
		assertMenu(click(screen, R.id.continueButton));
		assertMenu(back(likeUs(0)));
	}

	@Test
	public void likeUsMessages() {
		assertEquals("Please Support Us!", text(likeUs(0), R.id.topText));
		assertEquals("Wait! That's not all!", text(likeUs(2), R.id.topText));
		LikeUsScreen skills = likeUs(3);
		assertEquals("Wow you got skills!", text(skills, R.id.topText));
		assertTrue(text(skills, R.id.midText).startsWith("Try new missions"));
		assertTrue(text(likeUs(2), R.id.midText).startsWith("We are working to add more levels"));
		// With message 3, neither the market button nor the facebook button gets a click listener.
		assertFalse(skills.findViewById(R.id.marketButton).hasOnClickListeners());
		assertFalse(skills.findViewById(R.id.facebookButton).hasOnClickListeners());
	}
}
