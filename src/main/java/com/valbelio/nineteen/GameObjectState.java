package com.valbelio.nineteen;

/**
 * One touch pointer that MainGame follows: its id, position and drag.
 */
final class GameObjectState {
	
	private MainGame game;

	GameObjectState(MainGame _game)   {
		game = _game;
	}
	
	/**
	 * Package-private fields with no accessors; callers read and write them directly.
	 */
	int pointerId;
	long timeMillis;
	float posX;
	float posY;
	float dragX;
	float dragY;
	boolean seen;
	float usedDragX;
	float usedDragY;

}
