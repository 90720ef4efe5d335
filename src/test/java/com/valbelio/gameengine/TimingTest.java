/*
 * Drives the timers by hand, with advance and tick in milliseconds, and reads their values at
 * chosen points. Each expected number below follows from the time that has passed.
 */
package com.valbelio.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** FloatTween, IntTween and FlagTimer, which time every move and wait of the game. */
public class TimingTest {

	@Test
	public void aFloatTweenWaitsItsDelayThenMovesLinearlyToItsTarget() {
		FloatTween tween = new FloatTween(0);
		tween.setOver(10, 50, 100);
		// Read here as target 10 after a 50 ms delay, moving over 100 ms. At 40 ms the delay is
		// not over, so the value is 0. At 60 ms, 10 of the 100 ms have run, so the value is 1. At
		// 105 ms it is 5.5.
		tween.advance(40);
		assertEquals(0, tween.getValue(), 0);
		tween.advance(20);
		assertEquals(1, tween.getValue(), 0.001f);
		tween.advance(45);
		assertEquals(5.5f, tween.getValue(), 0.001f);
		// setTarget keeps the running schedule. 45 ms later, at 150 ms, the move is complete, so
		// the value lands on the new target 20 and the tween stops.
		tween.setTarget(20);
		tween.advance(45);
		assertEquals(20, tween.getValue(), 0.001f);
		assertFalse(tween.isRunning());
		// Once stopped, a new target is taken at once.
		tween.setTarget(3);
		assertEquals(3, tween.getValue(), 0);
	}

	@Test
	public void anIntTweenMovesInWholeStepsAndSetOverFromHoldsThenJumps() {
		IntTween tween = new IntTween();
		// No delay, 40 ms to reach 100. At 10 ms the value is 25, at 20 ms it is 50, and running
		// past the end holds it at 100.
		tween.setOver(100, 0, 40);
		tween.advance(10);
		assertEquals(25, tween.getValue());
		tween.advance(10);
		assertEquals(50, tween.getValue());
		tween.advance(30);
		assertEquals(100, tween.getValue());

		// The value stays 1 through 249 ms of the 250 and becomes 2 only when the whole span is
		// over.
		tween.setOverFrom(1, 2, 250);
		tween.advance(249);
		assertEquals(1, tween.getValue());
		tween.advance(1);
		assertEquals(2, tween.getValue());
	}

	@Test
	public void aFlagTimerTakesItsPendingValueWhenTheCountRunsOut() {
		FlagTimer timer = new FlagTimer();
		// The flag keeps its old value, false, while the 100 ms count runs. At 99 ms the timer
		// still reports active.
		timer.setFor(true, 100);
		timer.tick(99);
		assertFalse(timer.getFlag());
		assertTrue(timer.isActive());
		timer.tick(1);
		assertTrue(timer.getFlag());

		// startTimer(50) clears the flag until the count ends. An overshoot of 60 ms still sets
		// it, and a count of 0 sets it at once.
		timer.startTimer(50);
		assertFalse(timer.getFlag());
		timer.tick(60);
		assertTrue(timer.getFlag());
		timer.startTimer(0);
		assertTrue(timer.getFlag());
	}

	@Test
	public void aFlashIsNotRestartedWhileOneIsPending() {
		FlagTimer timer = new FlagTimer();
		// The second flash, made while the first is still counting at 900 ms, does not restart it.
		// So 100 ms more is enough to set the flag.
		timer.flash();
		timer.tick(900);
		timer.flash();
		timer.tick(100);
		assertTrue(timer.getFlag());
	}
}
