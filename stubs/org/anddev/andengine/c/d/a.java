package org.anddev.andengine.c.d;

import java.util.Arrays;

/**
 * Stand-in for the game engine's animated sprite: one tile of a tiled region at a time, and an
 * animation that steps through the tiles as frames pass.
 */
public class a extends c {
	private final int tileCount;
	private int tile;
	private long[] durations;
	private int firstTile, lastTile;
	private boolean loop, animating;
	private float tileMillis;

	public a(org.anddev.andengine.opengl.a.a.c region) {
		super(region);
		tileCount = region.getTileCount();
	}

	public void a(int tile) {
		this.tile = tile;
	}

	public int i() {
		return tile;
	}

	/** Every tile in turn, each shown for frameMillis. */
	public void a(int frameMillis, boolean loop) {
		long[] durations = new long[tileCount];
		Arrays.fill(durations, frameMillis);
		a(durations, 0, tileCount - 1, loop);
	}

	/** Tiles firstTile to lastTile, each shown for its duration. */
	public void a(long[] durations, int firstTile, int lastTile, boolean loop) {
		this.durations = durations;
		this.firstTile = firstTile;
		this.lastTile = lastTile;
		this.loop = loop;
		animating = true;
		tile = firstTile;
		tileMillis = 0;
	}

	public void b_() {
		animating = false;
	}

	@Override
	public void onUpdate(float seconds) {
		super.onUpdate(seconds);
		if (!animating) return;
		if (tile < firstTile || tile > lastTile) tile = firstTile;
		tileMillis += seconds * 1000;
		while (animating && tileMillis >= Math.max(1, durations[tile - firstTile])) {
			tileMillis -= Math.max(1, durations[tile - firstTile]);
			if (tile < lastTile) tile++;
			else if (loop) tile = firstTile;
			else animating = false;
		}
	}
}
