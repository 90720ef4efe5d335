/*
 * Starts Interlude with the gameover, lastarea and progress extras. It checks what is stored in
 * DefaultPref at once, which texts appear over time, and where the continue button leads.
 * Preferences persist between starts within one test, so a later interlude sees the records an
 * earlier one wrote.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterludeTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultPref", 0);
	}

	private static Interlude interlude(boolean gameOver, int lastArea, float progress) {
		return Host.start(Interlude.class, new Intent().putExtra("gameover", gameOver)
				.putExtra("lastarea", lastArea).putExtra("progress", progress));
	}

	private static String text(Interlude interlude, int id) {
		TextView view = interlude.findViewById(id);
		// A hidden view reads as null, so a step not yet shown compares equal to null.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** Lets the steps run, clicks continue, and says what was started next. */
	private static Intent continueFrom(Interlude interlude) {
		// 12 s covers every reveal step. The button appears after 8.5 s: 1000 + 1000 + 2500 + 2000
		// + 2000 ms.
		Host.run(12000);
		assertEquals(View.VISIBLE, interlude.findViewById(R.id.continueButton).getVisibility());
		interlude.findViewById(R.id.continueButton).performClick();
		assertTrue(interlude.isFinishing());
		return shadowOf(interlude).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void gameOverShowsTheResultStepByStepAndStoresTheRecord() {
		Interlude interlude = interlude(true, 3, 0.4f);
		// Area 3 plus progress 0.4 gives a record of 3.4. This first beat also gives one bonus
		// health and a beat count of 1.
		assertEquals(3.4f, prefs().getFloat("highscore", 0), 0.001f);
		assertEquals(1, prefs().getInt("bonushealth", 0));
		assertEquals(1, prefs().getInt("beatcount", 0));

		Host.run(1000);
		// progress 0.4 shows as 40%.
		assertEquals("YOUR RESULT: 40% of  WAVE 3", text(interlude, R.id.topText));
		assertEquals(null, text(interlude, R.id.midText));
		Host.run(1000);
		assertEquals("You will be remembered as:", text(interlude, R.id.midText));
		Host.run(2500);
		assertEquals("ANOTHER ROOKIE", text(interlude, R.id.bigText));
		Host.run(2000);
		assertEquals("Take a break?", text(interlude, R.id.adText));
		View banner = ((LinearLayout) interlude.findViewById(R.id.adContainer)).getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The button stays hidden while the ad text shows and appears two seconds later, along
		// with the "or".
		assertEquals(View.INVISIBLE, interlude.findViewById(R.id.continueButton).getVisibility());
		Host.run(2000);
		assertEquals("or", text(interlude, R.id.adSubtext));
		View button = interlude.findViewById(R.id.continueButton);
		assertEquals(View.VISIBLE, button.getVisibility());

		int[] at = new int[2];
		button.getLocationInWindow(at);
		View window = interlude.getWindow().getDecorView();
		assertTrue(button.getHeight() > 0);
		// The button must lie inside the window for a tap at its centre to reach it.
		assertTrue(at[1] >= 0 && at[1] + button.getHeight() <= window.getHeight());
		Host.tap(interlude, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
		assertTrue(interlude.isFinishing());
		assertEquals(".LevelupScreen", screen(shadowOf(interlude).getNextStartedActivity()));
	}

	@Test
	public void continueAfterGameOverGoesToLevelupStoreOrMenu() {
		Intent next = continueFrom(interlude(true, 3, 0.4f));
		assertEquals(".LevelupScreen", screen(next));
		// The next screen gets the score 3.4 and the progress as a whole percent, 40.
		assertEquals(3.4f, next.getFloatExtra("newscore", 0), 0.001f);
		assertEquals(40, next.getIntExtra("progress", 0));

		prefs().edit().putFloat("highscore", 5f).putInt("beatcount", 3).commit();
		// With highscore 5 and beatcount 3 stored, continue goes to the store instead of
		// LevelupScreen.
		assertEquals(".BuyWeaponsScreen", screen(continueFrom(interlude(true, 3, 0.4f))));

		RuntimeEnvironment.getApplication().getSharedPreferences("Nineteen", 0).edit().putBoolean("hasweapons", true).commit();
		next = continueFrom(interlude(true, 3, 0.4f));
		// Owning the weapons pack skips the store and returns to MainMenu, asking it to skip its
		// splash.
		assertEquals(".MainMenu", screen(next));
		assertTrue(next.getBooleanExtra("skipsplash", false));
	}

	@Test
	public void continueAfterABossGoesToLikeUsAndAfterAWaveToTheGame() {
		Intent next = continueFrom(interlude(false, 5, 1f));
		assertEquals(".LikeUsScreen", screen(next));
		// With no beat count stored, a boss at area 5 gives message 3. A beat count of 2 gives 1,
		// and area 15 on mission 2 gives 2.
		assertEquals(3, next.getIntExtra("specialmessage", -1));
		prefs().edit().putInt("beatcount", 2).commit();
		assertEquals(1, continueFrom(interlude(false, 5, 1f)).getIntExtra("specialmessage", -1));

		prefs().edit().putInt("mission", 2).commit();
		assertEquals(2, continueFrom(interlude(false, 15, 1f)).getIntExtra("specialmessage", -1));

		// Area 7 is a plain wave, so continue goes straight back to the game.
		assertEquals(".MainGame", screen(continueFrom(interlude(false, 7, 1f))));
	}

	@Test
	public void theRecordCountsOnlyForAGameOverOrABoss() {
		interlude(false, 7, 1f);
		// A plain wave that is not a game over writes no record and no beat count.
		assertFalse(prefs().contains("highscore"));
		assertFalse(prefs().contains("beatcount"));

		prefs().edit().putInt("savedwave", 10).putInt("savedhealth", 4).putInt("mission", 1).putInt("difficulty", 1).commit();
		// Area 10 counts as a boss. It stores 11, clears the saved wave and health to -1 and
		// unlocks mission 2.
		interlude(false, 10, 1f);
		assertEquals(11f, prefs().getFloat("highscore", 0), 0.001f);
		assertEquals(-1, prefs().getInt("savedwave", 0));
		assertEquals(-1, prefs().getInt("savedhealth", 0));
		assertEquals(2, prefs().getInt("unlockedmission", 0));
	}

	@Test
	public void bonusesAlternateFromTheFifthBeat() {
		prefs().edit().putInt("beatcount", 4).commit();
		interlude(true, 3, 0.4f);
		// Starting from beat count 4, the fifth beat grants health and the sixth grants damage.
		assertEquals(1, prefs().getInt("bonushealth", 0));
		interlude(true, 4, 0.4f);
		assertEquals(1, prefs().getInt("bonusdamage", 0));
		assertEquals(6, prefs().getInt("beatcount", 0));
	}

	@Test
	public void aHighScoreUnlocksTheLaterMissionsAndAWaveClearedEndsTheTutorial() {
		prefs().edit().putFloat("highscore", 10f).commit();
		interlude(false, 0, 1f);
		// A stored highscore of 10 unlocks mission 2 and 15 unlocks mission 3. Clearing area 0
		// also marks the tutorial done.
		assertEquals(2, prefs().getInt("unlockedmission", 0));
		assertTrue(prefs().getBoolean("tutorialdone", false));
		prefs().edit().putFloat("highscore", 15f).commit();
		interlude(true, 0, 0.5f);
		assertEquals(3, prefs().getInt("unlockedmission", 0));
	}

	private static String title(int lastArea, int difficulty, boolean gameOver) {
		prefs().edit().putInt("difficulty", difficulty).commit();
		Interlude interlude = interlude(gameOver, lastArea, 0.5f);
		// 5 s is past the 4.5 s at which bigText appears.
		Host.run(5000);
		return text(interlude, R.id.bigText);
	}

	@Test
	public void theRankTitleCountsTheBossAndTheHardDifficulty() {
		assertEquals("THE ROOKIE", title(0, 0, true));
		assertEquals("ROOKIE-WHO-TRIED", title(4, 0, true));
		assertEquals("AWESOME ROOKIE", title(5, 1, false));
		assertEquals("THE SAVIOR ROOKIE", title(21, 1, false));
		// Area 7 without a game over gives a success line instead of a rank.
		assertEquals("DEFENCE SUCCESS", title(7, 1, false));
	}
}
