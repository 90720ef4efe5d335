package com.google.ads;

/**
 * Stand-in for the ad service's banner sizes: a is the 320 x 50 banner.
 */
public final class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
