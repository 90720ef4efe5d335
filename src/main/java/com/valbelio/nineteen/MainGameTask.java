/*
 * Holds the MainGame it is given and overrides b() with an empty body.
 */
package com.valbelio.nineteen;

final class MainGameTask extends org.anddev.andengine.c.e.c {

	// Constructor params
	private MainGame game;

	// Constructor
	MainGameTask(MainGame mainGame) {
		super();
		game = mainGame;
	}

	// Does nothing
	@Override
    protected final void b() {}
}
