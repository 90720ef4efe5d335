/*
 * Checks rules inside the running game on Robolectric. Arena's slot choice is tested alone. The
 * sprite pool, entity queues and level script are tested inside a MainGame that has already run
 * 100 ms. Time moves only through Host.run.
 */
package com.valbelio.nineteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valbelio.gameengine.PoolableSprite;
import com.valbelio.nineteen.scene.Arena;
import com.valbelio.nineteen.scene.Boss2;
import com.valbelio.nineteen.scene.GameState;
import com.valbelio.nineteen.scene.LevelScene;
import com.valbelio.nineteen.scene.Orb;
import com.valbelio.nineteen.scene.Shot;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rules under the game's jobs: the arena's slots and script, the sprite pools and the master's queues. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	private static MainGame game() {
		MainGame game = MainGameTest.game();
		Host.run(100);
		return game;
	}

	private static int group(int slot) {
		// The slot tests treat slots in threes: 0-2, 3-5 and 6-8, with group 1 as the middle.
		return slot / 3;
	}

	@Test
	public void enemiesTakeSlotsOnTheEmptierSideThenTheMiddle() {
		Arena arena = new Arena(0);
		int first = arena.pickSlot();
		assertTrue(group(first) != 1);
		int second = arena.pickSlot();
		assertEquals(2 - group(first), group(second));
		// With one enemy on each side, the third goes to slot 4. The fourth returns to the first
		// enemy's side: slot 1 if the first took 0, otherwise 0.
		assertEquals(4, arena.pickSlot());
		int fourth = arena.pickSlot();
		assertEquals(first == 0 ? 1 : 0, fourth);
		arena.onEnemyDown(4);
		// Freeing slot 4 makes it the next pick again.
		assertEquals(4, arena.pickSlot());
	}

	@Test
	public void aFreedSpriteIsReusedOnlyOnceThreeWaitAndFarSpritesAreSmallerAndNearerTheMiddle() {
		game();
		PoolableSprite a = PoolableSprite.obtain(6), b = PoolableSprite.obtain(6), c = PoolableSprite.obtain(6);
		// Two waiting sprites are not enough, so obtain still builds a fresh one. Once a, b and c
		// are waiting (c is recycled twice), the oldest, a, comes back.
		PoolableSprite.recycle(a);
		PoolableSprite.recycle(b);
		PoolableSprite fresh = PoolableSprite.obtain(6);
		assertTrue(fresh != a && fresh != b);
		PoolableSprite.recycle(c);
		PoolableSprite.recycle(c);
		assertSame(a, PoolableSprite.obtain(6));

		PoolableSprite near = PoolableSprite.obtain(6), far = PoolableSprite.obtain(6), flat = PoolableSprite.obtainWithLoop(6, false);
		near.setPosition(200, 752);
		far.setPosition(200, 500);
		flat.setPosition(200, 300);
		float middle = GameState.camera.h();
		float nearScale = near.getDepth() / near.getWidth(), farScale = far.getDepth() / far.getWidth();
		assertTrue(nearScale > farScale);
		assertTrue(near.getY() > far.getY());
		// Both scale and offset shrink in the same proportion. The ratio of the two scales equals
		// the ratio of the centres' distances from middle.
		assertEquals(nearScale / farScale, (near.getX() + near.getWidth() / 2 - middle) / (far.getX() + far.getWidth() / 2 - middle), 0.001f);
		assertEquals(200, flat.getX() + flat.getWidth() / 2, 0.001f);
		assertEquals(300, flat.getY() + flat.getHeight() / 2, 0.001f);
		// A sprite from obtainWithLoop(6, false) keeps the centre it was given and a scale of 1.
		assertEquals(1, flat.getDepth() / flat.getWidth(), 0);
	}

	@Test
	public void queuedEntitiesJoinAtTheNextFrameAndARefreshMovesThemOutOfTheLayers() {
		MainGame game = game();
		Orb orb = new Orb(Orb.SIDE_LEFT, 0, 400);
		GameState.gameObjects.queueAttach(orb);
		// queueAttach does not add the orb at once. It shows up only after frames have run.
		assertFalse(MainGameTest.all(game, Orb.class).contains(orb));
		Host.run(20);
		assertTrue(MainGameTest.all(game, Orb.class).contains(orb));

		Shot shot = MainGameTest.enemyShotAt(0, 600);
		Host.run(20);
		shot.priority = 0;
		// With priority 0, the refresh takes the shot out of the layers, so over 1500 ms it never
		// lowers the player's health from 8.
		GameState.gameObjects.queueRefresh(shot);
		Host.run(1500);
		assertEquals(8, ((LevelScene) game.getPlayer()).health);
	}

	private static String lastStep() {
		List<ShadowLog.LogItem> steps = ShadowLog.getLogsForTag("ENEMYCOUNT+COMMAND");
		return steps.get(steps.size() - 1).msg;
	}

	@Test
	public void aWaitStepHoldsTheScriptUntilTheEnemiesAreDown() {
		MainGame game = game();
		while (MainGameTest.all(game, Boss2.class).isEmpty()) Host.run(500);
		Host.run(8000);
		// lastStep is the newest ENEMYCOUNT+COMMAND log. The number before the colon is 1 while
		// the Boss2 is up and is expected to be 0 a second after the next call.
		assertEquals("1:0,1,0,5000", lastStep());
		MainGameTest.all(game, Boss2.class).get(0).getAttributeOr(1, 1000);
		Host.run(1000);
		assertEquals("0:0,1,0,5000", lastStep());
	}
}
