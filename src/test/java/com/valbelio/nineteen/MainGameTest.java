/*
 * Drives the MainGame activity under Robolectric. Each test writes the DefaultPref prefs, and
 * sometimes the separate Nineteen prefs, before starting the game through Host. It then advances
 * the game with Host.run and feeds it touches and keys, and checks the static GameState fields,
 * the ship and the entities the game holds. The prefs must be written before game() is called,
 * because the assertions expect the game to read them as it starts. GameState is read statically,
 * so after several game() calls in one test it describes the game started last. Entities are found
 * by reading GameObjectMaster's private list, and HUD lamps by their coordinate sums.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valbelio.gameengine.GameObjectMaster;
import com.valbelio.gameengine.PoolableSprite;
import com.valbelio.nineteen.scene.Banner;
import com.valbelio.nineteen.scene.Boss;
import com.valbelio.nineteen.scene.Boss2;
import com.valbelio.nineteen.scene.Burst;
import com.valbelio.nineteen.scene.Flasher;
import com.valbelio.nineteen.scene.GameState;
import com.valbelio.nineteen.scene.LevelScene;
import com.valbelio.nineteen.scene.Orb;
import com.valbelio.nineteen.scene.Shot;
import com.valbelio.nineteen.scene.SlideEffect;
import com.valbelio.nineteen.scene.Spark;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.anddev.andengine.c.Entity;
import org.anddev.andengine.c.a.Layer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultPref", 0);
	}

	/**
	 * Host.prepare runs before every start, so a test may call this several times, as the area
	 * test does, and each game reads the prefs as they stand by then.
	 */
	static MainGame game() {
		Host.prepare();
		return Host.start(MainGame.class, new Intent());
	}

	/**
	 * The cast holds only while getPlayer returns the LevelScene ship; the tests read health,
	 * mode, type and the tweens from it.
	 */
	private static LevelScene ship(MainGame game) {
		return (LevelScene) game.getPlayer();
	}

	/** A finger put down at x, y, held for a few frames, as the game reads touches on its frames, and lifted. */
	private static void tap(MainGame game, float x, float y) {
		Host.touch(game, MotionEvent.ACTION_DOWN, x, y);
		Host.run(50);
		Host.touch(game, MotionEvent.ACTION_UP, x, y);
		Host.run(50);
	}

	/** The entities of that type that the game holds. */
	static <T> List<T> all(MainGame game, Class<T> type) {
		// The private entities list is read straight from the game, and matches are copied into a
		// fresh list, so callers can keep it while Host.run changes the game; subclasses of type
		// count too, and a missing field or denied access becomes IllegalStateException.
		try {
			Field field = GameObjectMaster.class.getDeclaredField("entities");
			field.setAccessible(true);
			List<T> found = new ArrayList<>();
			for (Object entity : (List<?>) field.get(game)) if (type.isInstance(entity)) found.add(type.cast(entity));
			return found;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only the down event is sent, so the pause test presses back three times as three separate
	 * downs.
	 */
	private static void key(MainGame game, int keyCode) {
		game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** An enemy's shot, as Boss fires it, from x, y towards the ship's side. */
	static Shot enemyShotAt(float x, float y) {
		// Facing 2 marks the shot as the enemy's; playerShots keeps only facing 1, so this shot
		// never counts among the ship's.
		Shot shot = new Shot(333, 1.0f, 180.0f, PoolableSprite.obtain(26));
		shot.primaryTween.setImmediate(x);
		shot.secondaryTween.setImmediate(y);
		shot.facing = 2;
		// The shot is only queued here, so callers always run the game before they check health.
		GameState.gameObjects.queueAttach(shot);
		return shot;
	}

	/** The health lamps lit on the left of the HUD. */
	private static int litLamps() {
		Layer hud = GameState.hud.f();
		int lit = 0;
		for (int i = 0; i < hud.getEntityCount(); i++) {
			Entity lamp = hud.getEntity(i);
			// A lamp counts when it is visible, m()+c()/2 is 27 and n()+d()/2 is at least 80;
			// blinker's lamp sits at 27 and 34, so it is never counted.
			if (lamp.isVisible() && lamp.m() + lamp.c() / 2 == 27 && lamp.n() + lamp.d() / 2 >= 80) lit++;
		}
		return lit;
	}

	private static List<Shot> playerShots(MainGame game) {
		List<Shot> shots = new ArrayList<>();
		// The ship's own shots carry facing 1, as the own shot in
		// onlyEnemyShotsThatMeetTheShipHitIt does.
		for (Shot shot : all(game, Shot.class)) if (shot.facing == 1) shots.add(shot);
		return shots;
	}

	@Test
	public void theGameStartsInTheAreaAndWithTheHealthThePrefsGive() {
		// Mission 2 is expected to give area 11, five past mission 1's area 6. Bonushealth 3 gives
		// 8 + 3 = 11 health and 11 lit lamps, and bonusdamage 5 shows up as 0.5.
		prefs().edit().putBoolean("tutorialdone", true).putInt("mission", 2).putInt("difficulty", 1)
				.putInt("bonushealth", 3).putInt("bonusdamage", 5).commit();
		MainGame game = game();
		Host.run(100);
		assertEquals(11, GameState.area);
		assertEquals(1, GameState.difficulty);
		assertEquals(0.5f, GameState.bonusDamage, 0.001f);
		assertEquals(11, ship(game).health);
		assertEquals(11, litLamps());
		assertEquals(1, all(game, com.valbelio.nineteen.scene.Arena.class).size());
		assertTrue(GameState.soundManager.getSound(0).isPlaying());
	}

	@Test
	public void theAreaComesFromTheSavedWaveElseTheMissionOnceTrainedElseTheTutorial() {
		// With empty prefs there is neither a saved wave nor a trained flag, so the tutorial's
		// area 0 is expected.
		game();
		assertEquals(0, GameState.area);
		// Without tutorialdone, hasweapons in the Nineteen prefs is expected to be enough for
		// mission 1 to give area 6.
		RuntimeEnvironment.getApplication().getSharedPreferences("Nineteen", 0).edit().putBoolean("hasweapons", true).commit();
		prefs().edit().putInt("mission", 1).commit();
		game();
		assertEquals(6, GameState.area);
		// A saved wave of 9 takes precedence over mission 3.
		prefs().edit().putInt("mission", 3).putInt("savedwave", 9).commit();
		game();
		assertEquals(9, GameState.area);
	}

	@Test
	public void theShipsHealthIsTheSavedHealthElseEightAndTheBonusAtMostSixteen() {
		// 8 + 10 = 18 is capped at 16.
		prefs().edit().putInt("bonushealth", 10).commit();
		assertEquals(16, ship(game()).health);
		// Bonushealth 10 stays in the prefs, yet saved health 5 is used as it is, with no bonus
		// added.
		prefs().edit().putInt("savedhealth", 5).commit();
		assertEquals(5, ship(game()).health);
	}

	@Test
	public void theWaveScriptShowsBannersSpawnsEnemiesAndProgresses() {
		prefs().edit().putBoolean("tutorialdone", true).commit();
		MainGame game = game();
		// After one second a single banner and some slide effects are up, and 24 more seconds
		// reach the script's Boss enemies and its one Boss2.
		Host.run(1000);
		assertEquals(1, all(game, Banner.class).size());
		assertFalse(all(game, SlideEffect.class).isEmpty());
		float start = GameState.elapsed;
		Host.run(24000);
		assertFalse(all(game, Boss.class).isEmpty());
		assertEquals(1, all(game, Boss2.class).size());
		assertTrue(GameState.elapsed > start);
	}

	@Test
	public void draggingOnTheLowerLeftMovesTheShipAndTheCameraFollows() {
		MainGame game = game();
		// Holding at 300, 400 is expected to take the ship to 350 and the camera's h() to 90.
		// Holding at 30, 400 then takes them to -350 and -110, so the camera value follows the
		// ship but not by the same amount.
		Host.touch(game, MotionEvent.ACTION_DOWN, 300, 400);
		Host.run(3000);
		assertEquals(350, ship(game).primaryTween.getValue(), 0.001f);
		assertEquals(90, GameState.camera.h(), 0.5f);
		Host.touch(game, MotionEvent.ACTION_UP, 300, 400);
		Host.touch(game, MotionEvent.ACTION_DOWN, 30, 400);
		Host.run(6000);
		assertEquals(-350, ship(game).primaryTween.getValue(), 0.001f);
		assertEquals(-110, GameState.camera.h(), 0.5f);
	}

	@Test
	public void aDragMovesAtMostAQuarterScreenASecondAndOnlyFromTheDragPad() {
		MainGame game = game();
		Host.run(100);
		// A drag from 60, 470 to 160, 250 is 100 across and 220 up.
		Host.touch(game, MotionEvent.ACTION_DOWN, 60, 470);
		Host.touch(game, MotionEvent.ACTION_MOVE, 160, 250);
		Host.run(100);
		float tenthOfASecond = ship(game).primaryTween.getValue();
		// After 0.1 s the ship must have moved, but by no more than 3 * 200 * 0.12 = 72; 1.1 s in,
		// it rests at 300 across and 620.
		assertTrue(tenthOfASecond > 0 && tenthOfASecond <= 3 * 200 * 0.12f);
		Host.run(1000);
		assertEquals(300, ship(game).primaryTween.getValue(), 0.5f);
		assertEquals(620, ship(game).secondaryTween.getValue(), 0.001f);
		Host.touch(game, MotionEvent.ACTION_UP, 160, 250);

		// This drag starts at 100, 200, outside the drag pad, so the ship stays at 300 after a
		// whole second.
		Host.touch(game, MotionEvent.ACTION_DOWN, 100, 200);
		Host.touch(game, MotionEvent.ACTION_MOVE, 200, 200);
		Host.run(1000);
		assertEquals(300, ship(game).primaryTween.getValue(), 0.5f);
	}

	@Test
	public void aTapOnTheRightOrTheMenuKeyFiresAVolleyThatDestroysAnEnemy() {
		MainGame game = game();
		Host.run(100);
		// A right-side tap must bring shots within 0.2 s, and 2 s later they must all be gone, so
		// that the menu key is then checked on its own.
		tap(game, 700, 300);
		Host.run(200);
		assertFalse(playerShots(game).isEmpty());
		Host.run(2000);
		assertTrue(playerShots(game).isEmpty());
		key(game, KeyEvent.KEYCODE_MENU);
		Host.run(200);
		assertFalse(playerShots(game).isEmpty());
		Host.run(2000);

		// A Boss built with 100, 0, 0, 0 is attached, then stepped 20 at a time until its
		// primaryTween reaches -60.
		Boss charge = new Boss(100, 0, 0, 0);
		GameState.gameObjects.queueAttach(charge);
		Host.run(50);
		while (charge.primaryTween.getValue() < -60) Host.run(20);
		key(game, KeyEvent.KEYCODE_DPAD_CENTER);
		// This waits up to 2000 in steps of 20 for the boss to leave the entity list.
		for (int time = 0; time < 2000 && all(game, Boss.class).contains(charge); time += 20) Host.run(20);
		assertFalse(all(game, Boss.class).contains(charge));
		// Downing the enemy is expected to leave sparks, a burst and exactly one orb.
		assertFalse(all(game, Spark.class).isEmpty());
		assertFalse(all(game, Burst.class).isEmpty());
		assertEquals(1, all(game, Orb.class).size());
	}

	@Test
	public void aTapAboveTheFireButtonDoesNotFire() {
		MainGame game = game();
		// 550, 100 lies right of the drag pad but above the fire button, so no shot appears even
		// after 300 more.
		tap(game, 550, 100);
		Host.run(300);
		assertTrue(playerShots(game).isEmpty());
	}

	@Test
	public void enemyShotsTakeHealthAndOrbsGiveItBack() {
		MainGame game = game();
		Host.run(100);
		// A shot placed at 0, 600 is expected to meet the ship and take its health from 8 to 7.
		enemyShotAt(0, 600);
		Host.run(1000);
		assertEquals(7, ship(game).health);
		assertEquals(7, litLamps());
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// The hit is also expected to vibrate, with a pattern of 18 entries.
		assertEquals(18, shadowOf(vibrator).getPattern().length);

		// A left-side orb restores the lost point, 7 to 8; a right-side orb raises power to 1.
		GameState.gameObjects.queueAttach(new Orb(Orb.SIDE_LEFT, 0, 400));
		Host.run(1500);
		assertEquals(8, ship(game).health);
		GameState.gameObjects.queueAttach(new Orb(Orb.SIDE_RIGHT, 0, 400));
		Host.run(1500);
		assertEquals(1, GameState.power);
	}

	@Test
	public void onlyEnemyShotsThatMeetTheShipHitIt() {
		MainGame game = game();
		Host.run(100);
		// The enemy shot at 300 across misses, and the facing 1 shot at 0, 600 is the ship's own,
		// so health must stay at 8.
		enemyShotAt(300, 600);
		Shot own = new Shot(1330, 4, 180.0f, PoolableSprite.obtain(50));
		own.primaryTween.setImmediate(0);
		own.secondaryTween.setImmediate(600);
		own.facing = 1;
		GameState.gameObjects.queueAttach(own);
		Host.run(1500);
		assertEquals(8, ship(game).health);
	}

	@Test
	public void anArmedEnemyShotIsDrawnAboveTheOtherShots() throws Exception {
		game();
		Host.run(100);
		// Sprite 21 with health 16 and facing 2 is the armed enemy shot.
		PoolableSprite sprite = PoolableSprite.obtain(21);
		Shot bomb = new Shot(500, 1, 180.0f, sprite);
		bomb.health = 16;
		bomb.facing = 2;
		GameState.gameObjects.queueAttach(bomb);
		Host.run(50);
		Layer above = GameState.scene.a(4);
		boolean found = false;
		// Identity is compared, so the entry must be the very engine sprite that shown reads out
		// of the pool sprite.
		for (int i = 0; i < above.getEntityCount(); i++) found |= above.getEntity(i) == shown(sprite);
		assertTrue(found);
	}

	@Test
	public void aHitShakesTheCamera() {
		MainGame game = game();
		Host.run(5000);
		enemyShotAt(0, 600);
		float base = GameState.camera.h();
		boolean shook = false;
		// This samples 60 steps of 16, and passes if camera.h() strays more than 1 from its value
		// before the hit at any step.
		for (int frame = 0; frame < 60; frame++) {
			Host.run(16);
			shook |= Math.abs(GameState.camera.h() - base) > 1;
		}
		assertTrue(shook);
	}

	@Test
	public void theArtilleryFiresOncePerMissionOnceShared() {
		// Shared unlocks the artillery: a tap at 700, 60 must give more than 30 distinct shots
		// over 15 s, and a second tap in the same game gives none over 3 s.
		prefs().edit().putBoolean("shared", true).commit();
		MainGame game = game();
		Host.run(100);
		tap(game, 700, 60);
		assertTrue(shotsOver(game, 15000).size() > 30);
		tap(game, 700, 60);
		assertTrue(shotsOver(game, 3000).isEmpty());
	}

	/** The ship's shots seen while that time passes. */
	private static Set<Shot> shotsOver(MainGame game, int millis) {
		// The game is sampled every 100 into a set, so a shot alive over several samples counts
		// once, and only shots alive at a sample are seen.
		Set<Shot> seen = new HashSet<>();
		for (int time = 0; time < millis; time += 100) {
			Host.run(100);
			seen.addAll(playerShots(game));
		}
		return seen;
	}

	@Test
	public void theArtilleryIsNotThereUntilShared() {
		MainGame game = game();
		Host.run(100);
		// Without the shared pref, the same tap at 700, 60 gives no shots at all.
		tap(game, 700, 60);
		assertTrue(shotsOver(game, 3000).isEmpty());
	}

	@Test
	public void theWeaponsPackOffersAShotModeThenASpecialAbility() {
		prefs().edit().putBoolean("tutorialdone", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("Nineteen", 0).edit().putBoolean("hasweapons", true).commit();
		Host.prepare();
		// The activity is built through a controller rather than Host.start, so that the test can
		// take it through pause, stop, restart and resume.
		ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class).setup();
		MainGame game = controller.get();
		Host.run(4500);
		assertEquals(4, all(game, Flasher.class).size());
		// After the round trip, a tap at 333, 240 must still pick shot mode 1. Four Flashers then
		// offer the special ability, where 466, 240 picks type 2.
		controller.pause().stop().restart().resume();
		tap(game, 333, 240);
		assertEquals(1, ship(game).mode);
		Host.run(2000);
		assertEquals(4, all(game, Flasher.class).size());
		tap(game, 466, 240);
		assertEquals(2, ship(game).type);
	}

	@Test
	public void backPausesTheGameAndTheMenuResumesOrQuits() {
		MainGame game = game();
		Host.run(1500);
		// Back hides the HUD, and camera.d() must then keep its value for a whole second.
		key(game, KeyEvent.KEYCODE_BACK);
		assertFalse(GameState.hud.isVisible());
		float cameraY = GameState.camera.d();
		Host.run(1000);
		assertEquals(cameraY, GameState.camera.d(), 0);

		// A tap at 400, 240 brings the HUD back, and camera.d() moves again.
		Host.tap(game, 400, 240);
		assertTrue(GameState.hud.isVisible());
		Host.run(500);
		assertNotEquals(cameraY, GameState.camera.d(), 0);

		// Two more backs pause and then resume the game, leaving scene.i() false with the HUD
		// shown; a third back followed by a tap at 400, 170 finishes the activity.
		key(game, KeyEvent.KEYCODE_BACK);
		key(game, KeyEvent.KEYCODE_BACK);
		assertFalse(GameState.scene.i());
		assertTrue(GameState.hud.isVisible());
		key(game, KeyEvent.KEYCODE_BACK);
		Host.tap(game, 400, 170);
		assertTrue(game.isFinishing());
	}

	@Test
	public void whenTheShipIsDestroyedTheInterludeSaysGameOver() {
		// Saved health 1 lets a single hit destroy the ship, and savedwave -1 must still be -1
		// after game over.
		prefs().edit().putInt("savedhealth", 1).putInt("savedwave", -1).commit();
		MainGame game = game();
		Host.run(100);
		enemyShotAt(0, 600);
		// The game is still running 1 s after the hit and has finished within 5 s more, starting
		// Interlude with gameover true.
		Host.run(1000);
		assertFalse(game.isFinishing());
		Host.run(5000);
		assertTrue(game.isFinishing());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(".Interlude", next.getComponent().getShortClassName());
		assertTrue(next.getBooleanExtra("gameover", false));
		assertEquals(-1, prefs().getInt("savedwave", 0));
	}

	/** Plays the tutorial through, downing each enemy of the script as it comes. */
	@Test
	public void clearingTheWaveSavesTheNextAreaAndOpensTheInterlude() {
		// 16 is the health cap, and the loop gives the tutorial up to 200 s.
		prefs().edit().putInt("savedhealth", 16).commit();
		MainGame game = game();
		for (int second = 0; second < 200 && !game.isFinishing(); second++) {
			Host.run(1000);
			// The result is dropped; the test counts on the call's effect to down each Boss2 on
			// the spot.
			for (Boss2 enemy : all(game, Boss2.class)) enemy.getAttributeOr(1, 1000);
		}
		assertTrue(game.isFinishing());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(".Interlude", next.getComponent().getShortClassName());
		assertFalse(next.getBooleanExtra("gameover", true));
		// Progress 1 is the whole wave, savedwave moves from tutorial area 0 to 1, and savedhealth
		// holds what the ship has left.
		assertEquals(1f, next.getFloatExtra("progress", 0), 0);
		assertEquals(1, prefs().getInt("savedwave", 0));
		assertEquals(ship(game).health, prefs().getInt("savedhealth", 0));
	}

	/** The engine's sprite that a pool sprite shows now. */
	private static org.anddev.andengine.c.d.a shown(PoolableSprite sprite) throws ReflectiveOperationException {
		// The field is read on each call, and reflection failures go on to the test method, which
		// declares throws Exception.
		Field field = PoolableSprite.class.getDeclaredField("sprite");
		field.setAccessible(true);
		return (org.anddev.andengine.c.d.a) field.get(sprite);
	}

	/** The lamp that blinks over the health lamps, as the ship sets it up by its frame times alone. */
	private static org.anddev.andengine.c.d.a blinker() {
		Layer hud = GameState.hud.f();
		for (int i = 0; i < hud.getEntityCount(); i++) {
			Entity lamp = hud.getEntity(i);
			// The only lamp at 27 and 34; if none matches, an AssertionError fails the test with a
			// message instead of a null.
			if (lamp.m() + lamp.c() / 2 == 27 && lamp.n() + lamp.d() / 2 == 34) return (org.anddev.andengine.c.d.a) lamp;
		}
		throw new AssertionError("no blinker");
	}

	@Test
	public void comingBackRebuildsTheSpritesWithTheirState() throws Exception {
		Host.prepare();
		ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class).setup();
		Host.run(100);
		org.anddev.andengine.c.d.a blinker = blinker();
		// Each obtain of kind 6 takes back the sprite recycled just before it, so reused must be
		// the sprite hidden earlier, with setVisible(false) applied before it was recycled.
		PoolableSprite hidden = PoolableSprite.obtain(6);
		hidden.attachTo(GameState.scene, 5);
		hidden.setVisible(false);
		hidden.detach();
		PoolableSprite.recycle(hidden);
		PoolableSprite.recycle(PoolableSprite.obtain(6));
		PoolableSprite.recycle(PoolableSprite.obtain(6));
		PoolableSprite reused = PoolableSprite.obtain(6);
		assertTrue(reused == hidden);
		reused.attachTo(GameState.scene, 5);

		// The round trip must give a new blinker object and show the reused sprite as visible. 1.1
		// s later, blinker().i() is 1.
		controller.pause().stop().restart().resume();
		assertTrue(blinker() != blinker);
		assertTrue(shown(reused).isVisible());
		Host.run(1100);
		assertEquals(1, blinker().i());
	}

	@Test
	public void musicPlays107ThreeTimesThen108And109AndPausesWhileAway() {
		Host.prepare();
		// Every media file reports a length of 1000 with no preparation delay, so each track ends
		// a second after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class).setup();
		SoundManager sounds = GameState.soundManager;
		// 2.5 s in, sound 0 plays; then each following second sound 1, sound 2, and sound 1 again.
		Host.run(2500);
		assertTrue(sounds.getSound(0).isPlaying());
		Host.run(1000);
		assertTrue(sounds.getSound(1).isPlaying());
		Host.run(1000);
		assertTrue(sounds.getSound(2).isPlaying());
		Host.run(1000);
		assertTrue(sounds.getSound(1).isPlaying());

		// Pause stops sound 1 and turns controller.get().a().a() false; resume brings both back.
		controller.pause();
		assertFalse(sounds.getSound(1).isPlaying());
		assertFalse(controller.get().a().a());
		controller.resume();
		assertTrue(sounds.getSound(1).isPlaying());
		assertTrue(controller.get().a().a());
	}
}
