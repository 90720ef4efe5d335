/*
 * Single-method boolean test applied to an IndexedSprite.
 */
package com.valbelio.gameengine;

public interface Predicate {
	public boolean accept(IndexedSprite sprite);
}
