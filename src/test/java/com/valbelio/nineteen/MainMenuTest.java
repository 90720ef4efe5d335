/*
 * Drives MainMenu and the screens it leads to under Robolectric, starting each through Host and
 * tapping menu items by their index. Items reads the indexes of the IndexedSprites in a
 * ProjectileLauncher's f() and g() layers, and touch looks the item up on the scene that
 * menu.scene.e() returns before tapping it. The tests check which ids are offered, what a choice
 * writes to the DefaultPref prefs, which activity starts next, and the dialogs, toasts and Heyzap
 * log lines. The prefs are written before menu() is called, because the menu is expected to read
 * them when it is created.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;

import com.valbelio.gameengine.IndexedSprite;
import com.valbelio.gameengine.ProjectileLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.c.a.Layer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultPref", 0);
	}

	private static MainMenu menu(boolean skipSplash) {
		return Host.start(MainMenu.class, new Intent().putExtra("skipsplash", skipSplash));
	}

	private static List<Integer> items(ProjectileLauncher launcher) {
		List<Integer> ids = new ArrayList<>();
		// The f() entries come before the g() ones, and the list comparisons below depend on that
		// order.
		for (Layer layer : new Layer[] {launcher.f(), launcher.g()}) {
			for (int i = 0; i < layer.getEntityCount(); i++) ids.add(((IndexedSprite) layer.getEntity(i)).index);
		}
		return ids;
	}

	/** Taps the middle of the item with that id on the scene the menu shows. */
	private static void touch(MainMenu menu, int id) {
		ProjectileLauncher shown = (ProjectileLauncher) menu.scene.e();
		for (Layer layer : new Layer[] {shown.f(), shown.g()}) {
			for (int i = 0; i < layer.getEntityCount(); i++) {
				IndexedSprite item = (IndexedSprite) layer.getEntity(i);
				if (item.index == id) {
					// The first item with that index is tapped; if there is none, the test fails
					// with the id in the message.
					Host.tap(menu, item.m() + item.c() / 2, item.n() + item.d() / 2);
					return;
				}
			}
		}
		throw new AssertionError("no item " + id);
	}

	private static Class<?> started(Activity activity) throws ClassNotFoundException {
		// If nothing was started, getNextStartedActivity gives null and this throws a
		// NullPointerException.
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashGivesWayToTheMenuAfterFourSeconds() {
		MainMenu menu = menu(false);
		// At 3.9 s the splash scene class b_2 still shows; 0.2 s later mainMenu shows 1, 2, 4, 5
		// and 101, without share item 100, since the tutorial is not done.
		Host.run(3900);
		assertSame(org.anddev.andengine.c.a.b.b_2.class, menu.scene.e().getClass());
		Host.run(200);
		assertSame(menu.mainMenu, menu.scene.e());
		assertEquals(Arrays.asList(1, 2, 4, 5, 101), items(menu.mainMenu));

		menu = menu(true);
		assertSame(menu.mainMenu, menu.scene.e());
	}

	/** Each screen opens the prefs as the first screen of a new process, where Android checks the mode. */
	@Test
	public void theScreensOpenTheirPrefsOnPlatformsThatRefuseWorldReadableFiles() throws Exception {
		// From Android N, an app that targets N or above gets a SecurityException when it opens
		// world-readable prefs.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MainMenu menu = menu(true);
		assertSame(menu.mainMenu, menu.scene.e());
		Field openPrefs = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
		openPrefs.setAccessible(true);
		// Clearing the static cache before each start makes every screen open the prefs file anew;
		// the test passes when no start throws.
		openPrefs.set(null, null);
		MainGameTest.game();
		// Progress 40 and lastarea 3 are what Interlude and LevelupScreen read, and every screen
		// gets this same intent.
		Intent result = new Intent().putExtra("progress", 40).putExtra("lastarea", 3);
		for (Class<? extends Activity> screen : Arrays.asList(Interlude.class, LevelupScreen.class, HighScoreScreen.class, LikeUsScreen.class)) {
			openPrefs.set(null, null);
			Host.start(screen, result);
		}
	}

	@Test
	public void shareIsOfferedOnlyOnceTheTutorialIsDoneAndUntilShared() {
		prefs().edit().putBoolean("tutorialdone", true).commit();
		assertTrue(items(menu(true).mainMenu).contains(100));
		prefs().edit().putBoolean("shared", true).commit();
		assertFalse(items(menu(true).mainMenu).contains(100));
	}

	@Test
	public void newGamePicksActAndDifficultyThenStartsTheGameTwoSecondsLater() throws Exception {
		MainMenu menu = menu(true);
		// Item 2 opens the acts 9 to 12. With empty prefs, act 10 is locked, so tapping it leaves
		// the list unchanged. Act 9 then opens the difficulties, where 8 writes mission 0 and
		// difficulty 1.
		touch(menu, 2);
		touch(menu, 10);
		assertEquals(Arrays.asList(9, 10, 11, 12), items((ProjectileLauncher) menu.scene.e()));
		touch(menu, 9);
		touch(menu, 8);
		assertEquals(0, prefs().getInt("mission", -1));
		assertEquals(1, prefs().getInt("difficulty", -1));
		assertEquals("Sending in the Rookie...", menu.scene.e().g().getEntity(0).toString());
		// 1.9 s after the choice nothing has started; by 2.1 s MainGame is started and the menu is
		// finishing.
		Host.run(1900);
		assertNull(shadowOf(menu).getNextStartedActivity());
		Host.run(200);
		assertSame(MainGame.class, started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void resumeShowsTheSavedWaveThenStartsTheGame() throws Exception {
		prefs().edit().putInt("savedwave", 7).commit();
		MainMenu menu = menu(true);
		touch(menu, 2);
		// With savedwave 7, item 2 skips the act choice and announces the wave.
		assertEquals("Resuming from Wave 7...", menu.scene.e().g().getEntity(0).toString());
		Host.run(2100);
		assertSame(MainGame.class, started(menu));
	}

	@Test
	public void backReturnsToTheMainMenuFromTheOtherScenes() {
		MainMenu menu = menu(true);
		touch(menu, 2);
		touch(menu, 9);
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSame(menu.mainMenu, menu.scene.e());
		touch(menu, 2);
		touch(menu, 9);
		// Back must return to mainMenu even after 7 has been picked on the difficulty list.
		touch(menu, 7);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(menu.mainMenu, menu.scene.e());
	}

	@Test
	public void highScoreAndBuyWeaponsOpenTheirScreens() throws Exception {
		MainMenu menu = menu(true);
		touch(menu, 4);
		assertSame(HighScoreScreen.class, started(menu));
		assertTrue(menu.isFinishing());
		menu = menu(true);
		touch(menu, 5);
		assertSame(BuyWeaponsScreen.class, started(menu));
	}

	private static AlertDialog shareAndComeBack() {
		prefs().edit().putBoolean("tutorialdone", true).commit();
		MainMenu menu = menu(true);
		touch(menu, 100);
		// The share tap must start a chooser for a result, and returning RESULT_OK to the menu
		// brings up the question dialog.
		ShadowActivity.IntentForResult chooser = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(menu).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void yesAfterSharingUnlocksTheArtillery() {
		AlertDialog question = shareAndComeBack();
		assertEquals("Did you just spread the word? Got more recruits for me?", shadowOf(question).getMessage());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(10);
		assertTrue(prefs().getBoolean("shared", false));
		// Yes writes shared and shows two toasts.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}

	@Test
	public void noAfterSharingIsABadDay() {
		shareAndComeBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(10);
		assertFalse(prefs().getBoolean("shared", false));
		assertEquals("Ah, bad day for me!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void heyzapLoadsOnCreateAndChecksInFromItsButton() {
		MainMenu menu = menu(true);
		// onCreate writes one Heyzap line, and item 101 writes the check-in as the second.
		assertEquals(1, ShadowLog.getLogsForTag("Heyzap").size());
		touch(menu, 101);
		assertEquals("check-in from com.valbelio.nineteen", ShadowLog.getLogsForTag("Heyzap").get(1).msg);
	}

	/** Which acts open the difficulty choice with these prefs. */
	private static List<Integer> openActs(String key, Object value) {
		// All prefs are cleared first, so only this key counts. Booleans and Floats are put as
		// such, and any other value is cast to Integer.
		SharedPreferences.Editor editor = prefs().edit().clear();
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else editor.putInt(key, (Integer) value);
		editor.commit();
		List<Integer> open = new ArrayList<>();
		for (int act = 9; act <= 12; act++) {
			MainMenu menu = menu(true);
			touch(menu, 2);
			touch(menu, act);
			// An act counts as open when tapping it brings up a list that holds difficulty item 7.
			if (items((ProjectileLauncher) menu.scene.e()).contains(7)) open.add(act);
		}
		return open;
	}

	@Test
	public void actsUnlockByMissionWinsAndHighScore() {
		assertEquals(Arrays.asList(9), openActs("unlockedmission", 0));
		assertEquals(Arrays.asList(9, 10, 11), openActs("unlockedmission", 2));
		// Either win alone opens act 10. Highscore 9.9 opens nothing past 9, 9.99 opens 11, and
		// 14.99 opens all four acts.
		assertEquals(Arrays.asList(9, 10), openActs("easywon", true));
		assertEquals(Arrays.asList(9, 10), openActs("hardwon", true));
		assertEquals(Arrays.asList(9), openActs("highscore", 9.9f));
		assertEquals(Arrays.asList(9, 10, 11), openActs("highscore", 9.99f));
		assertEquals(Arrays.asList(9, 10, 11, 12), openActs("highscore", 14.99f));
	}
}
